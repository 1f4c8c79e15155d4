/*
 * An Activity that only runs the default onCreate; it sets no content view and asks for nothing
 * here.
 */
package com.android.inputmethod.latin.cochatter;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class RequestPermissionActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
