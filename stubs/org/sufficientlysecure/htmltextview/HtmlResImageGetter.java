// Stand-in for org.sufficientlysecure.htmltextview.HtmlResImageGetter (the html-textview library by
// SufficientlySecure): gives <img src="name"> the app's drawable resource of that name.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlResImageGetter implements Html.ImageGetter {
    private final Context context;

    public HtmlResImageGetter(TextView textView) {
        this.context = textView.getContext();
    }

    /** null (Html's own placeholder) when the app has no drawable of that name. */
    @Override
    public Drawable getDrawable(String source) {
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
