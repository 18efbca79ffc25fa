package com.calrerex.easify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.animation.ViewInvalidator;
import com.calrerex.easify.anno.ActivityBindable;
import com.calrerex.easify.ui.FontTypefaceSpan;
import com.calrerex.easify.ui.SegmentedViewGroup;
import com.calrerex.easify.utils.ActivityBinder;
import com.calrerex.fhirp2.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/** E1 to E4, E9, E14, E15: the easify views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasifyViewsTest {

  /** Runs the frames of the next milliseconds one by one. */
  private static void frames(int millis) {
    for (int time = 0; time < millis; time += 17)
      AppHost.idleFor(17);
  }

  private static Bitmap draw(View view) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** E1: a determinate bar animates to its share of the ring; the spinner runs until the view is GONE. */
  @Test
  public void circularProgressBar() {
    ShadowChoreographer.setPaused(true); // frames follow the clock, so the endless spin can be idled through
    Activity activity = AppHost.activity();
    CircularProgressBar view = new CircularProgressBar(activity);
    activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
    view.addStockProgressBar(Color.GRAY, 4);
    CircularProgressBar.DeterminateProgressBar bar = view.addDeterminateProgressBar(Color.RED, 4);
    bar.setProgress(50, true);
    frames(800);
    assertEquals(180f, bar.sweepAngle, 0.01f);
    assertEquals(Color.RED, draw(view).getPixel(96, 50));

    CircularProgressBar.IndeterminateProgressBar spinner = view.addIndeterminateProgressBar(Color.BLUE, 2);
    frames(1000);
    assertTrue(spinner.startAngle > 0 && spinner.sweepAngle < 320);
    view.setVisibility(View.GONE);
    frames(34);
    float start = spinner.startAngle;
    frames(600);
    assertEquals(start, spinner.startAngle, 0f);
  }

  @ActivityBindable(fieldName = "host", callbackMethodAfterBind = "bound")
  static class Page extends FrameLayout implements StackFrameLayout.ActivityResultReceiver,
      StackFrameLayout.NewIntentHandler, StackFrameLayout.BackPressConsumer {
    final int code;
    final List<Object> got = new ArrayList<>();
    Activity host;

    Page(Context context, int code) {
      super(context);
      this.code = code;
    }

    void bound() {
      got.add(host);
    }

    public boolean onActivityResult_2(int requestCode, int resultCode, Intent result) {
      return requestCode == code && got.add(resultCode);
    }

    public boolean onNewIntent(Intent intent) {
      return intent.getIntExtra("page", 0) == code && got.add(intent);
    }

    /** Page 2 takes back presses and runs the stack's own back step. */
    public boolean consumeEvent(Runnable defaultOp) {
      if (code == 2)
        defaultOp.run();
      return code == 2;
    }
  }

  /** E2: pages pushed and popped, back presses, results and new intents routed, the activity injected. */
  @Test
  public void stackFrameLayout() {
    Activity activity = AppHost.activity();
    StackFrameLayout stack = new StackFrameLayout(activity, null);
    activity.setContentView(stack);
    stack.bindActivity(activity);
    Page first = new Page(activity, 1);
    Page second = new Page(activity, 2);
    assertSame(first, stack.importStack(first));
    AppHost.idleFor(100);
    stack.importStack(second);
    assertNull(stack.importStack(new Page(activity, 3)));
    AppHost.idleFor(100);
    assertEquals(View.GONE, first.getVisibility());

    assertTrue(stack.handleActivityResult(1, 5, null));
    assertFalse(stack.handleActivityResult(9, 5, null));
    assertTrue(stack.handleNewIntent(new Intent().putExtra("page", 2)));
    assertEquals(List.of(activity, 5), first.got);
    assertEquals(2, second.got.size());

    assertTrue(stack.handleBackPress());
    AppHost.idleFor(100);
    assertEquals(1, stack.getStackSize());
    assertFalse(stack.handleBackPress());

    stack.importStack(android.R.layout.simple_list_item_1);
    AppHost.idleFor(100);
    stack.pop(false);
    assertSame(first, stack.last());

    List<Activity> binder = new ArrayList<>();
    StackFrameLayout.bindActivity((ActivityBinder<Activity>) binder::add, activity);
    assertEquals(List.of(activity), binder);
  }

  /** E3: a tap tells the delegate and moves the colours and the indicator to the tapped segment. */
  @Test
  public void segmentedViewGroup() {
    Activity activity = AppHost.activity();
    SegmentedViewGroup group = new SegmentedViewGroup(activity);
    activity.setContentView(group, new ViewGroup.LayoutParams(300, 48));
    List<Integer> picked = new ArrayList<>();
    group.setSegments(new SegmentedViewGroup.SegmentDelegate() {
      public int textColor(boolean active) {
        return active ? Color.WHITE : Color.BLACK;
      }

      public int indicatorColor() {
        return Color.BLUE;
      }

      public int bgColor() {
        return Color.GRAY;
      }

      public void onSelected(int index) {
        picked.add(index);
      }
    }, "a", "b", "c");
    AppHost.idle();
    group.getChildAt(2).performClick();
    AppHost.idleFor(200);
    assertEquals(List.of(2), picked);
    assertEquals(Color.WHITE, ((TextView) group.getChildAt(2)).getCurrentTextColor());
    assertEquals(Color.BLACK, ((TextView) group.getChildAt(0)).getCurrentTextColor());
    assertEquals(Color.BLUE, draw(group).getPixel(250, 3));
  }

  /** E4: the sansFontType attribute picks the typeface (medium without it); the span sets its typeface. */
  @Test
  public void iranSansViewsAndFontSpan() {
    Activity activity = AppHost.activity();
    AttributeSet bold = Robolectric.buildAttributeSet().addAttribute(R.attr.sansFontType, "bold").build();
    AttributeSet light = Robolectric.buildAttributeSet().addAttribute(R.attr.sansFontType, "light").build();
    assertSame(Easify.boldIranSans, new IranSansTextView(activity, bold).getTypeface());
    assertSame(Easify.mediumIranSans, new IranSansTextView(activity).getTypeface());
    assertSame(Easify.lightIranSans, new IranSansButton(activity, light).getTypeface());
    assertSame(Easify.boldIranSans, new IranSansEditText(activity, bold).getTypeface());
    assertSame(Easify.lightIranSans, new IranSansAutoCompleteTextView(activity, light).getTypeface());
    TextPaint paint = new TextPaint();
    new FontTypefaceSpan(Easify.boldIranSans).updateDrawState(paint);
    assertSame(Easify.boldIranSans, paint.getTypeface());
  }

  static class PictureHolder extends RecyclerView.ViewHolder implements Parallaxellar.ParallaxableViewHolder {
    PictureHolder(View view) {
      super(view);
    }

    public ParallaxImageView getParallaxImageView() {
      return (ParallaxImageView) itemView;
    }
  }

  /** E9: while the list scrolls, a picture leaving at the top moves down and one entering at the bottom moves up. */
  @Test
  public void parallaxellar() {
    Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.RED);
    for (int y = 50; y < 100; y++)
      for (int x = 0; x < 100; x++)
        picture.setPixel(x, y, Color.BLUE);
    RecyclerView list = AppHost.list(new RecyclerView.Adapter<PictureHolder>() {
      @NonNull
      public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ParallaxImageView view = new ParallaxImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(picture);
        view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        return new PictureHolder(view);
      }

      public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
      }

      public int getItemCount() {
        return 20;
      }
    });
    Parallaxellar.makeParallax(list);
    list.scrollBy(0, 50);
    AppHost.idle();
    assertEquals(Color.RED, draw(list.getChildAt(0)).getPixel(50, 54));
    assertEquals(Color.BLUE, draw(list.getChildAt(list.getChildCount() - 1)).getPixel(50, 47));
  }

  /** E14: frames are wanted until the window ends; the fraction counts down from 1. */
  @Test
  public void viewInvalidator() throws InterruptedException {
    ViewInvalidator invalidator = new ViewInvalidator(new View(AppHost.activity()));
    invalidator.setDuration(300);
    assertFalse(invalidator.shouldInvalidate());
    invalidator.start();
    assertTrue(invalidator.shouldInvalidate());
    assertTrue(invalidator.getFraction() > 0 && invalidator.getFraction() <= 1);
    Thread.sleep(350); // the window is measured on the wall clock
    assertFalse(invalidator.shouldInvalidate());
    assertTrue(invalidator.getFraction() < 0);
  }

  /** E15: the holder and the dialog hand back their views already typed. */
  @Test
  public void casters() {
    Activity activity = AppHost.activity();
    LinearLayout group = new LinearLayout(activity);
    group.setId(7);
    TextView text = new TextView(activity);
    text.setId(8);
    group.addView(text);
    CasterViewHolder holder = new CasterViewHolder(group);
    TextView found = holder.findViewById(8);
    assertSame(text, found);
    CasterAppCompatDialog dialog = new CasterAppCompatDialog(activity);
    dialog.setContentView(group);
    dialog.show();
    LinearLayout foundGroup = dialog.findViewByIdGroup(7);
    assertSame(group, foundGroup);
  }
}
