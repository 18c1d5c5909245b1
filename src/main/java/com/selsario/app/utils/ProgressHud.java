/*
 * Shows a centred, lightly dimmed loading dialog built from the loader layout, with an animated
 * spinner and an optional message. show builds and displays it in one call. The spinner starts
 * only when the window focus changes, and setMessage can change the text afterwards.
 */
package com.selsario.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsario.app.R;

public class ProgressHud extends Dialog {

    public ProgressHud(Context context) {
        super(context);
    }


    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost; the spinner's background must be an
        // AnimationDrawable or the cast throws.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * Set the message
     */
    public void setMessage(CharSequence message) {
        // A null or empty message leaves the text view as it is, so it does not hide a message
        // shown earlier.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }


    public static ProgressHud show(Context context, CharSequence message,
                                   boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHud dialog = new ProgressHud(context, R.style.ProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.loader);
        // With no message the text view is set to GONE so it takes up no space under the spinner.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = dialog.findViewById(R.id.message);
            if (txt != null) {
                txt.setText(message);
            }
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim amount of 0.2 darkens the screen behind the dialog only slightly, on a scale where
        // 0 is none and 1 is full.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
