/*
 * Payload of getResponse: a list of string lists, read through getContent.
 */
package com.android.inputmethod.latin.cochatter.remote;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Data {

    private List<List<String>> content;


    public List<List<String>> getContent() {
        return content;
    }
}
