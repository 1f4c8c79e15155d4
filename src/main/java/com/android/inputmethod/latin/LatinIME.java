/*
 * Android's input method service: it builds the keyboard and the chat panel and sends every key
 * press to one of two targets. onCreate sets up the reporter and the billing client.
 * onCreateInputView inflates the layout, points the keyboard's listener at this service, and
 * creates the connection manager and the presenter, then gives the presenter the current app's
 * package. onStartInput and onFinishInput keep a flag of whether an app's field is active and keep
 * the presenter's package current. For each key, onKey asks the presenter whether the chat is open
 * and writes through the chat box's connection or the app's.
 */
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.latin.cochatter.CoChatterPresenter;
import com.android.inputmethod.latin.cochatter.CochatterView;
import com.android.inputmethod.latin.cochatter.Reporter;
import com.android.inputmethod.latin.inputlogic.CochatterConnectionManager;
import com.cochatter.app.GoogleBillHelper;

/**
 * The input method service that Android starts: the keyboard with the chat panel above it. Keys
 * go to the app's field, or to the chat box while the chat is open.
 */
public class LatinIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Set in onCreateInputView together with presenter; onKey reads both, so it relies on the
     * input view having been created first.
     */
    private CochatterConnectionManager cochatterConnectionManager;
    private CoChatterPresenter presenter;
    /**
     * True from onStartInput until onFinishInput; read through getCurrentInputStarted.
     */
    private boolean currentInputStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, before any input view exists.
        Reporter.Companion.initReporter(getApplication());
        GoogleBillHelper.initBillingClient(this);
    }

    @Override
    public View onCreateInputView() {
        final View root = getLayoutInflater().inflate(R.layout.input_view, null);
        final CochatterView cochatterView = new CochatterView(this);
        cochatterView.keyboardView = root.findViewById(R.id.keyboard_view);
        // Every key reaches onKey of this service, whichever target it ends up in.
        cochatterView.keyboardView.setOnKeyboardActionListener(this);
        cochatterView.initGPTView(root, root.findViewById(R.id.cochatter_panel));
        cochatterConnectionManager = new CochatterConnectionManager(this);
        presenter = new CoChatterPresenter(this, cochatterConnectionManager, cochatterView);
        // The editor may have started before this view existed, so the presenter gets its package
        // now; after that, onStartInput keeps the package current.
        if (getCurrentInputEditorInfo() != null) {
            presenter.setCurrentInputPkg(getCurrentInputEditorInfo().packageName);
        }
        return root;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        currentInputStarted = true;
        if (presenter != null) {
            presenter.setCurrentInputPkg(attribute.packageName);
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        currentInputStarted = false;
    }

    public boolean getCurrentInputStarted() {
        return currentInputStarted;
    }

    /**
     * Reports a selection change in the chat box, as the app's field reports its own.
     */
    public void updateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        // Goes through onUpdateSelection so that overrides of it also see chat-box selections,
        // such as the test's recording subclass.
        onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Decided for each key, so a key typed right after the chat opens or closes goes to the
        // new target.
        final boolean toChatBox = presenter.isDuringChatgpt();
        final InputConnection ic = toChatBox
                ? cochatterConnectionManager.getCurrentInputConnection() : getCurrentInputConnection();
        // With no connection on the chosen side, the key is dropped.
        if (ic == null) {
            return;
        }
        // KEYCODE_DELETE removes one character before the cursor: "hi yo" becomes "hi y", as
        // LatinIMETest checks.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == '\n') {
            final EditorInfo editorInfo = toChatBox
                    ? cochatterConnectionManager.getCurrentEditorInfo() : getCurrentInputEditorInfo();
            // The action bits of imeOptions choose what Enter does: IME_ACTION_SEND, for example,
            // makes the editor send instead of taking a newline.
            final int action = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            if ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
                    || action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                ic.commitText("\n", 1);
            } else {
                ic.performEditorAction(action);
            }
        } else {
            // Any other code becomes one char through the cast, which keeps only its low 16 bits.
            ic.commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    /**
     * The remaining listener callbacks are empty; only onKey acts.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
