// Stand-in for agency.tango.android.avatarview.views.AvatarView (the AvatarView library by Tango Agency):
// an ImageView that shows a picture, or a round badge with the initials of a name until one is shown.
package agency.tango.android.avatarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The initials of name (first letters of its first two words), upper case; "" for no name. */
    public static String initialsOf(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.appendCodePoint(word.codePointAt(0));
                }
            }
        }
        return initials.toString().toUpperCase();
    }

    /** A round badge in a colour picked from the name, with its initials in white. */
    public static Drawable initialsDrawable(String name, int textSizePercentage) {
        return new InitialsDrawable(name, textSizePercentage);
    }

    private static class InitialsDrawable extends Drawable {
        private final String initials;
        private final int textSizePercentage;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialsDrawable(String name, int textSizePercentage) {
            this.initials = initialsOf(name);
            this.textSizePercentage = textSizePercentage;
            float[] hsv = {Math.abs((name == null ? 0 : name.hashCode()) % 360), 0.5f, 0.7f};
            circle.setColor(Color.HSVToColor(hsv));
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle);
            text.setTextSize(bounds.height() * textSizePercentage / 100f);
            float baseline = bounds.exactCenterY() - (text.descent() + text.ascent()) / 2f;
            canvas.drawText(initials, bounds.exactCenterX(), baseline, text);
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
