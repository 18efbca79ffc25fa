package com.calrerex.templates;

import static com.calrerex.templates.Caller.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrerex.easify.Easify;
import com.calrerex.easify.StackFrameLayout;
import com.calrerex.templates.adapters.SelfInflatingPagerAdapter;
import com.calrerex.templates.ui.RatioSliderLayout;
import com.calrerex.templates.ui.ShadowView;
import com.calrerex.templates.ui.SystemPropHeightIndicatorView;
import com.calrerex.templates.utils.AutoSlider;
import com.example.partotemplates.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** T3 the page stack, T4 TabColorChanger, T11 sliders, T14 ShadowView and SystemPropHeightIndicatorView. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

  /** An app screen built on the stack activity, as its callers build theirs. */
  public static class Pages extends StackLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(stackLayout = new StackFrameLayout(this, null));
      setupStackLayout(100, 0, null, null);
      stackLayout.setHome(R.layout.listpage_empty);
    }
  }

  @Test
  public void stackAddsPagesAndBackWalksThemThenAsksAgainBeforeLeaving() {
    Pages activity = Caller.host(Pages.class);
    View page = activity.importStack(R.layout.listpage_error, true);
    tick(200);
    assertEquals(2, activity.stackLayout.getStackSize());
    assertEquals(View.VISIBLE, page.getVisibility());
    activity.onBackPressed();
    tick(200);
    assertEquals(1, activity.stackLayout.getStackSize());
    assertEquals(View.VISIBLE, activity.stackLayout.last().getVisibility());
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title);
    assertEquals(activity.getString(R.string.PressAgainExit), toast.getText().toString());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  static SelfInflatingPagerAdapter pages(int count) {
    return new SelfInflatingPagerAdapter() {
      public int getCount() {
        return count;
      }

      public int getLayoutId(int position) {
        return R.layout.toast;
      }

      public void bindView(View view, int position, boolean fromCache) {
        ((TextView) view.findViewById(R.id.title)).setText("p" + position);
      }
    };
  }

  @Test
  public void tabTextColourFollowsThePage() {
    Activity activity = Caller.host();
    ViewPager pager = new ViewPager(activity);
    pager.setId(View.generateViewId());
    pager.setAdapter(pages(3));
    TabLayout tabs = new TabLayout(activity);
    tabs.setupWithViewPager(pager);
    for (int i = 0; i < 3; i++)
      tabs.getTabAt(i).setCustomView(android.R.layout.simple_list_item_1);
    TabColorChanger changer = new TabColorChanger(pager, tabs);
    pager.addOnPageChangeListener(changer);
    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(tabs);
    root.addView(pager, -1, 300);
    activity.setContentView(root);
    tick(20);
    pager.setCurrentItem(2);
    tick(300);
    assertEquals(changer.colorSelected, tabText(tabs, 2).getCurrentTextColor());
    pager.setCurrentItem(0);
    tick(300);
    assertEquals(changer.colorSelected, tabText(tabs, 0).getCurrentTextColor());
    assertEquals(changer.colorInactive, tabText(tabs, 2).getCurrentTextColor());
  }

  static TextView tabText(TabLayout tabs, int i) {
    return tabs.getTabAt(i).getCustomView().findViewById(android.R.id.text1);
  }

  @Test
  public void slidersKeepTheirRatioAndTurnPagesByThemselves() {
    Activity activity = Caller.host();
    AttributeSet ratio = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.widthRatio, "2").addAttribute(R.attr.heightRatio, "1").build();
    RatioSliderLayout slider = new RatioSliderLayout(activity, ratio);
    ViewPager second = new ViewPager(activity);
    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    root.addView(slider, -1, -2);
    root.addView(second, -1, 100);
    activity.setContentView(root);
    slider.setAdapter(pages(3), 1000);
    new AutoSlider<String>(second, 1000, Arrays.asList("x", "y")) {
      public void bind(View view, String item) {
        ((TextView) view.findViewById(R.id.title)).setText(item);
      }

      public int layoutId() {
        return R.layout.toast;
      }
    };
    tick(20);
    assertEquals(slider.getWidth() / 2, slider.getHeight());
    assertEquals("p0", ((TextView) slider.getViewPager().getChildAt(0).findViewById(R.id.title)).getText().toString());
    List<Integer> turns = turns(slider.getViewPager()), otherTurns = turns(second);
    Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    for (int t = 0; t < 12000; t += 50) {
      tick(50);
      root.draw(screen); // a pager's scroll moves on as it is drawn
    }
    assertEquals(List.of(1, 2, 1, 0), turns.subList(0, 4));
    assertEquals(List.of(1, 0, 1), otherTurns.subList(0, 3));
  }

  static List<Integer> turns(ViewPager pager) {
    List<Integer> turns = new ArrayList<>();
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      public void onPageSelected(int position) {
        turns.add(position);
      }
    });
    return turns;
  }

  @Test
  public void shadowsPointTheirWayAndSpacersTakeTheBarHeights() {
    Activity activity = Caller.host();
    ShadowView down = new ShadowView(activity);
    ShadowView up = new ShadowView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.reverseShadow, "true").build());
    assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ((GradientDrawable) down.getBackground()).getOrientation());
    assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, ((GradientDrawable) up.getBackground()).getOrientation());

    SystemPropHeightIndicatorView status = new SystemPropHeightIndicatorView(activity, null);
    SystemPropHeightIndicatorView nav = new SystemPropHeightIndicatorView(activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.property, "navigationBar").build());
    int navHeight = Easify.hasNavigationBar(activity) ? Easify.getNavBarHeight(activity) : 0;
    status.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
    nav.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
    assertTrue(status.getMeasuredHeight() > 0);
    assertEquals(Easify.getStatusBarHeight(activity), status.getMeasuredHeight());
    assertEquals(navHeight, nav.getMeasuredHeight());
    assertEquals(100, nav.getMeasuredWidth());
  }
}
