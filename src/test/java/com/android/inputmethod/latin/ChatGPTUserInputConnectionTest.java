/*
 * Drives ChatGPTUserInputConnection over a plain EditText and checks each edit against the field's
 * text and selection. A composition replaces itself in place, a commit fixes the text and moves
 * the cursor after it, a delete that reaches past the start leaves the field as it was, and reads
 * around a selection return its neighbours.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import com.android.inputmethod.latin.inputlogic.ChatGPTUserInputConnection;

import org.junit.Test;

public class ChatGPTUserInputConnectionTest extends KeyboardTestBase {
    @Test
    public void editsAndReadsTheField() {
        hostField.setText("ab");
        ChatGPTUserInputConnection connection = new ChatGPTUserInputConnection(hostField);
        connection.setComposingText("c", 1);
        connection.setComposingText("cd", 1);
        assertEquals("abcd", hostField.getText().toString());
        connection.commitText(new SpannableStringBuilder("xyz"), 1);
        assertEquals("abxyz", hostField.getText().toString());
        assertEquals(5, hostField.getSelectionStart());

        connection.deleteSurroundingText(9, 0);
        assertEquals("a range past the start changes nothing", "abxyz", hostField.getText().toString());
        connection.deleteSurroundingText(2, 0);
        assertEquals("abx", hostField.getText().toString());

        connection.setSelection(1, 2);
        assertEquals("b", connection.getSelectedText(0));
        assertEquals("a", connection.getTextBeforeCursor(5, 0));
        assertEquals("x", connection.getTextAfterCursor(5, 0));
        connection.setSelection(0, 0);
        assertEquals("", connection.getTextBeforeCursor(5, 0));
        assertNull(connection.getSelectedText(0));

        // Trace: "abx" plus the composition "yz" gives "abxyz"; the delete leaves "abxy" with "y"
        // still composing, so "yw" replaces "y" and the field reads "abxyw".
        connection.setComposingText("yz", 1);
        connection.deleteSurroundingText(1, 0);
        connection.setComposingText("yw", 1);
        assertEquals("what a delete leaves of the composition stays composing", "abxyw", hostField.getText().toString());
    }
}
