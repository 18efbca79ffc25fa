/*
 * Builder for an ImageView that sets tint, scale type and an image taken from a resource, a
 * drawable or a bitmap, each setter returning the builder for chaining.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBuilder extends ViewBuilder<ImageView, ImageViewBuilder> {

    public ImageViewBuilder(Context context) {
        super(context);
    }

    @Override
    public ImageView generateView(Context context) {
        return new ImageView(context);
    }

    public ImageViewBuilder tintColor(int color) {
        // SRC_IN keeps the image's alpha and replaces its color, so tintColor(Color.WHITE) turns
        // every opaque pixel white.
        generatedView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return this;
    }

    public ImageViewBuilder scaleType(ImageView.ScaleType type) {
        generatedView.setScaleType(type);
        return this;
    }

    public ImageViewBuilder imageResource(int id) {
        // Resource id 0 is skipped and the current image is kept, so a caller can pass 0 for "no
        // image" without clearing the view.
        if (id != 0) {
            generatedView.setImageResource(id);
        }

        return this;
    }

    public ImageViewBuilder imageDrawable(Drawable drawable) {
        generatedView.setImageDrawable(drawable);
        return this;
    }

    public ImageViewBuilder imageBitmap(Bitmap bmp) {
        generatedView.setImageBitmap(bmp);
        return this;
    }

}
