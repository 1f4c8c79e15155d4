/*
 * Shows a long toast centered on screen.
 */
package com.android.inputmethod.latin.cochatter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
  public static void showToast(Context context, String content) {
      Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      // getView returns null for plain text toasts on newer Android, so the elevation is then
      // skipped.
      if (toast.getView() != null) {
        toast.getView().setZ(1000f);
      }
      toast.show();
  }
}
