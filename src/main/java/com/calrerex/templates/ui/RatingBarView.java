/*
 * Draws starsCount copies of one star bitmap side by side. Each copy is tinted with the fill or
 * the empty color depending on the rating. setup loads the icon, colors and size, and builds the
 * tint filters that onDraw uses. Until setup has loaded an icon, nothing is drawn, which is the
 * case when the view is built without attributes. Lifting a finger sets the rating from the touch
 * x position through convertXtoRate.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.partotemplates.R;
import com.calrerex.easify.Easify;

public class RatingBarView extends View {

    /**
     * Star k is filled when rating > k, so 2.5 fills stars 0, 1 and 2, and a partial value shows
     * as a whole star.
     */
    private float rating = 0f;
    private Bitmap starBitmap;
    private int emptyColor;
    private int fillColor;
    private int iconSize;
    private int starsCount = 5;
    private Paint drawingPaint;
    /**
     * src and dst are reused on every draw, so onDraw allocates nothing.
     */
    private Rect src = new Rect();
    private Rect dst = new Rect();
    private ColorFilter emptyFilter, fillFilter;

    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        drawingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if (attrs != null) {
            try {
                final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RatingBarView);
                // 0 means no icon, and setup then skips the bitmap.
                int iconId = a.getResourceId(R.styleable.RatingBarView_starIcon, 0);
                int emptyColor = a.getColor(R.styleable.RatingBarView_emptyColor, Color.LTGRAY);
                int fillColor = a.getColor(R.styleable.RatingBarView_fillColor, ContextCompat.getColor(context, R.color.colorPrimary));
                // Without the attribute each star is a 24dp square.
                int iconSize = a.getDimensionPixelSize(R.styleable.RatingBarView_iconSize, Easify.dp(24f));
                setup(iconId, emptyColor, fillColor, iconSize);
                a.recycle();
            } catch (Throwable e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps x across the full width onto 1 to starsCount; e.g. x=60 on a 120px view of 5 stars gives
     * 2.5, and x=0 gives 1.
     */
    private float convertXtoRate(float x) {
        float rate = (x / getWidth() * starsCount);
        //clamp value between 1 and starsCount
        rate = Math.min(Math.max(rate, 1f), starsCount);
        return rate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up changes the rating; dragging does not update it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float rate = convertXtoRate(event.getX());
            setRating(rate);
        }
        super.onTouchEvent(event);
        // Claims the gesture, so the finger-up arrives even when the view is not clickable.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The width is capped at the width of the star row, e.g. 24px icons × 5 stars = 120px
        // inside a 300px spec. The height is taken from the spec unchanged.
        int min = Math.min(iconSize * starsCount, w);
        setMeasuredDimension(min, h);
    }

    /**
     * Colors and size are stored before the icon is loaded because drawableToBitmap rasterizes
     * non-bitmap drawables at iconSize.
     */
    public void setup(int starIcon, int emptyColor, int fillColor, int iconDimension) {
        this.emptyColor = emptyColor;
        this.fillColor = fillColor;
        this.iconSize = iconDimension;
        // For ids of 1 or less, any previously loaded bitmap stays in place.
        if (starIcon>1) {
            Easify.log("iconId","iconId "+starIcon);
            Drawable d = ContextCompat.getDrawable(getContext(), starIcon);
            starBitmap = drawableToBitmap(d);
            if (starBitmap != null) {
                // Source rect is the whole bitmap, scaled into each iconDimension square.
                this.src.set(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
            }
        }
        invalidate();

        // SRC_IN keeps the star's alpha shape and replaces its colors with the tint.
        emptyFilter = new PorterDuffColorFilter(emptyColor, PorterDuff.Mode.SRC_IN);
        fillFilter = new PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * A BitmapDrawable yields its own bitmap at its natural size. Any other drawable is painted
     * into a new iconSize × iconSize bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // iconSize must be positive here, because createBitmap rejects a zero dimension.
        bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setStarsCount(int starsCount) {
        this.starsCount = starsCount;
        invalidate();
    }

    /**
     * No clamping happens here, so callers can set values outside 1..starsCount.
     */
    public void setRating(float rating) {
        Log.i("RatingView","setRating: "+rating);
        this.rating = rating;
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starBitmap == null) return;
        for (int k = 0; k < starsCount; k++) {
            int left = k * iconSize;
            if (rating > k) {//is filled ?
                drawingPaint.setColorFilter(fillFilter);
            } else {
                drawingPaint.setColorFilter(emptyFilter);
            }
            // dst is the k-th iconSize square, and the whole src bitmap is scaled into it.
            dst.set(left, 0, left + iconSize, iconSize);
            canvas.drawBitmap(starBitmap, src, dst, drawingPaint);
        }
    }
}
