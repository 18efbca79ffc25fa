package com.calrerex.templates;

import static com.calrerex.templates.Caller.api;
import static com.calrerex.templates.Caller.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.adapters.EndlessAdapter;
import com.calrerex.templates.adapters.BaseAddressesAdapter;
import com.calrerex.templates.adapters.BaseNotificationsAdapter;
import com.calrerex.templates.adapters.InfiniteRetrofitNoLayoutAdapter;
import com.calrerex.templates.adapters.managers.AddressManager;
import com.calrerex.templates.adapters.viewholders.AddressViewHolder;
import com.calrerex.templates.retro.BaseAddress;
import com.calrerex.templates.retro.NotificationModel;
import com.calrerex.templates.ui.ListPage;
import com.calrerex.templates.ui.LoadingMoreLayout;
import com.calrerex.templates.ui.RecyclerViewPage;
import com.calrerex.templates.ui.RetrofitAdapterStateListener;
import com.example.partotemplates.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.remi.adapter.RetrofitAdapter;
import retrofit2.Call;

/** T6 the older paged lists, T7 the notifications list, T8 the address lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

  static RetrofitAdapterStateListener recorder(List<Integer> states) {
    return new RetrofitAdapterStateListener() {
      public void onStateChanged(EndlessAdapter adapter, int state) {
        states.add(state);
      }

      public void setRetryCallback(RetryCallback callback) {
      }
    };
  }

  static View row(RecyclerView list, int position) {
    scroll(list, position);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  static void scroll(RecyclerView list, int position) {
    list.scrollToPosition(position);
    tick(20);
  }

  /** Scrolls down to the loading row (it comes 100 ms after a full page) and waits for the next page. */
  static void loadMore(RecyclerView list, List<?> items, int expected) throws InterruptedException {
    tick(150);
    for (int position = 0; position <= items.size(); position++)
      scroll(list, position);
    Caller.await(() -> items.size() == expected);
  }

  @Test
  public void listPageLoadsRetriesAndPagesOn() throws Exception {
    boolean[] fail = {true};
    Caller.items(25, (q, b) -> fail[0] ? 500 : null);
    Activity activity = Caller.host();
    ListPage page = new ListPage(activity);
    activity.setContentView(page);
    BaseNotificationsAdapter adapter = new BaseNotificationsAdapter() {
      public Call<List<NotificationModel>> generateCall(int start, int count) {
        return api().items(start, 10);
      }
    };
    List<Integer> states = new ArrayList<>();
    adapter.addListener(recorder(states));
    BaseNotificationsAdapter.attachToListPage(page, adapter, true);
    assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());
    Caller.await(() -> page.getErrorView().getVisibility() == View.VISIBLE);

    fail[0] = false;
    page.getRetryView().performClick();
    Caller.await(() -> adapter.items.size() == 10);
    assertEquals(View.GONE, page.getErrorView().getVisibility());
    loadMore(page.getListView(), adapter.items, 20);
    assertTrue(states.contains(4));
    loadMore(page.getListView(), adapter.items, 25);
    assertEquals(7, (int) states.get(states.size() - 1));
    for (int i = 0; i < 25; i++)
      assertEquals(i, adapter.items.get(i).id);
  }

  @Test
  public void codeBuiltRowsPageByTheirOwnCountAndRetryFromTheirRows() throws Exception {
    boolean[] fail = {true};
    Caller.items(10, (q, b) -> fail[0] ? 500 : null);
    Activity activity = Caller.host();
    RecyclerViewPage page = new RecyclerViewPage(activity, null);
    activity.setContentView(page);
    List<Integer> states = new ArrayList<>();
    InfiniteRetrofitNoLayoutAdapter<NotificationModel, RecyclerView.ViewHolder> adapter =
        new InfiniteRetrofitNoLayoutAdapter<NotificationModel, RecyclerView.ViewHolder>() {
          public Call<List<NotificationModel>> generateCall(int start, int count) {
            return api().items(start, eachLoadCount);
          }

          public View createView(ViewGroup parent, int viewType, Context context) {
            TextView view = new TextView(context);
            view.setMinHeight(300);
            return view;
          }

          public RecyclerView.ViewHolder createHolder(View view, int viewType) {
            return new RecyclerView.ViewHolder(view) {
            };
          }

          public void bind(RecyclerView.ViewHolder holder, int position, NotificationModel item) {
            ((TextView) holder.itemView).setText(item.title);
          }

          public int loadingLayoutId() {
            return R.layout.loadingmore_layout;
          }
        };
    adapter.eachLoadCount = 4;
    page.list.setLayoutManager(new LinearLayoutManager(activity));
    page.list.setAdapter(adapter);
    adapter.addListener(page);
    adapter.addListener(recorder(states));
    adapter.onLoadMore(0, 0);
    Caller.await(() -> page.errorPanel.getVisibility() == View.VISIBLE);
    fail[0] = false;
    page.retry.performClick();
    Caller.await(() -> adapter.items.size() == 4);
    assertEquals("n3", ((TextView) row(page.list, 3)).getText().toString());

    fail[0] = true;
    tick(150);
    LoadingMoreLayout more = (LoadingMoreLayout) row(page.list, 4);
    Caller.await(() -> states.get(states.size() - 1) == 5);
    more.onErrorState(() -> adapter.onLoadMore(adapter.items.size(), 1));
    fail[0] = false;
    more.findViewById(R.id.retry).performClick();
    more.onLoadingState();
    assertEquals(View.GONE, more.findViewById(R.id.retry).getVisibility());
    Caller.await(() -> adapter.items.size() == 8);
    loadMore(page.list, adapter.items, 10);
    assertEquals(7, (int) states.get(states.size() - 1));
    assertTrue(states.contains(4));
  }

  @Test
  public void notificationsShowTextImageAndReportClicks() throws Exception {
    Robolectric.setupContentProvider(PicassoProvider.class); // as Android installs the one Picasso's AAR declares
    byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_star.png"));
    String url = Caller.on("star.png", (q, b) -> png);
    Caller.items(2, null);
    Activity activity = Caller.host();
    RecyclerViewPage page = new RecyclerViewPage(activity, null);
    activity.setContentView(page);
    List<NotificationModel> clicked = new ArrayList<>();
    BaseNotificationsAdapter adapter = new BaseNotificationsAdapter() {
      public Call<List<NotificationModel>> generateCall(int start, int count) {
        return api().items(start, 10);
      }

      public String getImageAddress(NotificationModel item) {
        return url + item.image;
      }

      public void onItemClick(NotificationModel item, NotificationViewHolder vh) {
        clicked.add(item);
      }
    };
    BaseNotificationsAdapter.attachToListPage(page, adapter, true);
    assertEquals(View.VISIBLE, page.loadingPanel.getVisibility());
    Caller.await(() -> adapter.items.size() == 2);
    assertEquals(View.GONE, page.loadingPanel.getVisibility());
    View row = row(page.list, 1);
    assertEquals("n1", ((TextView) row.findViewById(R.id.title)).getText().toString());
    assertEquals("d1", ((TextView) row.findViewById(R.id.desc)).getText().toString());
    Caller.await(() -> ((ImageView) row.findViewById(R.id.imageView)).getDrawable() != null);
    row.performClick();
    assertEquals(1, clicked.get(0).id);
  }

  static List<BaseAddress> addresses(String... titles) {
    List<BaseAddress> list = new ArrayList<>();
    for (String title : titles) {
      BaseAddress a = new BaseAddress();
      a.title = title;
      a.fullAddress = title + " street";
      a.districtTitle = "D" + title;
      a.deliverPrice = list.size() * 12000;
      list.add(a);
    }
    return list;
  }

  @Test
  public void addressAdapterKeepsTheSelectedAddress() throws Exception {
    Caller.on("addresses", (q, b) -> addresses("Home", "Work", "Shop"));
    Activity activity = Caller.host();
    List<String> selected = new ArrayList<>();
    BaseAddressesAdapter<BaseAddress, BaseAddressesAdapter.BaseAddressViewHolder> adapter =
        new BaseAddressesAdapter<BaseAddress, BaseAddressesAdapter.BaseAddressViewHolder>() {
          public Call<List<BaseAddress>> generateCall(int start, int count) {
            return api().addresses();
          }

          public void onAddressSelected(BaseAddress address) {
            selected.add(address.title);
          }
        };
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    adapter.onLoadMore(0, 0);
    Caller.await(() -> adapter.items.size() == 3);
    assertEquals("Home", adapter.getSelectedAddress().title);
    row(list, 2).performClick();
    adapter.remove(0);
    adapter.deleted(0);
    assertEquals("Shop", adapter.getSelectedAddress().title);
    adapter.remove(1);
    adapter.deleted(1);
    assertEquals("Work", adapter.getSelectedAddress().title);
    BaseAddress added = addresses("New").get(0);
    adapter.added(added);
    assertEquals(added, adapter.getSelectedAddress());
    adapter.edited(added, addresses("Newer").get(0));
    assertEquals("Newer", adapter.getSelectedAddress().title);
    assertEquals(Arrays.asList("Shop", "Work"), selected);
  }

  @Test
  public void addressManagerKeepsItsSelectionAndReportsRows() throws Exception {
    Caller.on("addresses", (q, b) -> addresses("Home", "Work", "Shop"));
    Activity activity = Caller.host();
    RetrofitAdapter<List<BaseAddress>, BaseAddress, RecyclerView.ViewHolder> adapter = new RetrofitAdapter<>() {
    };
    adapter.setRetrofitCallGenerator(new RetrofitAdapter.RetrofitCallGenerator.BaseCallGenerator<List<BaseAddress>, BaseAddress>() {
      public Call<List<BaseAddress>> generateCall(int position) {
        return api().addresses();
      }
    });
    List<String> events = new ArrayList<>();
    AddressManager<BaseAddress> manager = new AddressManager<>(new AddressManager.AddressEventHandler<BaseAddress>() {
      public void notifyItemChanged(int pos) {
        adapter.notifyItemChanged(pos);
      }

      public void onAddressSelected(BaseAddress item) {
        events.add(item.title);
      }

      public void onItemClicked(AddressViewHolder holder, int pos, BaseAddress item) {
        events.add(pos + item.title);
      }

      public boolean supportsDistrict() {
        return true;
      }
    });
    adapter.attachItemManager(BaseAddress.class, manager, AddressManager.VIEW_TYPE);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    adapter.startLoading();
    Caller.await(() -> adapter.items.size() == 3);
    assertEquals("Home", manager.getSelectedAddress().title);
    assertEquals("Delivery: Free - DHome", ((TextView) row(list, 0).findViewById(R.id.thirdLine)).getText().toString());
    assertEquals("Delivery: ۱۲,۰۰۰ تومان - DWork", ((TextView) row(list, 1).findViewById(R.id.thirdLine)).getText().toString());

    manager.added(adapter, addresses("New").get(0));
    row(list, 3).performClick();
    ImageView check = row(list, 3).findViewById(R.id.checkbox);
    assertEquals(new PorterDuffColorFilter(0xFF388E3C, PorterDuff.Mode.SRC_ATOP), check.getColorFilter());
    adapter.remove(0);
    manager.itemDeleted(adapter, 0);
    adapter.remove(2);
    manager.itemDeleted(adapter, 2);
    assertEquals("Home", manager.getSelectedAddress().title);
    assertEquals(Arrays.asList("Home", "New", "3Shop", "Shop", "Home"), events);
  }
}
