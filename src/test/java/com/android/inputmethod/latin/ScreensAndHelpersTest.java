package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.inputmethod.latin.cochatter.RequestPermissionActivity;
import com.android.inputmethod.latin.cochatter.StorageManager;
import com.android.inputmethod.latin.cochatter.util.ThreadUtils;
import com.android.inputmethod.latin.setup.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ScreensAndHelpersTest extends KeyboardTestBase {
    @Test
    @Config(qualifiers = "w100dp-h60dp")
    public void typewriterShowsACharacterEvery100msAndScrolls() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        TextView text = activity.findViewById(R.id.text_test);
        waitFor("the first character", () -> text.length() > 0);
        int first = text.length();
        pause(1000);
        int grown = text.length() - first;
        assertTrue(grown + " characters in 1 s", grown >= 3 && grown <= 11);
        assertTrue(text.getText().toString().startsWith("在这个示例中"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((ScrollView) activity.findViewById(R.id.test_scroll)).getScrollY() > 0);
    }

    @Test
    public void permissionScreenOpensFromItsManifestEntry() {
        Intent intent = new Intent(ime, RequestPermissionActivity.class);
        assertNotNull(ime.getPackageManager().resolveActivity(intent, 0));
        assertTrue(Robolectric.buildActivity(RequestPermissionActivity.class, intent).setup().get().getWindow().getDecorView().isShown());
    }

    @Test
    public void recordFolderIsPrivateAndRunnablesRunOnTheMainThread() throws InterruptedException {
        File folder = new File(StorageManager.getRecordFilePath(ime));
        assertTrue(folder.isDirectory() && folder.getName().endsWith(".record"));
        assertTrue(folder.getPath().startsWith(ime.getApplicationInfo().dataDir));

        Thread[] ranOn = new Thread[1];
        Thread caller = new Thread(() -> ThreadUtils.INSTANCE.runOnMainThread(() -> ranOn[0] = Thread.currentThread()));
        caller.start();
        caller.join();
        idle();
        assertEquals(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
