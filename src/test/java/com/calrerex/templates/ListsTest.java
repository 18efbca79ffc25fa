/*
 * Drives the templates library's list adapters in a host activity against Caller's local server.
 * Pages of NotificationModel come from the "items" route, which a test can switch to status 500.
 * Address lists come from the "addresses" route. Helpers show a view, scroll to a row and wait for
 * it to be laid out, and page on by scrolling to the loading row. recorder keeps every state an
 * adapter reports, so tests can assert on the state codes reached.
 */
package com.calrerex.templates;

import static com.calrerex.templates.Caller.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.adapters.EndlessAdapter;
import com.calrerex.templates.adapters.*;
import com.calrerex.templates.adapters.managers.AddressManager;
import com.calrerex.templates.adapters.viewholders.AddressViewHolder;
import com.calrerex.templates.retro.*;
import com.calrerex.templates.ui.*;
import com.example.partotemplates.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.*;
import java.util.*;
import java.util.function.Function;

import lib.remi.adapter.RetrofitAdapter;
import retrofit2.Call;

/** T6 the older paged lists, T7 the notifications list, T8 the address lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

  /**
   * Only the states are kept; the retry callback is ignored because the tests retry through views.
   */
  static RetrofitAdapterStateListener recorder(List<Integer> states) {
    return new RetrofitAdapterStateListener() {
      public void onStateChanged(EndlessAdapter adapter, int state) { states.add(state); }
      public void setRetryCallback(RetryCallback callback) { }
    };
  }

  /**
   * Each call hosts the view in a new activity. A RecyclerView gets a vertical
   * LinearLayoutManager, since without a layout manager it lays out no rows.
   */
  static <V extends View> V show(Function<Activity, V> make) {
    Activity activity = host();
    V view = make.apply(activity);
    activity.setContentView(view);
    if (view instanceof RecyclerView)
      ((RecyclerView) view).setLayoutManager(new LinearLayoutManager(activity));
    return view;
  }

  static View row(RecyclerView list, int position) throws InterruptedException {
    // A view holder exists only after a layout pass, and frames come only as the clock ticks, so
    // the test scrolls and then awaits.
    list.scrollToPosition(position);
    await(() -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** Scrolls down row by row to the loading row (it comes 100 ms after a full page); waits for the next page. */
  static void loadMore(RecyclerView list, List<?> items, int expected) throws Exception {
    // 150 ms covers the 100 ms delay before the loading row appears.
    tick(150);
    int loadingRow = items.size();
    // Visits every row up to the loading row at position items.size(): positions 0 to 10 after a
    // page of 10. This shows the adapter that the end was reached.
    for (int position = 0; position <= loadingRow; position++)
      row(list, position);
    await(() -> items.size() == expected);
  }

  static int last(List<Integer> states) {
    return states.get(states.size() - 1);
  }

  @Test
  public void listPageLoadsRetriesAndPagesOn() throws Exception {
    // The one-element array lets the route's lambda read a flag the test flips. While it is true
    // the route answers 500; once it is false the route answers null and the page goes through.
    boolean[] fail = {true};
    items(25, (q, b) -> fail[0] ? 500 : null);
    ListPage page = show(ListPage::new);
    BaseNotificationsAdapter adapter = new BaseNotificationsAdapter() {
      // Every request asks for 10 whatever count the adapter passes, so 25 items arrive as pages
      // of 10, 10 and 5.
      public Call<List<NotificationModel>> generateCall(int start, int count) { return api().items(start, 10); }
    };
    List<Integer> states = new ArrayList<>();
    adapter.addListener(recorder(states));
    BaseNotificationsAdapter.attachToListPage(page, adapter, true);
    // The loading view shows right after attaching, before any reply has come.
    assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
    await(() -> page.getErrorView().getVisibility() == View.VISIBLE);
    fail[0] = false;
    // The retry view sends the first page again, now with the route answering normally.
    page.getRetryView().performClick();
    await(() -> adapter.items.size() == 10);
    assertEquals(View.GONE, page.getErrorView().getVisibility());
    loadMore(page.getListView(), adapter.items, 20);
    // State 4 was reported during the second page.
    assertTrue(states.contains(4));
    loadMore(page.getListView(), adapter.items, 25);
    // After the short last page of 5, the last recorded state is 7.
    assertEquals(7, last(states));
    // Ids 0 to 24 in order show that no page was skipped or loaded twice.
    for (int i = 0; i < 25; i++)
      assertEquals(i, adapter.items.get(i).id);
  }

  @Test
  public void codeBuiltRowsPageByTheirOwnCountAndRetryFromTheirRows() throws Exception {
    boolean[] fail = {true};
    items(10, (q, b) -> fail[0] ? 500 : null);
    RecyclerViewPage page = show(a -> new RecyclerViewPage(a, null));
    InfiniteRetrofitNoLayoutAdapter<NotificationModel, RecyclerView.ViewHolder> adapter =
        new InfiniteRetrofitNoLayoutAdapter<NotificationModel, RecyclerView.ViewHolder>() {
          // Here the page size comes from eachLoadCount, so with 4 set below the 10 items arrive
          // as 4, 4 and 2.
          public Call<List<NotificationModel>> generateCall(int start, int count) { return api().items(start, eachLoadCount); }
          public RecyclerView.ViewHolder createHolder(View view, int viewType) { return new RecyclerView.ViewHolder(view) { }; }
          public void bind(RecyclerView.ViewHolder holder, int position, NotificationModel item) { ((TextView) holder.itemView).setText(item.title); }
          public int loadingLayoutId() { return R.layout.loadingmore_layout; }

          // Rows are built in code instead of inflated from a layout id.
          public View createView(ViewGroup parent, int viewType, Context context) {
            TextView view = new TextView(context);
            view.setMinHeight(300);
            return view;
          }
        };
    adapter.eachLoadCount = 4;
    page.list.setLayoutManager(new LinearLayoutManager(page.getContext()));
    page.list.setAdapter(adapter);
    // The page listens to the adapter's states, which is what shows its error panel on a failed
    // load.
    adapter.addListener(page);
    List<Integer> states = new ArrayList<>();
    adapter.addListener(recorder(states));
    // The first load is started by hand, since this adapter is not attached with attachToListPage.
    adapter.onLoadMore(0, 0);
    await(() -> page.errorPanel.getVisibility() == View.VISIBLE);
    fail[0] = false;
    page.retry.performClick();
    await(() -> adapter.items.size() == 4);
    // Row 3 shows the last item of the first page, "n3".
    assertEquals("n3", ((TextView) row(page.list, 3)).getText().toString());
    // The next page is made to fail; the loading row appears at position 4 after the delay ticked
    // here.
    fail[0] = true;
    tick(150);
    LoadingMoreLayout more = (LoadingMoreLayout) row(page.list, 4);
    // Waits until the last recorded state is 5, after the failed request.
    await(() -> last(states) == 5);
    // Gives the loading row a retry action that loads on from the current size, 4.
    more.onErrorState(() -> adapter.onLoadMore(adapter.items.size(), 1));
    fail[0] = false;
    more.findViewById(R.id.retry).performClick();
    // onLoadingState hides the row's retry button again.
    more.onLoadingState();
    assertEquals(View.GONE, more.findViewById(R.id.retry).getVisibility());
    // The retried page brings the list to 8; loadMore then fetches the last 2 to reach 10.
    await(() -> adapter.items.size() == 8);
    loadMore(page.list, adapter.items, 10);
    assertEquals(7, last(states));
    assertTrue(states.contains(4));
  }

  @Test
  public void notificationsShowTextImageAndReportClicks() throws Exception {
    // Picasso's provider supplies the context its default instance needs; without it, image
    // loading has none.
    Robolectric.setupContentProvider(PicassoProvider.class); // as Android installs the one Picasso's AAR declares
    byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_star.png"));
    // The "star.png" route serves the drawable's bytes, and the returned base URL forms each image
    // address.
    String url = on("star.png", (q, b) -> png);
    items(2, null);
    RecyclerViewPage page = show(a -> new RecyclerViewPage(a, null));
    List<NotificationModel> clicked = new ArrayList<>();
    BaseNotificationsAdapter adapter = new BaseNotificationsAdapter() {
      public Call<List<NotificationModel>> generateCall(int start, int count) { return api().items(start, 10); }
      // A null image gives a null address, which the bind below relies on.
      public String getImageAddress(NotificationModel item) { return item.image == null ? null : url + item.image; }
      public void onItemClick(NotificationModel item, NotificationViewHolder vh) { clicked.add(item); }
    };
    BaseNotificationsAdapter.attachToListPage(page, adapter, true);
    // The page's loading panel shows until the first page arrives and then hides.
    assertEquals(View.VISIBLE, page.loadingPanel.getVisibility());
    await(() -> adapter.items.size() == 2);
    assertEquals(View.GONE, page.loadingPanel.getVisibility());
    View row = row(page.list, 1);
    assertEquals("n1 d1", ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.desc)).getText());
    // The image arrives asynchronously over the network, so the test waits for the drawable.
    await(() -> ((ImageView) row.findViewById(R.id.imageView)).getDrawable() != null);
    row.performClick();
    // The click on row 1 reports the item with id 1.
    assertEquals(1, clicked.get(0).id);
    adapter.items.get(0).image = null;
    // Rebinding row 1's holder with item 0, whose image is now null, must clear the drawable left
    // from before.
    adapter.bind((BaseNotificationsAdapter.NotificationViewHolder) page.list.getChildViewHolder(row), 0, adapter.items.get(0));
    assertNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
  }

  static List<BaseAddress> addresses(String... titles) throws Exception {
    List<BaseAddress> list = new ArrayList<>();
    for (String title : titles) {
      BaseAddress address = new BaseAddress();
      address.title = title;
      address.districtTitle = "D" + title;
      // deliverPrice grows with position: 0, 12000, 24000.
      address.deliverPrice = list.size() * 12000;
      list.add(address);
    }
    // Each call replaces the route with its own list, so later calls with "New" or "Newer" also
    // return fresh single addresses.
    on("addresses", (q, b) -> list);
    return list;
  }

  @Test
  public void addressAdapterKeepsTheSelectedAddress() throws Exception {
    addresses("Home", "Work", "Shop");
    List<String> selected = new ArrayList<>();
    BaseAddressesAdapter<BaseAddress, BaseAddressesAdapter.BaseAddressViewHolder> adapter =
        new BaseAddressesAdapter<BaseAddress, BaseAddressesAdapter.BaseAddressViewHolder>() {
          public Call<List<BaseAddress>> generateCall(int start, int count) { return api().addresses(); }
          public void onAddressSelected(BaseAddress address) { selected.add(address.title); }
        };
    RecyclerView list = show(RecyclerView::new);
    list.setAdapter(adapter);
    adapter.onLoadMore(0, 0);
    await(() -> adapter.items.size() == 3);
    // With no choice made, the first address is selected.
    assertEquals("Home", adapter.getSelectedAddress().title);
    // Clicking row 2 selects "Shop" and reports it.
    row(list, 2).performClick();
    adapter.remove(0);
    // Removing "Home" at index 0 keeps "Shop" selected. Removing index 1 next takes out "Shop"
    // itself, so the selection moves to "Work", which is reported.
    adapter.deleted(0);
    assertEquals("Shop", adapter.getSelectedAddress().title);
    adapter.remove(1);
    adapter.deleted(1);
    assertEquals("Work", adapter.getSelectedAddress().title);
    BaseAddress added = addresses("New").get(0);
    // An added address becomes the selection.
    adapter.added(added);
    assertEquals(added, adapter.getSelectedAddress());
    // Editing the selected address selects the new version.
    adapter.edited(added, addresses("Newer").get(0));
    assertEquals("Newer", adapter.getSelectedAddress().title);
    // Only the click and the fallback after a delete were reported; added and edited selected
    // without a report.
    assertEquals(List.of("Shop", "Work"), selected);
  }

  @Test
  public void addressManagerKeepsItsSelectionAndReportsRows() throws Exception {
    addresses("Home", "Work", "Shop");
    // The anonymous subclass is needed to build a RetrofitAdapter; its call generator ignores the
    // position and always fetches the addresses.
    RetrofitAdapter<List<BaseAddress>, BaseAddress, RecyclerView.ViewHolder> adapter = new RetrofitAdapter<>() { };
    adapter.setRetrofitCallGenerator(new RetrofitAdapter.RetrofitCallGenerator.BaseCallGenerator<List<BaseAddress>, BaseAddress>() {
      public Call<List<BaseAddress>> generateCall(int position) { return api().addresses(); }
    });
    List<String> events = new ArrayList<>();
    AddressManager<BaseAddress> manager = new AddressManager<>(new AddressManager.AddressEventHandler<BaseAddress>() {
      public void notifyItemChanged(int pos) { adapter.notifyItemChanged(pos); }
      public void onAddressSelected(BaseAddress item) { events.add(item.title); }
      public void onItemClicked(AddressViewHolder holder, int pos, BaseAddress item) { events.add(pos + item.title); }
      public boolean supportsDistrict() { return true; }
    });
    // The manager draws and handles BaseAddress rows under its own view type.
    adapter.attachItemManager(BaseAddress.class, manager, AddressManager.VIEW_TYPE);
    RecyclerView list = show(RecyclerView::new);
    list.setAdapter(adapter);
    adapter.startLoading();
    await(() -> adapter.items.size() == 3);
    assertEquals("Home", manager.getSelectedAddress().title);
    // Home's deliverPrice of 0 shows as "Free", and Work's 12000 as the formatted amount in the
    // next assertion.
    assertEquals("Delivery: Free - DHome", ((TextView) row(list, 0).findViewById(R.id.thirdLine)).getText().toString());
    assertEquals("Delivery: ۱۲,۰۰۰ تومان - DWork", ((TextView) row(list, 1).findViewById(R.id.thirdLine)).getText().toString());
    // The events fit "New" going in at the top and being selected: row 3 is then "Shop", reported
    // as "3Shop" on the click below and then selected.
    manager.added(adapter, addresses("New").get(0));
    row(list, 3).performClick();
    ImageView check = row(list, 3).findViewById(R.id.checkbox);
    // The selected row's checkbox gets this colour filter.
    assertEquals(new PorterDuffColorFilter(0xFF388E3C, PorterDuff.Mode.SRC_ATOP), check.getColorFilter());
    adapter.remove(0);
    // Deleting "New" at index 0 and then "Shop" at index 2, the selected one, moves the selection
    // back to "Home", the last event.
    manager.itemDeleted(adapter, 0);
    adapter.remove(2);
    manager.itemDeleted(adapter, 2);
    assertEquals("Home", manager.getSelectedAddress().title);
    assertEquals(List.of("Home", "New", "3Shop", "Shop", "Home"), events);
  }
}
