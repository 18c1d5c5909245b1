// Stand-in for agency.tango.android.avatarview.loader.PicassoLoader (the AvatarView library by Tango
// Agency): shows the initials of the name, and hands a picture address on to Picasso.
package agency.tango.android.avatarview.loader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;

import com.squareup.picasso.Picasso;

public class PicassoLoader implements IImageLoader {

    @Override
    public void loadImage(AvatarView avatarView, String avatarUrl, String name, int textSizePercentage) {
        Drawable initials = AvatarView.initialsDrawable(name, textSizePercentage);
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
            avatarView.setImageDrawable(initials);
        } else {
            Picasso.with(avatarView.getContext()).load(avatarUrl).placeholder(initials).error(initials).into(avatarView);
        }
    }
}
