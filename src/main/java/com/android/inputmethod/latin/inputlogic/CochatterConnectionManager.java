/*
 * Builds an InputConnection and EditorInfo for an EditText inside the keyboard and keeps them for
 * LatinIME to fetch. A SelectionWatcher attached to the field reports its selection changes on
 * each draw. Before resetCurrentInputConnection and after release, both getters return null.
 */
package com.android.inputmethod.latin.inputlogic;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;

public class CochatterConnectionManager {
    private static final String TAG = CochatterConnectionManager.class.getSimpleName();
    private final LatinIME latinIME;
    private InputConnection inputConnection;
    private EditorInfo editorInfo;
    private EditText editText;
    private SelectionWatcher selectionWatcher;
    public CochatterConnectionManager(LatinIME latinIME){
        this.latinIME = latinIME;
    }

    /**
     * onCreateInputConnection fills the fresh EditorInfo with the field's settings. Each call
     * registers another watcher.
     */
    public void resetCurrentInputConnection(EditText editText){
        this.editText = editText;
        selectionWatcher = new SelectionWatcher(latinIME,this.editText);
        this.editText.getViewTreeObserver().addOnDrawListener(selectionWatcher);
        this.editorInfo = new EditorInfo();
        this.inputConnection = editText.onCreateInputConnection(editorInfo);
    }

    /**
     * Needs an earlier reset, because editText is null until then. Removes only the watcher from
     * the latest reset.
     */
    public void release(){
        this.editorInfo = null;
        this.inputConnection = null;
        editText.getViewTreeObserver().removeOnDrawListener(this.selectionWatcher);
    }

    public InputConnection getCurrentInputConnection(){
        return this.inputConnection;
    }

    public EditorInfo getCurrentEditorInfo(){
        return this.editorInfo;
    }


}
