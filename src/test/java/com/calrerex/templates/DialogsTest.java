package com.calrerex.templates;

import static com.calrerex.templates.Caller.tick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.templates.dialog.BottomPickerDialog;
import com.calrerex.templates.dialog.KeyboardRespectedBottomSheetDialog;
import com.calrerex.templates.dialog.PickerDialog;
import com.calrerex.templates.retro.BaseResponse;
import com.calrerex.templates.retro.SafeBodyCallback;
import com.calrerex.templates.ui.ListPage;
import com.example.partotemplates.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** T1 pickers, T2 the keyboard-respecting bottom sheet, T16 the activity's dialog and permission helpers, YesNoDialog.Builder, SafeBodyCallback. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
  static final CharSequence[] ITEMS = {"a", "b", "c"};

  static View row(RecyclerView list, int position) {
    tick(20);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void pickersReportTheChosenRows() {
    BaseAppCompatActivity activity = Caller.host();
    List<Object> got = new ArrayList<>();
    PickerDialog single = new PickerDialog.Builder(activity).setTitle("Pick")
        .setSingleChoiceItems(ITEMS, (d, which) -> got.add(which))
        .setNegativeButton("Close", (d, which) -> got.add(which)).show();
    assertEquals("Pick", single.title.getText().toString());
    row(single.list, 1).performClick();
    single.no.performClick();
    assertFalse(single.isShowing());

    PickerDialog multi = new PickerDialog.Builder(activity)
        .setMultiChoiceItems(ITEMS, new int[]{2}, (d, which) -> got.add(which)).show();
    assertTrue(((CheckBox) ((LinearLayout) row(multi.list, 2)).getChildAt(0)).isChecked());
    row(multi.list, 0).performClick();
    multi.yes.performClick();
    assertFalse(multi.isShowing());

    BottomPickerDialog sheet = new BottomPickerDialog.Builder(activity).setTitle(R.string.app_name)
        .setCancelable(false).setMultiChoiceItems(ITEMS, null, (d, which) -> got.add(which)).show();
    assertEquals(View.GONE, sheet.no.getVisibility());
    row(sheet.list, 2).performClick();
    row(sheet.list, 1).performClick();
    row(sheet.list, 2).performClick();
    sheet.yes.performClick();
    BottomPickerDialog sheet1 = new BottomPickerDialog.Builder(activity)
        .setSingleChoiceItems(ITEMS, (d, which) -> got.add(which)).show();
    row(sheet1.list, 2).performClick();

    assertEquals(1, got.get(0));
    assertEquals(-2, got.get(1));
    assertArrayEquals(new int[]{0, 2}, (int[]) got.get(2));
    assertArrayEquals(new int[]{1}, (int[]) got.get(3));
    assertEquals(2, got.get(4));
  }

  @Test
  public void bottomSheetMakesRoomForTheKeyboard() {
    KeyboardRespectedBottomSheetDialog dialog = new KeyboardRespectedBottomSheetDialog(Caller.host());
    dialog.setContentView(R.layout.toast);
    dialog.show();
    tick(20);
    View content = (View) dialog.findViewById(R.id.title).getParent();
    ViewGroup wrapper = (ViewGroup) content.getParent();
    assertEquals(content, wrapper.getChildAt(0));
    wrapper.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 300)).build());
    assertEquals(300, wrapper.getChildAt(1).getLayoutParams().height);
  }

  @Test
  public void activityDialogPermissionsAndYesNoOptions() {
    BaseAppCompatActivity activity = Caller.host();
    List<String> said = new ArrayList<>();
    YesNoDialog.SimpleDialogListener listener = new YesNoDialog.SimpleDialogListener() {
      public void onYes(YesNoDialog d) {
        said.add("yes");
      }

      public void onNo(YesNoDialog d) {
        said.add("no");
      }
    };
    YesNoDialog info = activity.showDialoogMessage(null, "Body", listener);
    assertEquals(activity.getString(R.string.app_name), info.title.getText().toString());
    assertEquals(View.GONE, info.no.getVisibility());
    assertEquals("OK", info.yes.getText().toString());
    info.yes.performClick();
    assertFalse(info.isShowing());

    YesNoDialog stay = new YesNoDialog.Builder(activity, R.string.app_name, "Body").setAsYesNo().setNotCancelable().show();
    stay.onBackPressed();
    assertTrue(stay.isShowing());
    assertEquals(View.GONE, stay.no.getVisibility());
    YesNoDialog ask = new YesNoDialog.Builder(activity, "T", "Body").setAsYesNo().showNo("Later")
        .setDialogListener(listener).build();
    assertFalse(ask.isShowing());
    ask.show();
    assertEquals("Yes", ask.yes.getText().toString());
    assertEquals("Later", ask.no.getText().toString());
    ask.no.performClick();
    assertEquals(List.of("yes", "no"), said);

    assertFalse(activity.areAllPermissionsGranted(Manifest.permission.CAMERA));
    activity.requestPermissions(7, Manifest.permission.CAMERA);
    assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    assertTrue(activity.areAllPermissionsGranted(Manifest.permission.CAMERA));
  }

  @Test
  public void safeBodyCallbackDrivesItsProgressAndListPage() throws Exception {
    boolean[] fail = {true};
    Caller.on("base", (q, b) -> fail[0] ? 500 : "{\"success\":true,\"message\":\"done\"}");
    BaseAppCompatActivity activity = Caller.host();
    ListPage page = new ListPage(activity);
    activity.setContentView(page);
    List<String> got = new ArrayList<>();
    SafeBodyCallback<BaseResponse> callback = new SafeBodyCallback<BaseResponse>() {
      public void onSuccess(BaseResponse body) {
        got.add(body.getMessage());
      }

      public void onError(Throwable t, String message) {
        got.add("error");
      }
    };
    callback.bindListPage(page).showProgressDialog(activity).makeProgressorCancelable(() -> got.add("cancel"));
    Caller.api().base().enqueue(callback);
    assertTrue(callback.getProgressor().isShowing());
    callback.getProgressor().onBackPressed();
    assertFalse(callback.getProgressor().isShowing());
    Caller.await(() -> page.getErrorView().getVisibility() == View.VISIBLE);
    fail[0] = false;
    page.getRetryView().performClick();
    assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
    Caller.await(() -> got.size() == 3);
    assertEquals(List.of("cancel", "error", "done"), got);
    assertEquals(View.GONE, page.getLoadingView().getVisibility());
    assertEquals(View.GONE, page.getErrorView().getVisibility());
  }
}
