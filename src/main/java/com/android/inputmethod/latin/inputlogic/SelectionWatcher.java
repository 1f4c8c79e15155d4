/*
 * Polls an EditText's selection on every draw pass of its view tree and reports changes to
 * LatinIME. doNotify stores the current selection and composing span, then calls updateSelection
 * with the previous and current selection only when the selection has moved. The four positions
 * are shared state between draws, so each report compares against the previous draw.
 */
package com.android.inputmethod.latin.inputlogic;

import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;

class SelectionWatcher implements ViewTreeObserver.OnDrawListener {
    private static final String TAG = "SelectionWatcher";
    private final EditText editText;
    private final LatinIME latinIME;
    /**
     * Starts at -1, so the first selection seen is reported with old values of -1.
     */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    private int composingStart = -1;
    private int composingEnd = -1;


    SelectionWatcher(final LatinIME latinIME, final EditText editText){
        this.editText = editText;
        this.latinIME = latinIME;
    }

    private void resetPosition(){
        final Editable content = this.editText.getEditableText();
        this.selectionStart = Selection.getSelectionStart(content);
        this.selectionEnd = Selection.getSelectionEnd(content);
        this.composingStart = BaseInputConnection.getComposingSpanStart(content);
        this.composingEnd = BaseInputConnection.getComposingSpanEnd(content);
    }

    /**
     * For example, a caret moving from 3 to 4 calls updateSelection(3, 3, 4, 4, composingStart,
     * composingEnd). A change in the composing span alone is stored without any call.
     */
    private void doNotify(){
        final int oldSelectionStart = this.selectionStart;
        final int oldSelectionEnd = this.selectionEnd;
        final Editable content = this.editText.getEditableText();
        this.selectionStart = Selection.getSelectionStart(content);
        this.selectionEnd = Selection.getSelectionEnd(content);
        this.composingStart = BaseInputConnection.getComposingSpanStart(content);
        this.composingEnd = BaseInputConnection.getComposingSpanEnd(content);

        if(oldSelectionEnd != selectionEnd || oldSelectionStart != selectionStart){
            Log.i(TAG, String.format("selection update: %s, %s, %s, %s",selectionStart,selectionEnd,composingStart,composingEnd));
            this.latinIME.updateSelection(oldSelectionStart,oldSelectionEnd,selectionStart,selectionEnd,composingStart,composingEnd);
        }
    }


    @Override
    public void onDraw() {
        this.doNotify();
    }
}
