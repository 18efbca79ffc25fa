/*
 * Robolectric tests for the template screens and widgets: the picker and yes/no dialogs, the
 * keyboard-aware bottom sheet, the page stack activity with its double-back exit, tab colours,
 * self-turning sliders, the shadow and bar-height views, permissions, and a network callback that
 * drives a list page. Each test gets a host activity from Caller, builds its dialog or view in
 * code, and ticks with Caller.tick before it reads laid-out or timed state. The helpers row,
 * pages, column and turns are shared between tests. Many assertions join several values into one
 * string so that a mismatch shows them side by side.
 */
package com.calrerex.templates;

import static com.calrerex.templates.Caller.tick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.easify.Easify;
import com.calrerex.easify.StackFrameLayout;
import com.calrerex.templates.adapters.SelfInflatingPagerAdapter;
import com.calrerex.templates.dialog.*;
import com.calrerex.templates.retro.*;
import com.calrerex.templates.ui.*;
import com.calrerex.templates.utils.AutoSlider;
import com.example.partotemplates.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/** T1 pickers, T2 keyboard sheet, T3 page stack, T4 tab colours, T11 sliders, T14 shadow and bar spacers, T16. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /**
   * Three rows for the pickers; the listeners report positions 0 to 2.
   */
  static final CharSequence[] ITEMS = {"a", "b", "c"};

  /**
   * Returns the row view at a position of a shown picker list. It ticks first because
   * findViewHolderForAdapterPosition returns null until the list has laid that row out, and a null
   * holder would throw here.
   */
  static View row(RecyclerView list, int position) {
    tick(20);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * Every listener call goes into one list. The single picker reports row 1 on click, then -2, the
   * standard negative-button code, for Close. The multi picker, preset to row 2, reports nothing
   * on row clicks and [0, 2] on yes. The sheet toggles row 2 on, row 1 on and row 2 off again, so
   * yes gives [1]. The last sheet reports 2 on its click.
   */
  @Test
  public void pickersReportTheChosenRows() {
    BaseAppCompatActivity a = Caller.host();
    List<Object> got = new ArrayList<>();
    PickerDialog single = new PickerDialog.Builder(a).setTitle("Pick").setSingleChoiceItems(ITEMS, (d, i) -> got.add(i))
        .setNegativeButton("Close", (d, i) -> got.add(i)).show();
    row(single.list, 1).performClick();
    single.no.performClick();
    PickerDialog multi = new PickerDialog.Builder(a).setMultiChoiceItems(ITEMS, new int[]{2}, (d, i) -> got.add(i)).show();
    row(multi.list, 0).performClick();
    multi.yes.performClick();
    BottomPickerDialog sheet = new BottomPickerDialog.Builder(a).setCancelable(false).setMultiChoiceItems(ITEMS, null, (d, i) -> got.add(i)).show();
    for (int position : new int[]{2, 1, 2})
      row(sheet.list, position).performClick();
    sheet.yes.performClick();
    BottomPickerDialog sheet1 = new BottomPickerDialog.Builder(a).setTitle(R.string.app_name).setSingleChoiceItems(ITEMS, (d, i) -> got.add(i)).show();
    row(sheet1.list, 2).performClick();
    assertEquals("[1, -2, [0, 2], [1], 2]", Arrays.deepToString(got.toArray()));
    // The sheet was given no negative button, so its no button is GONE (8). Both dialogs that were
    // closed by their buttons are no longer showing.
    assertEquals("Pick false false 8", single.title.getText() + " " + single.isShowing() + " " + multi.isShowing() + " " + sheet.no.getVisibility());
  }

  @Test
  public void bottomSheetMakesRoomForTheKeyboard() {
    // A bottom system inset of 300 px must become the height of the spacer that sits after the
    // content.
    KeyboardRespectedBottomSheetDialog dialog = new KeyboardRespectedBottomSheetDialog(Caller.host());
    dialog.setContentView(R.layout.toast);
    dialog.show();
    tick(20);
    // The toast layout's title is inside the content view, and that view's parent is the wrapper
    // the dialog adds; the wrapper's second child is the spacer.
    ViewGroup wrapper = (ViewGroup) dialog.findViewById(R.id.title).getParent().getParent();
    wrapper.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 300)).build());
    assertEquals(300, wrapper.getChildAt(1).getLayoutParams().height);
  }

  /** An app screen built on the stack activity, as its callers build theirs. */
  public static class Pages extends StackLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The activity creates stackLayout and sets it as content itself, before setupStackLayout
      // and setHome use it. The home page is then the first entry, so the stack starts at size 1.
      setContentView(stackLayout = new StackFrameLayout(this, null));
      setupStackLayout(100, 0, null, null);
      stackLayout.setHome(R.layout.listpage_empty);
    }
  }

  /**
   * Importing a page with true pushes it (size 2), and the three-argument import with false flags
   * leaves the size at 2. Back pops to the home page and shows it. Back on the home page only
   * shows a warning toast, and a second back finishes the activity. Each tick(200) lets the page
   * transitions finish before the size is read.
   */
  @Test
  public void stackAddsPagesAndBackWalksThemThenAsksAgainBeforeLeaving() {
    Pages activity = Caller.host(Pages.class);
    activity.importStack(R.layout.listpage_error, true);
    tick(200);
    assertEquals(2, activity.stackLayout.getStackSize());
    activity.importStack(R.layout.listpage_error, false, false);
    tick(200);
    assertEquals(2, activity.stackLayout.getStackSize());
    activity.onBackPressed();
    tick(200);
    assertEquals(1, activity.stackLayout.getStackSize());
    assertEquals(View.VISIBLE, activity.stackLayout.last().getVisibility());
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    // The toast carries a custom view, so its text is read from that view's title.
    TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.title);
    assertEquals("Press back again to exit", toast.getText().toString());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  /**
   * Builds an adapter of count pages, each the toast layout with its title set to p plus the
   * position, so the pages can be told apart.
   */
  static SelfInflatingPagerAdapter pages(int count) {
    return new SelfInflatingPagerAdapter() {
      public int getCount() { return count; }
      public int getLayoutId(int position) { return R.layout.toast; }
      public void bindView(View view, int position, boolean fromCache) { ((TextView) view.findViewById(R.id.title)).setText("p" + position); }
    };
  }

  /**
   * Stacks the views at full width, sets the column as the activity's content and ticks so that it
   * is laid out. A ViewPager gets a fixed 100 px height; other views wrap their content.
   */
  static LinearLayout column(Activity activity, View... views) {
    LinearLayout root = new LinearLayout(activity);
    root.setOrientation(LinearLayout.VERTICAL);
    for (View view : views)
      root.addView(view, -1, view instanceof ViewPager ? 100 : -2);
    activity.setContentView(root);
    tick(20);
    return root;
  }

  /**
   * Selects page 2 and then page 0. Afterwards tab 0 must have the selected colour and tab 2 must
   * be back to the inactive one, so the changer must also reset the tab it leaves.
   */
  @Test
  public void tabTextColourFollowsThePage() {
    Activity activity = Caller.host();
    ViewPager pager = new ViewPager(activity);
    pager.setAdapter(pages(3));
    TabLayout tabs = new TabLayout(activity);
    tabs.setupWithViewPager(pager);
    for (int i = 0; i < 3; i++)
      tabs.getTabAt(i).setCustomView(android.R.layout.simple_list_item_1);
    TabColorChanger changer = new TabColorChanger(pager, tabs);
    pager.addOnPageChangeListener(changer);
    column(activity, tabs, pager);
    // tick(300) gives each smooth page change time to settle.
    for (int page : new int[]{2, 0}) {
      pager.setCurrentItem(page);
      tick(300);
    }
    for (int i : new int[]{0, 2})
      assertEquals(i == 0 ? changer.colorSelected : changer.colorInactive,
          ((TextView) tabs.getTabAt(i).getCustomView().findViewById(android.R.id.text1)).getCurrentTextColor());
  }

  /**
   * Records each selected page position in order; attach it before the pages start turning so that
   * every turn is caught.
   */
  static List<Integer> turns(ViewPager pager) {
    List<Integer> turns = new ArrayList<>();
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      public void onPageSelected(int position) { turns.add(position); }
    });
    return turns;
  }

  /**
   * widthRatio 2 and heightRatio 1 make the slider's height half its width. Over 12 s of 50 ms
   * steps, the three-page slider, turning every 1000 ms, goes 1, 2, 1, 0, turning back at its last
   * page. The two-item AutoSlider alternates 1, 0, 1. Only these first turns are compared.
   */
  @Test
  public void slidersKeepTheirRatioAndTurnPagesByThemselves() {
    Activity activity = Caller.host();
    RatioSliderLayout slider = new RatioSliderLayout(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.widthRatio, "2").addAttribute(R.attr.heightRatio, "1").build());
    ViewPager second = new ViewPager(activity);
    LinearLayout root = column(activity, slider, second);
    slider.setAdapter(pages(3), 1000);
    // The AutoSlider is created only for what it does to the second pager; the instance is not
    // kept.
    new AutoSlider<String>(second, 1000, List.of("x", "y")) {
      public void bind(View view, String item) { ((TextView) view.findViewById(R.id.title)).setText(item); }
      public int layoutId() { return R.layout.toast; }
    };
    tick(20);
    assertEquals(slider.getWidth() / 2, slider.getHeight());
    List<Integer> turns = turns(slider.getViewPager()), otherTurns = turns(second);
    // An offscreen bitmap the size of the column, drawn into at every step.
    Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    for (int t = 0; t < 12000; t += 50) {
      tick(50);
      root.draw(screen); // a pager's scroll moves on as it is drawn
    }
    assertEquals(List.of(1, 2, 1, 0), turns.subList(0, 4));
    assertEquals(List.of(1, 0, 1), otherTurns.subList(0, 3));
  }

  /**
   * A plain ShadowView fades from top to bottom, and reverseShadow flips it. A spacer measures to
   * the status bar height by default. With property navigationBar it measures to the navigation
   * bar height, or 0 when the device has no navigation bar.
   */
  @Test
  public void shadowsPointTheirWayAndSpacersTakeTheBarHeights() {
    Activity activity = Caller.host();
    ShadowView up = new ShadowView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.reverseShadow, "true").build());
    assertEquals("TOP_BOTTOM BOTTOM_TOP", ((GradientDrawable) new ShadowView(activity).getBackground()).getOrientation()
        + " " + ((GradientDrawable) up.getBackground()).getOrientation());
    View status = new SystemPropHeightIndicatorView(activity, null), nav = new SystemPropHeightIndicatorView(activity,
        Robolectric.buildAttributeSet().addAttribute(R.attr.property, "navigationBar").build());
    // measure(0, 0) passes UNSPECIFIED specs, so each spacer reports its own height with no limit
    // from a parent.
    status.measure(0, 0);
    nav.measure(0, 0);
    assertTrue(status.getMeasuredHeight() > 0);
    assertEquals(Easify.getStatusBarHeight(activity), status.getMeasuredHeight());
    assertEquals(Easify.hasNavigationBar(activity) ? Easify.getNavBarHeight(activity) : 0, nav.getMeasuredHeight());
  }

  /**
   * A null title falls back to the app name, and the info dialog shows only OK, with its no button
   * GONE (8). setAsYesNo sets yes to Yes but leaves no hidden until showNo gives it a text.
   * setNotCancelable keeps the dialog showing after back. build() creates the dialog without
   * showing it, unlike show(). Every tap lands in said, which ends as [yes, no].
   */
  @Test
  public void activityDialogPermissionsAndYesNoOptions() {
    BaseAppCompatActivity activity = Caller.host();
    List<String> said = new ArrayList<>();
    YesNoDialog.SimpleDialogListener listener = new YesNoDialog.SimpleDialogListener() {
      public void onYes(YesNoDialog d) { said.add("yes"); }
      public void onNo(YesNoDialog d) { said.add("no"); }
    };
    YesNoDialog info = activity.showDialoogMessage(null, "Body", listener);
    assertEquals(activity.getString(R.string.app_name) + " OK 8", info.title.getText() + " " + info.yes.getText() + " " + info.no.getVisibility());
    info.yes.performClick();
    YesNoDialog stay = new YesNoDialog.Builder(activity, R.string.app_name, "Body").setAsYesNo().setNotCancelable().show();
    stay.onBackPressed();
    YesNoDialog ask = new YesNoDialog.Builder(activity, "T", "Body").setAsYesNo().showNo("Later").setDialogListener(listener).build();
    assertFalse(ask.isShowing());
    ask.show();
    ask.no.performClick();
    assertEquals("[yes, no] false true 8 Yes Later", said + " " + info.isShowing() + " " + stay.isShowing() + " " + stay.no.getVisibility()
        + " " + ask.yes.getText() + " " + ask.no.getText());

    // CAMERA starts ungranted. The request only records code 7, and the check turns true once the
    // shadow application grants the permission.
    assertFalse(activity.areAllPermissionsGranted(Manifest.permission.CAMERA));
    activity.requestPermissions(7, Manifest.permission.CAMERA);
    assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    assertTrue(activity.areAllPermissionsGranted(Manifest.permission.CAMERA));
  }

  /**
   * The stubbed base call answers 500 while fail[0] is true and a success body afterwards. Back on
   * the cancelable progressor runs the cancel hook. The failed response then adds error and shows
   * the page's error view. Retry shows the loading view, and the second response adds done.
   */
  @Test
  public void safeBodyCallbackDrivesItsProgressAndListPage() throws Exception {
    boolean[] fail = {true};
    Caller.on("base", (q, b) -> fail[0] ? 500 : "{\"success\":true,\"message\":\"done\"}");
    BaseAppCompatActivity activity = Caller.host();
    ListPage page = new ListPage(activity);
    activity.setContentView(page);
    List<String> got = new ArrayList<>();
    SafeBodyCallback<BaseResponse> callback = new SafeBodyCallback<BaseResponse>() {
      public void onSuccess(BaseResponse body) { got.add(body.getMessage()); }
      public void onError(Throwable t, String message) { got.add("error"); }
    };
    // Each chained call returns the callback, so the page, the progress dialog and its cancel hook
    // are all set before enqueue.
    callback.bindListPage(page).showProgressDialog(activity).makeProgressorCancelable(() -> got.add("cancel"));
    Caller.api().base().enqueue(callback);
    // Back is pressed before any response is handled, which puts cancel first in the list.
    callback.getProgressor().onBackPressed();
    Caller.await(() -> page.getErrorView().getVisibility() == View.VISIBLE);
    fail[0] = false;
    page.getRetryView().performClick();
    assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
    Caller.await(() -> got.size() == 3);
    assertEquals(List.of("cancel", "error", "done"), got);
    // Visibilities are 0, 4 or 8, and GONE is 8, a single bit, so the AND is GONE only when both
    // views are GONE. For example, GONE and INVISIBLE give 8 & 4 = 0.
    assertEquals(View.GONE, page.getLoadingView().getVisibility() & page.getErrorView().getVisibility());
  }
}
