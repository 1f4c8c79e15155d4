/*
 * Posts runnables to the main looper's queue so they run later on the UI thread.
 */
package com.android.inputmethod.latin.cochatter.util

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
