/*
 * Receives each chunk of streamed data, plus error and end-of-stream notifications.
 */
package com.android.inputmethod.latin.cochatter.remote

interface StreamCallback {
    /**
     * 接收到数据
     */
    fun onReceive(data: String)

    /**
     * 流传输中错误
     */
    fun onError()

    /**
     * 流传输已结束
     */
    fun onStop()
}
