package com.selsario.app.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that parses every text it receives as HTML. This includes text from XML attributes,
 * because the superclass constructor passes it through the overridden setText.
 */
public class HTMLTextView extends AppCompatTextView {
    public HTMLTextView(Context context) {
        super(context);
    }

    public HTMLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTMLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Initializes AppCompatTextView with HTML code
     */
    private void init(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection deprecation
            super.setText(Html.fromHtml(getText().toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            super.setText(Html.fromHtml(getText().toString()));
        }
    }

    /**
     * Updates the text of AppCompatTextView and displays HTML code as text inside it
     * @param text CharSequence
     * @param type BufferType
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the one-argument
        // form. The markup is read from text.toString(), so any spans already on the CharSequence
        // are lost.
        if(text == null) {
            super.setText(null, type);
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection deprecation
            super.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY), type);
        } else {
            //noinspection deprecation
            super.setText(Html.fromHtml(text.toString()), type);
        }
    }
}
