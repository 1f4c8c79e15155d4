/*
 * Payload of the upload call: a single string read through getContent.
 */
package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

@Keep
public class StringData {

    private String content;


    public String getContent() {
        return content;
    }
}
