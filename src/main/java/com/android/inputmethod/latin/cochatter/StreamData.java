/*
 * Immutable record of one stream event: a text chunk, whether it ends or failed the stream, and
 * the id of its stream.
 */
package com.android.inputmethod.latin.cochatter;

class StreamData {
    public final String data;
    public final boolean isEnd;
    public final boolean hasError;
    public final int streamId;

    StreamData(String data, boolean isEnd, boolean hasError, int streamId) {
        this.data = data;
        this.isEnd = isEnd;
        this.hasError = hasError;
        this.streamId = streamId;
    }

}
