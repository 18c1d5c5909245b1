// Stands in for com.androidnetworking.widget.ANImageView (Fast Android Networking library): an
// ImageView that loads the image at its URL, here through Picasso.
package com.androidnetworking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ANImageView extends ImageView {

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** An empty or null URL clears the image. */
    public void setImageUrl(String url) {
        Picasso.with(getContext()).cancelRequest(this);
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        Picasso.with(getContext()).load(url).into(this);
    }
}
