/*
 * Returns the absolute path of the app-private directory that Context.getDir makes for ".record",
 * creating it if it is missing.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.Context;

import java.io.File;

public class StorageManager {

    public static String getRecordFilePath(Context context) {
        File file = context.getDir(".record", android.content.Context.MODE_PRIVATE);

        return file.getAbsolutePath();
    }
}
