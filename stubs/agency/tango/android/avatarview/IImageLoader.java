// Stand-in for agency.tango.android.avatarview.IImageLoader (the AvatarView library by Tango Agency):
// puts a picture, or the initials of a name, into an AvatarView.
package agency.tango.android.avatarview;

import agency.tango.android.avatarview.views.AvatarView;

public interface IImageLoader {
    /** textSizePercentage: height of the initials as a percentage of the view's height. */
    void loadImage(AvatarView avatarView, String avatarUrl, String name, int textSizePercentage);
}
