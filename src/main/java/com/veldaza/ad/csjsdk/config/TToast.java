/*
 * Shows toast messages through one shared Toast field. The two-argument show casts the context to
 * an Activity and posts a short toast to its UI thread. getToast replaces the shared toast on each
 * call that has a context and returns the last one when context is null. show falls back to
 * logging when no toast exists.
 */
package com.veldaza.ad.csjsdk.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * ToastUtils
 */
public final class TToast {
  private static Toast sToast;

  public static void show(final Context context, final String msg) {
    ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
            TToast.show(context, msg, Toast.LENGTH_SHORT);
        }
    });
  }

  public static void show(final Context context, final String msg, final int duration) {
      Toast toast = getToast(context);
      if(toast != null) {
          toast.setDuration(duration);
          // String.valueOf turns a null msg into the text "null" instead of passing null to
          // setText.
          toast.setText(String.valueOf(msg));
          toast.show();
      } else {
          Log.i("TToast", "toast msg: " + msg);
      }
  }

  private static Toast getToast(Context context) {
    if(context == null) {
      return sToast;
    }

    sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    return sToast;
  }

  public static void reset() {
    sToast = null;
  }
}
