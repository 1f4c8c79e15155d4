/*
 * Receives the outcome of a remote call, either a parsed envelope or an error code.
 */
package com.android.inputmethod.latin.cochatter.remote;

public interface ResponseCallback<T> {
    void onSuccess(ChatResponseData<T> response);
    void onError(int  code);
}
