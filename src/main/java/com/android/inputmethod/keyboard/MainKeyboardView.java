package com.android.inputmethod.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.android.inputmethod.latin.R;

/**
 * The keyboard that the chat panel hides and shows: the platform's KeyboardView over the keys of
 * res/xml/keyboard.xml.
 */
public class MainKeyboardView extends KeyboardView {
    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyboard(new Keyboard(context, R.xml.keyboard));
    }
}
