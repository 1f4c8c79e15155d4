/*
 * Keeps the text of one EditText in two buffers and rebuilds the whole field from them on each
 * write. The three text writers, setComposingText, commitText and deleteSurroundingText, replace
 * the field's text and put the caret at its end. The readers take the field's live Editable and
 * selection instead of the buffers, so edits made to the field by other code show up in reads but
 * not in the buffers. Method names mirror InputConnection, but the class does not implement that
 * interface.
 */
package com.android.inputmethod.latin.inputlogic;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Applies a subset of InputConnection calls directly to an EditText. The field always shows
 * committedString followed by composingWord. Several calls are accepted and ignored.
 */
public class ChatGPTUserInputConnection {
    public static boolean DEBUG = true;
    private static final String TAG = "ChatGPTUserInputConnection";
    private EditText editText;
    /**
     * Text treated as final; it grows on commitText and is recut by deleteSurroundingText.
     */
    private StringBuilder committedString;
    /**
     * Text still being composed; setComposingText replaces it whole and commitText clears it.
     */
    private StringBuilder composingWord = new StringBuilder();
    /**
     * Seeds committedString from the field's current text, so text already in the field counts as
     * committed and the composition starts empty.
     */
    public ChatGPTUserInputConnection(EditText editText){
        this.editText = editText;
        committedString = new StringBuilder(editText.getEditableText());
    }


    /**
     * Returns up to n characters ending at the earlier end of the selection; for example "hello"
     * with the caret at 3 and n 10 gives "hel", because n is clamped to 3.
     */
    public CharSequence getTextBeforeCursor(int n, int flags) {
        final Editable content = this.editText.getText();
        if (content == null) {
            return null;
        }

        int selectionStart, selectionEnd;

        selectionStart = Selection.getSelectionStart(content);
        selectionEnd = Selection.getSelectionEnd(content);

        // The selection anchor can sit after its focus, so the two are swapped to make start the
        // smaller one.
        if (selectionStart > selectionEnd) {
            final int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        // Both a missing selection (-1) and a caret at 0 give the empty string rather than null.
        if (selectionStart <= 0) {
            return "";
        }

        if (n > selectionStart) {
            n = selectionStart;
        }

        // With GET_TEXT_WITH_STYLES the spans are kept by subSequence; otherwise a plain String
        // copy is returned.
        if ((flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(selectionStart - n, selectionStart);
        } else {
            return TextUtils.substring(content, selectionStart - n, selectionStart);
        }
    }

    /**
     * Returns up to n characters starting at the later end of the selection; for example "hello"
     * with the caret at 3 and n 10 gives "lo", because n is clamped to 5 - 3 = 2.
     */
    public CharSequence getTextAfterCursor(int n, int flags) {
        final Editable content = this.editText.getText();
        if (content == null) {
            return null;
        }

        int selectionStart, selectionEnd;

        selectionStart = Selection.getSelectionStart(content);
        selectionEnd = Selection.getSelectionEnd(content);

        // text after the cursor starts at the later end of the selection
        if (selectionStart < selectionEnd) {
            selectionStart = selectionEnd;
        }

        // A missing selection (-1) reads from the start of the text.
        if (selectionStart < 0) {
            selectionStart = 0;
        }

        if (selectionStart + n > content.length()) {
            n = content.length() - selectionStart;
        }

        if ((flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(selectionStart, selectionStart + n);
        } else {
            return TextUtils.substring(content, selectionStart, selectionStart + n);
        }
    }

    public void commitCompletion(CompletionInfo text) {

    }

    public void commitCorrection(CorrectionInfo correctionInfo) {

    }
    /**
     * Widens the selection by beforeLength on the left and afterLength on the right, then removes
     * that range from the field and from both buffers.
     */
    public void deleteSurroundingText(int beforeLength, int afterLength) {
        StringBuilder stringBuilder = new StringBuilder(editText.getEditableText());
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        selectionStart = selectionStart - beforeLength;
        selectionEnd = selectionEnd + afterLength;

        // A range reaching before 0 or past the end leaves the field and both buffers as they
        // were.
        if(selectionStart<0 || selectionEnd > stringBuilder.length()){

        }else{
            // The range is taken out of the field, what is left of the composition stays composing,
            // and the caret moves to the end. For example, "hello" with the cursor at 5 and
            // beforeLength 2 gives "hel".
            int committedLeft = Math.min(committedString.length(), selectionStart) + Math.max(0, committedString.length() - selectionEnd);
            stringBuilder.replace(selectionStart,selectionEnd,"");
            committedString = new StringBuilder(stringBuilder.substring(0, committedLeft));
            composingWord = new StringBuilder(stringBuilder.substring(committedLeft));
            editText.setText(stringBuilder);
            editText.setSelection(stringBuilder.length());
        }

    }
    /**
     * Forwards the action code to the field, so its editor action listener or TextView's default
     * handling runs.
     */
    public void performEditorAction(int editorAction) {
        editText.onEditorAction(editorAction);
    }
    /**
     * composingWord is left in place, so the next setComposingText still replaces it; only
     * commitText and deleteSurroundingText change committedString.
     */
    public void finishComposingText() {
       return;
   }
    public void setComposingText(CharSequence text, int newCursorPosition) {
        composingWord.setLength(0);
        composingWord.append(text);
        String s = committedString.toString() + composingWord.toString();
        editText.setText(s);
        editText.setSelection(s.length());

    }

    /**
     * Moves the field's selection only, and always reports success. The buffers stay as they are,
     * so the next write rebuilds the field and puts the caret back at the end.
     */
    public boolean setSelection(int start, int end) {
        editText.setSelection(start,end);
        return true;
    }

    public void beginBatchEdit() {
    }

    public void endBatchEdit() {

    }

    public void commitText(SpannableStringBuilder text, int newCursorPosition) {
        committedString.append(text);
        composingWord.setLength(0);
        editText.setText(committedString);
        editText.setSelection(committedString.length());
    }
    /**
     * Returns null when nothing is selected or there is no selection; a reversed selection is
     * normalized first.
     */
    public CharSequence getSelectedText(int flags) {
        final Editable content = this.editText.getText();
        if (content == null) {
            return null;
        }

        int selectionStart, selectionEnd;

        selectionStart = Selection.getSelectionStart(content);
        selectionEnd = Selection.getSelectionEnd(content);

        if (selectionStart > selectionEnd) {
            final int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        if (selectionStart == selectionEnd || selectionStart < 0) {
            return null;
        }

        if ((flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
            return content.subSequence(selectionStart, selectionEnd);
        } else {
            return TextUtils.substring(content, selectionStart, selectionEnd);
        }
    }

    public void sendKeyEvent(KeyEvent event) {

    }

    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        return null;
    }
    public void setComposingRegion(int start, int end) {

    }
    public boolean performPrivateCommand(String action, Bundle data) {
        return false;
    }
}
