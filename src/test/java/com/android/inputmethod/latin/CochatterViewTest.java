/*
 * Checks CochatterView alone, on a panel inflated and bound as LatinIME binds its input view, with
 * no presenter. updateViewStatus shows or hides parts of the layout for each status.
 * restoreLastStatus passes over statuses that it does not store. release empties both the chat
 * list and the prompt list. Text heard from audio is shown as a toast.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.cochatter.CochatterView;
import com.android.inputmethod.latin.cochatter.ViewStatus;
import com.android.inputmethod.latin.cochatter.remote.Data_list;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class CochatterViewTest extends KeyboardTestBase {
    private CochatterView view;
    private View root;

    /** A panel of its own, bound as LatinIME binds its input view. */
    @Before
    public void bindPanel() {
        root = LayoutInflater.from(ime).inflate(R.layout.input_view, null);
        view = new CochatterView(ime);
        view.keyboardView = root.findViewById(R.id.keyboard_view);
        view.initGPTView(root, root.findViewById(R.id.cochatter_panel));
    }

    private boolean shown(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Every status checked here shows the panel, its status line and the chat box, and hides the
     * keyboard and the list. The flags say which of the method group, progress bar and method
     * image show: only recognition shows the progress bar and the image, and it hides the group.
     */
    private void assertStatus(ViewStatus status, String text, boolean group, boolean loading, boolean methodImg) {
        view.updateViewStatus(status);
        assertEquals(text, ((TextView) root.findViewById(R.id.record_input_status_tv)).getText().toString());
        assertTrue(shown(R.id.cochatter_panel) && shown(R.id.record_input_status_tv) && shown(R.id.cochatter_user_input));
        assertFalse(shown(R.id.keyboard_view) || shown(R.id.message_list));
        assertEquals(group, shown(R.id.method_input_group));
        assertEquals(loading, shown(R.id.progressBar));
        assertEquals(methodImg, shown(R.id.input_method_img));
    }

    @Test
    public void eachStatusShowsItsParts() {
        assertStatus(ViewStatus.RECORDING, "正在录音，点击停止", true, false, false);
        assertStatus(ViewStatus.RECORD_IDLE, "点击开始录音", true, false, false);
        assertStatus(ViewStatus.RECORD_RECOGNITION, "语音识别中，请稍等", false, true, true);
        assertStatus(ViewStatus.RECORD_RECO_DONE, "语音识别完成，点击发送", true, false, false);
    }

    @Test
    public void restoreSkipsStatusesThatCannotBeStored() {
        // After SUB_INPUT and two recording statuses, restore lands on the keyboard and chat box
        // with the panel hidden, so neither recording status was taken as the one to restore.
        view.updateViewStatus(ViewStatus.SUB_INPUT);
        view.updateViewStatus(ViewStatus.RECORDING);
        view.updateViewStatus(ViewStatus.RECORD_RECOGNITION);
        view.restoreLastStatus();
        assertTrue(shown(R.id.keyboard_view) && shown(R.id.cochatter_user_input));
        assertFalse(shown(R.id.cochatter_panel));
    }

    @Test
    public void releaseEmptiesBothListsAndAudioTextIsToasted() {
        view.listAdapter.receiveChattingMessage("a reply");
        view.updatePromptList(Collections.singletonList(new Data_list()));
        view.release();
        assertEquals(0, view.listAdapter.getItemCount());
        // After release, switching to the prompt list shows an empty adapter, which shows that the
        // prompt list was emptied too.
        view.updateViewStatus(ViewStatus.PROMPT_LIST_NORMAL);
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.message_list)).getAdapter().getItemCount());

        // Audio text goes to a toast, not into the chat box.
        view.onGetAudioContent("heard text");
        assertEquals("heard text", ShadowToast.getTextOfLatestToast());
    }
}
