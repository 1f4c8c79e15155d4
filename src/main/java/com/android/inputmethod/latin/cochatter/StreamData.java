package com.android.inputmethod.latin.cochatter;

class StreamData {
    public final String data;
    public final boolean isEnd;
    public final boolean hasError;

    StreamData(String data, boolean isEnd, boolean hasError) {
        this.data = data;
        this.isEnd = isEnd;
        this.hasError = hasError;
    }

}
