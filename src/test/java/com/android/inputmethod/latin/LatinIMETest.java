/*
 * Checks LatinIME's key routing. With the chat closed, keys go to the app's field; Delete removes
 * one character, and Enter inserts a newline for an editor that names no action. The logo toggles
 * the chat box, which then takes the keys and reports its selection through onUpdateSelection;
 * closing the box empties it and sends keys back to the field. The logo's tap also queries
 * billing, and here the store answers with an empty list.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LatinIMETest extends KeyboardTestBase {
    @Test
    public void keysTypeIntoTheAppsField() {
        assertTrue(find(R.id.keyboard_view) instanceof MainKeyboardView);
        assertTrue(find(R.id.message_list) != null && find(R.id.logo) != null);
        type("hi yo");
        press(-5);
        press('\n');
        // "hi yo", less one character, plus the newline.
        assertEquals("hi y\n", hostField.getText().toString());
    }

    @Test
    public void logoTapOpensAndClosesTheChatBox() {
        tap(R.id.logo);
        EditText chatBox = find(R.id.cochatter_user_input);
        assertEquals(View.VISIBLE, chatBox.getVisibility());
        type("ab");
        assertEquals("ab", chatBox.getText().toString());
        assertEquals("", hostField.getText().toString());
        chatBox.setSelection(1);
        // the frame that draws the box, which Robolectric does not draw itself
        chatBox.getViewTreeObserver().dispatchOnDraw();
        // The recorder's last selection starts at 1, where the cursor was just set in the chat
        // box.
        assertEquals(1, ime.selections.get(ime.selections.size() - 1)[0]);

        tap(R.id.logo);
        assertEquals(View.INVISIBLE, chatBox.getVisibility());
        assertEquals("", chatBox.getText().toString());
        assertEquals("Ask by ChatGPT", ((TextView) find(R.id.show_prompt_list_tv2)).getText().toString());
        type("c");
        assertEquals("c", hostField.getText().toString());
    }

    @Test
    public void logoTapQueriesTheProductAndTheStoreAnswersNone() {
        ShadowLog.clear();
        tap(R.id.logo);
        // The first log under the presenter's tag is the empty product list, and the chat box
        // still opens.
        assertEquals("[]", ShadowLog.getLogsForTag("CoChatterPresenter").get(0).msg);
        assertEquals(View.VISIBLE, find(R.id.cochatter_user_input).getVisibility());
    }
}
