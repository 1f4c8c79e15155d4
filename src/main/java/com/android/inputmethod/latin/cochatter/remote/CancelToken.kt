/*
 * Contract for cancelling a call and checking whether that already happened.
 */
package com.android.inputmethod.latin.cochatter.remote

/**
 * 取消调用
 */
interface CancelToken {
    /**
     * 手动取消调用
     */
    fun cancel()

    fun hasCancel(): Boolean
}
