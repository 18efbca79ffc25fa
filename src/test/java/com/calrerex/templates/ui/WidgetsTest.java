/*
 * Robolectric tests of the rating bar, the round rating view and the rotating circle layout at
 * density 2, with native graphics so that real text bounds and paths are measured. Touches go
 * through touch, which moves a shared event clock and Caller's tick clock together. Drawing is
 * checked by subclassing Canvas to record the drawBitmap, drawText and drawArc calls that a view
 * makes.
 */
package com.calrerex.templates.ui;

import static com.calrerex.templates.Caller.tick;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.*;
import android.widget.FrameLayout;

import com.calrerex.easify.Easify;
import com.calrerex.templates.Caller;
import com.example.partotemplates.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

import java.util.*;

/** T12 ratings, T13 the wheel; at a density of 2, where dp and px differ, with real paths and fonts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
  /**
   * The event time shared by all the touches of a test. It is reset from uptime before each test
   * and moved on 100 ms per touch, so the events are ordered and spaced.
   */
  static long time;

  @Before
  public void startTouches() {
    time = SystemClock.uptimeMillis();
  }

  /**
   * Moves the event clock and the tick clock on by the same 100 ms, then dispatches one pointer
   * event at x, y in the root's coordinates and recycles it.
   */
  static void touch(View root, int action, float x, float y) {
    time += 100;
    tick(100);
    MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
    root.dispatchTouchEvent(event);
    event.recycle();
  }

  static Bitmap canvasBitmap() {
    return Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
  }

  /**
   * An iconSize of 24dp is 48 px at density 2, so three stars make the bar 144 px wide. A tap at x
   * 72 is halfway into the second star: 72 / 48 = 1.5. When drawn at that rating, the bar still
   * passes each star's full bitmap as the source, to a 48 px target, three times.
   */
  @Test
  public void ratingBarFollowsTheFingerOverItsStarsAndDrawsWholeStars() {
    Activity activity = Caller.host();
    RatingBarView bar = new RatingBarView(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.starIcon, "@drawable/ic_star").addAttribute(R.attr.iconSize, "24dp").build());
    bar.setStarsCount(3);
    FrameLayout root = new FrameLayout(activity);
    root.addView(bar, -2, 100);
    activity.setContentView(root);
    tick(20);
    assertEquals(3 * 48, bar.getWidth());
    touch(root, MotionEvent.ACTION_DOWN, 72, 20);
    touch(root, MotionEvent.ACTION_UP, 72, 20);
    assertEquals(1.5f, bar.getRating(), 0.01f);

    List<String> drawn = new ArrayList<>();
    bar.draw(new Canvas(canvasBitmap()) {
      public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { drawn.add(src.equals(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())) + " " + dst.width()); }
    });
    assertEquals(List.of("true 48", "true 48", "true 48"), drawn);
  }

  /**
   * The view is fixed at 200 by 200 by measure and layout without a parent. After
   * playAnimation(200, 4.3f) and 400 ms, the counted number has reached 4.3 and is drawn in
   * Persian digits.
   */
  @Test
  public void roundRatingCentresItsCountedNumber() {
    RoundRatingView view = new RoundRatingView(Caller.host());
    view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 200, 200);
    view.playAnimation(200, 4.3f);
    tick(400);
    List<Object> text = new ArrayList<>();
    view.draw(new Canvas(canvasBitmap()) {
      public void drawText(String s, float x, float y, Paint paint) {
        text.add(s);
        text.add(x);
        text.add(y);
      }
    });
    assertEquals("۴.۳", text.get(0));
    // Rebuilds the view's text paint to get the string's bounds. x must be the centre 100 minus
    // half the width and the left bearing. y must be the centre minus the bounds' centre, which is
    // negative above the baseline, so the text is centred both ways.
    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(Easify.mediumIranSans);
    paint.setTextSize(view.textSize);
    Rect bounds = new Rect();
    paint.getTextBounds("۴.۳", 0, 3, bounds);
    assertEquals(100 - bounds.width() / 2 - bounds.left, (float) text.get(1), 0.5f);
    assertEquals(100 - bounds.centerY(), (float) text.get(2), 0.5f);
    List<RectF> arcs = new ArrayList<>();
    // On a 200 by 120 canvas, the ring's oval is centred at 100, 60 with radius 54, so the arc is
    // sized from the canvas it is drawn on rather than from the view's 200 by 200 layout.
    view.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)) {
      public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) { arcs.add(new RectF(oval)); }
    });
    assertEquals(new RectF(100 - 54, 60 - 54, 100 + 54, 60 + 54), arcs.get(0));
  }

  /**
   * The wheel is 300 px square, offset by 200, 50 in its parent, and holds four 40 px items. Items
   * circle at radius (300 - 40 - 48) / 2 = 106 px, since 24dp is 48 px here. The finger goes down
   * at the bottom of that circle and moves in 15 degree steps from 75 to 0 degrees, ending at the
   * right. Once the wheel settles, item 1 is selected and sits at the bottom, with translationY
   * about the radius.
   */
  @Test
  public void wheelTurnsWithTheFingerAroundItsCentre() {
    Activity activity = Caller.host();
    List<Integer> selected = new ArrayList<>();
    RotatingCircleLayout wheel = new RotatingCircleLayout(activity);
    wheel.setAdapter(new RotatingCircleLayout.CircleLayoutAdapter() {
      public int getCount() { return 4; }
      public View createView(RotatingCircleLayout parent, LayoutInflater inflater, int index) { return new View(activity); }
      public int getFixedSize() { return 40; }
      public void onItemSelected(View prevView, int prevPosition, View currentView, int currentPosition) { selected.add(currentPosition); }
    });
    FrameLayout root = new FrameLayout(activity);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 300);
    params.leftMargin = 200;
    params.topMargin = 50;
    root.addView(wheel, params);
    activity.setContentView(root);
    tick(20);
    assertEquals(40, wheel.getChildAt(0).getWidth());
    int[] at = new int[2];
    wheel.getLocationOnScreen(at);
    // These are screen coordinates, because the touches go to the decor view; the centre is the
    // wheel's screen position plus half its 300 px size.
    float cx = at[0] + 150, cy = at[1] + 150, radius = (300 - 40 - Easify.dp(24)) / 2f;
    View window = activity.getWindow().getDecorView();
    touch(window, MotionEvent.ACTION_DOWN, cx, cy + radius);
    for (int degrees = 75; degrees >= 0; degrees -= 15) {
      double a = Math.toRadians(degrees);
      touch(window, MotionEvent.ACTION_MOVE, (float) (cx + radius * Math.cos(a)), (float) (cy + radius * Math.sin(a)));
    }
    touch(window, MotionEvent.ACTION_UP, cx + radius, cy);
    tick(1000);
    assertEquals(1, (int) selected.get(selected.size() - 1));
    assertTrue(wheel.getChildAt(1).getTranslationY() > radius - 1);

    // animateTo returns true for the child it turns to. Item 3 then ends up selected at the
    // bottom, and a fresh layout must keep it there instead of resetting the rotation.
    assertTrue(wheel.animateTo(wheel.getChildAt(3)));
    tick(1000);
    assertEquals(3, (int) selected.get(selected.size() - 1));
    assertTrue(wheel.getChildAt(3).getTranslationY() > radius - 1);
    wheel.requestLayout();
    tick(20);
    assertTrue(wheel.getChildAt(3).getTranslationY() > radius - 1);
  }
}
