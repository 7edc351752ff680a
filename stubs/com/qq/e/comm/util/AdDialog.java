// Stand-in for the ad SDK (an ad service that can't be had here): the plain dialog in which the
// stand-in shows an interstitial or a video; a tap on it is a click, dismissing it is a close.
package com.qq.e.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class AdDialog {
    public static Dialog show(Context context, String text, Runnable onClick, Runnable onClose) {
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setOnClickListener(v -> onClick.run());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
