/*
 * Splash screen base: it shows a drawable supplied by the subclass, center-cropped with no title
 * bar, for the subclass's duration. Then it finishes itself and starts the subclass's next intent,
 * if one is given. A main-thread handler times the hand-off, and onDestroy removes the pending
 * callback, so leaving early starts nothing.
 */
package com.calrerex.easify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public abstract class ImageViewSplashActivity extends Activity {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(imageView);
        imageView.setImageDrawable(getImage());
        handler.postDelayed(finisher, getSplashDuration());
    }

    public abstract long getSplashDuration();

    public abstract Drawable getImage();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(finisher);
    }

    public abstract Intent getNextIntent();

    private Runnable finisher = new Runnable() {
        @Override
        public void run() {
            finish();
            Intent nextIntent = getNextIntent();
            // A null intent just closes the splash without opening another screen.
            if (nextIntent == null) return;
            startActivity(nextIntent);
        }
    };

}
