package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.latin.cochatter.RemoteChatModel;
import com.android.inputmethod.latin.cochatter.remote.ChatResponseData;
import com.android.inputmethod.latin.cochatter.remote.ResponseCallback;
import com.android.inputmethod.latin.cochatter.remote.StringData;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RemoteChatModelTest extends KeyboardTestBase {
    private final Object[] answer = new Object[1];

    private void upload(File file) {
        RemoteChatModel.instance.getAudioTextContent(file, new ResponseCallback<StringData>() {
            @Override
            public void onSuccess(ChatResponseData<StringData> response) {
                answer[0] = response;
            }

            @Override
            public void onError(int code) {
                answer[0] = code;
            }
        });
        waitFor("the upload's answer", () -> answer[0] != null);
    }

    @Test
    public void voiceFileUploadGivesTheServersText() throws IOException {
        File file = new File(ime.getCacheDir(), "voice.mp3");
        Files.write(file.toPath(), "spoken words".getBytes(StandardCharsets.UTF_8));
        upload(file);
        ChatResponseData<StringData> response = (ChatResponseData<StringData>) answer[0];
        assertTrue(response.isOk());
        assertEquals("spoken words", response.getData().getContent());

        answer[0] = null;
        withServerDown(() -> upload(file));
        assertEquals(0, answer[0]);

        answer[0] = null;
        withServerAnswering(500, "", () -> upload(file));
        assertEquals("an error status is no answer", 500, answer[0]);
    }
}
