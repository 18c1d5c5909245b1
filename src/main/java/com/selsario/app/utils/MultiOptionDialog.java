/*
 * Shows an AlertDialog with a title, a message and a vertical stack of full-width buttons built
 * from Button descriptors. Clicking a button passes that button's text to its onClick consumer and
 * then dismisses the dialog. The dialog is shown first and the click listeners are attached
 * afterwards, because each listener needs the shown dialog to dismiss it.
 */
package com.selsario.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsario.app.R;
import com.selsario.app.utils.genericinterfaces.FunctionalInterfaces;

import java.util.ArrayList;

public class MultiOptionDialog {
    /**
     * Uses the default of a cancelable dialog, so back or an outside tap closes it without calling
     * any option.
     */
    public static void showDialog(Context context, String title, String message, MultiOptionDialog.Button buttons[]) {
        showDialog(context, title, message, buttons, true);
    }

    public static void showDialog(Context context, String title, String message, MultiOptionDialog.Button buttons[], boolean cancelable) {

        LinearLayout buttonView = new LinearLayout(context);
        buttonView.setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels, not density-scaled units.
        buttonView.setPadding(30, 10, 30, 10);

        ArrayList<AppCompatButton> buttonList = new ArrayList<>();
        for (MultiOptionDialog.Button option : buttons) {
            AppCompatButton button = new AppCompatButton(context);
            buttonList.add(button);

            button.setText(option.text);
            // The tag holds the descriptor, so the shared click handler can get the right callback
            // from the clicked view.
            button.setTag(option);


            // The background tint is applied only on Lollipop and newer. Older devices keep the
            // default button background with white text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                button.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(option.backgroundColor)));
            }
            button.setTextColor(context.getResources().getColor(R.color.white));
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            buttonView.addView(button);
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(buttonView)
                .setCancelable(cancelable)
                .show();

        for (AppCompatButton button : buttonList) {
            button.setOnClickListener(view -> {
                MultiOptionDialog.Button option = (MultiOptionDialog.Button)view.getTag();

                // The callback runs before dismiss and receives the button's displayed text. If
                // the callback throws, the dismiss is not reached.
                option.onClick.accept(((TextView) view).getText().toString());
                dialog.dismiss();
            });
        }
    }

    /**
     * Describes one option. backgroundColor is a colour resource id that defaults to
     * colorAccentDark, and isCancelButton defaults to false.
     */
    public static class Button {
        public final String text;
        public FunctionalInterfaces.Consumer<String> onClick;
        public final int backgroundColor;
        public final boolean isCancelButton;

        public Button(String text, FunctionalInterfaces.Consumer<String> onClick) {
            this(text, onClick, R.color.colorAccentDark);
        }

        public Button(String text, FunctionalInterfaces.Consumer<String> onClick, boolean isCancelButton) {
            this(text, onClick, R.color.colorAccentDark, isCancelButton);
        }

        public Button(String text, FunctionalInterfaces.Consumer<String> onClick, int backgroundColor) {
            this(text, onClick, backgroundColor, false);
        }

        public Button(String text, FunctionalInterfaces.Consumer<String> onClick, int backgroundColor, boolean isCancelButton) {
            this.text = text;
            this.onClick = onClick;
            this.backgroundColor = backgroundColor;
            this.isCancelButton = isCancelButton;
        }
    }
}
