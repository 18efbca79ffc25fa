/*
 * Robolectric tests for the lib.remi adapters and ListPage. The two paging tests start a JDK
 * HttpServer on a free local port. Its /items handler answers with a JSON list of "item N" strings
 * starting at the from query. pagingAdapter points a Retrofit Pages client at that server, and the
 * tests drive a RetrofitAdapter shown through AppHost by scrolling and calling startLoading until
 * its state field reaches the awaited value. A flag or future in each server makes one request
 * fail or wait, so the error, retry and overlapping-load paths are reached on purpose. The other
 * tests build rows with the rows helper and tell layouts apart by whether a row has an
 * android.R.id.text2 view, which only simple_list_item_2 provides.
 */
package lib.remi.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.AppHost;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.remi.widget.AdapterLoadMoreLayout;
import lib.remi.widget.ListPage;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** R1, R2: the lib.remi adapters. */
@RunWith(RobolectricTestRunner.class)
public class RemiAdaptersTest {

  /**
   * Retrofit turns items(n) into a GET of items?from=n below the base URL, and the Gson converter
   * reads the JSON array reply into a list of strings. The handlers read from by stripping "from="
   * from the raw query, so this must stay the only query parameter.
   */
  interface Pages {
    @GET("items")
    Call<List<String>> items(@Query("from") int from);
  }

  /**
   * Works for both layouts used here, since simple_list_item_1 and simple_list_item_2 each contain
   * a view with id text1. An item of 7 shows as "7".
   */
  private static void text(RecyclerView.ViewHolder holder, Object item) {
    ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(String.valueOf(item));
  }

  /** R1: pages of 10 from a server of 25 items, the load-more row between them, a failed page retried from the row. */
  @Test
  public void retrofitAdapterPagesWithItsLoadMoreRow() throws IOException {
    // Starts true so that only the first request for the page from 20 fails. getAndSet clears it
    // in that same request, so the retry succeeds.
    AtomicBoolean failLastPage = new AtomicBoolean(true);
    // Port 0 lets the system pick a free port, which pagingAdapter reads back through
    // getAddress().
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/items", exchange -> {
      // A query of "from=20" leaves "20"; any other parameter in the query would make parseInt
      // throw.
      int from = Integer.parseInt(exchange.getRequestURI().getQuery().replace("from=", ""));
      List<String> page = new ArrayList<>();
      // Pages hold up to 10 items and stop at 25: from 0 gives items 0–9, from 10 gives 10–19, and
      // from 20 gives only 20–24.
      for (int i = from; i < Math.min(from + 10, 25); i++)
        page.add("item " + i);
      byte[] body = new Gson().toJson(page).getBytes(StandardCharsets.UTF_8);
      // The && evaluates getAndSet only when from is 20, so the first two pages leave the flag
      // set. The failing reply still carries a body of the declared length.
      exchange.sendResponseHeaders(from == 20 && failLastPage.getAndSet(false) ? 500 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    RetrofitAdapter<List<String>, Object, RecyclerView.ViewHolder> adapter = pagingAdapter(server, 10);
    List<Integer> states = new ArrayList<>();
    // Records each state value the adapter reports, in order, for the comparison at the end.
    adapter.addObserver(states::add);
    RecyclerView list = AppHost.list(adapter);
    adapter.startLoading();
    // Each check scrolls to the last row, which is how the next page gets requested. The loop ends
    // once the third request, from 20, has come back with 500.
    AppHost.waitFor(() -> { // the user keeps scrolling to the end
      list.scrollToPosition(adapter.getItemCount() - 1);
      return adapter.state == AdapterStates.LOADINGMORE_ERROR;
    });
    // Position 20 follows the two loaded pages of 10 (items 0–19), so it is the load-more row,
    // which shows its retry view while that page is in error.
    View row = list.findViewHolderForAdapterPosition(20).itemView;
    assertTrue(row instanceof AdapterLoadMoreLayout);
    assertEquals(View.VISIBLE, row.findViewById(R.id.retry).getVisibility());
    // Retries the page from 20. The flag is now false, so the server answers 200 with items 20–24.
    row.findViewById(R.id.retry).performClick();
    AppHost.waitFor(() -> adapter.state == AdapterStates.DONE);
    server.stop(0);
    // 10 + 10 + 5 items; once the state is DONE, the count includes no load-more row.
    assertEquals(25, adapter.getItemCount());
    assertEquals("item 24", adapter.items.get(24));
    // The whole sequence of reported states, including those of the failed and retried last page,
    // must match exactly; one notification more or fewer breaks this assertion.
    assertEquals(List.of(0, 2, 0, 4, 0, 4, 5, 4, 3), states);
  }

  /** R1: load-more after a failed reload extends the list; a reload during load-more replaces it. */
  @Test
  public void retrofitAdapterReloadAndLoadMoreKeepApart() throws IOException {
    // Off at first so that the first page loads. It is set later to make a reload from 0 fail,
    // then cleared before the second reload.
    AtomicBoolean failReload = new AtomicBoolean();
    // Keeps the request for the page from 40 open until the test completes it. The server gets no
    // executor, so its handlers run on the server's one thread, and a reload sent meanwhile is
    // also not answered until then.
    CompletableFuture<Void> held = new CompletableFuture<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/items", exchange -> {
      int from = Integer.parseInt(exchange.getRequestURI().getQuery().replace("from=", ""));
      if (from == 40)
        held.join();
      List<String> page = new ArrayList<>();
      // Pages are a full 20 items for every from, so paging has no last page in this test.
      for (int i = from; i < from + 20; i++)
        page.add("item " + i);
      byte[] body = new Gson().toJson(page).getBytes(StandardCharsets.UTF_8);
      // Only the page from 0, which a reload asks for, fails, and only while failReload is set.
      exchange.sendResponseHeaders(from == 0 && failReload.get() ? 500 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    RetrofitAdapter<List<String>, Object, RecyclerView.ViewHolder> adapter = pagingAdapter(server, 20);
    RecyclerView list = AppHost.list(adapter);
    adapter.startLoading();
    // 21 is the first page of 20 plus the load-more row.
    AppHost.waitFor(() -> adapter.getItemCount() == 21);
    failReload.set(true);
    // A second startLoading reloads from 0, which now gets 500.
    adapter.startLoading();
    AppHost.waitFor(() -> adapter.state == AdapterStates.REFRESH_ERROR);
    // After the failed reload, scrolling to the end still requests the page from 20, and IDLE
    // marks its success.
    AppHost.waitFor(() -> { // scrolling on loads the next page, from 20
      list.scrollToPosition(adapter.getItemCount() - 1);
      return adapter.state == AdapterStates.IDLE;
    });
    // 41 is 40 items plus the load-more row, with item 0 still first: the failed reload left the
    // list in place, and the load-more appended to it.
    assertEquals(List.of(41, "item 0"), List.of(adapter.getItemCount(), adapter.items.get(0)));
    failReload.set(false);
    // The next scroll requests the page from 40, which the server holds, so the adapter stays in
    // LOADINGMORE.
    AppHost.waitFor(() -> { // the page from 40 is held while the user reloads
      list.scrollToPosition(adapter.getItemCount() - 1);
      return adapter.state == AdapterStates.LOADINGMORE;
    });
    // The reload starts while the load-more is still pending; only after this is the held page
    // released.
    adapter.startLoading();
    held.complete(null);
    // Both the held page and the reload must have finished, hence the isLoading check next to the
    // state check.
    AppHost.waitFor(() -> adapter.state == AdapterStates.IDLE && !adapter.isLoading());
    server.stop(0);
    // 21 again: the reload's page of 20 plus the row replaced the list, and the page from 40 added
    // nothing.
    assertEquals(List.of(21, "item 0"), List.of(adapter.getItemCount(), adapter.items.get(0)));
  }

  /** A RetrofitAdapter that pages through the server's items in one-line rows. */
  private static RetrofitAdapter<List<String>, Object, RecyclerView.ViewHolder> pagingAdapter(HttpServer server, int pageContentCount) {
    // Retrofit needs the base URL to end with "/" so that the relative path items resolves under
    // it.
    Pages pages = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
        .addConverterFactory(GsonConverterFactory.create()).build().create(Pages.class);
    RetrofitAdapter<List<String>, Object, RecyclerView.ViewHolder> adapter = new RetrofitAdapter<>() {
    };
    // The position the adapter passes becomes the from query, which the server treats as the index
    // of the first item to return. setPageContentCount returns the generator, so its result can go
    // straight to the setter.
    adapter.setRetrofitCallGenerator(new RetrofitAdapter.RetrofitCallGenerator.BaseCallGenerator<List<String>, Object>() {
      public Call<List<String>> generateCall(int position) {
        return pages.items(position);
      }
    }.setPageContentCount(pageContentCount));
    // Strings get view type 0 with simple_list_item_1 rows, the same type that is passed as the
    // last argument.
    adapter.attachItemManager(String.class, rows(0, android.R.layout.simple_list_item_1), 0);
    return adapter;
  }

  /** A custom error layout without a retry view. */
  @Test
  public void listPageWithoutRetryView() {
    // The layout given as errorStateLayoutId has no retry view. There is no assertion, so the test
    // passes as long as building the page and calling handleRetry throw nothing.
    new ListPage(AppHost.activity(), Robolectric.buildAttributeSet()
        .addAttribute(R.attr.errorStateLayoutId, "@layout/listpage_empty").build()).handleRetry(() -> {
        });
  }

  private static <E> MultiViewTypeArrayAdapter.ItemManager<E, RecyclerView.ViewHolder> rows(int viewType, int layoutId) {
    // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass in createHolder. map
    // ties the chosen view type to the layout, and every item gets that view type whatever its
    // position.
    return new MultiViewTypeArrayAdapter.LayoutMapperItemManager<E, RecyclerView.ViewHolder>() {
      public int getViewType(E item, int position) {
        return viewType;
      }

      public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, E item) {
        text(holder, item);
      }

      public RecyclerView.ViewHolder createHolder(View view, int viewType) {
        return new RecyclerView.ViewHolder(view) {
        };
      }
    }.map(viewType, layoutId);
  }

  /** R2: the item's class or view type picks the layout, through item managers or through the inflaters. */
  @Test
  public void multiTypeAndInflaterAdapters() {
    MultiViewTypeArrayAdapter<Object, RecyclerView.ViewHolder> multi = new MultiViewTypeArrayAdapter<>();
    MultiViewTypeArrayAdapter.ItemManager<Integer, RecyclerView.ViewHolder> numbers = rows(2, android.R.layout.simple_list_item_2);
    // Strings map to view type 1 with one-line rows, and Integers map to type 2 with two-line
    // rows.
    multi.attachItemManager(String.class, rows(1, android.R.layout.simple_list_item_1), 1);
    multi.attachItemManager(Integer.class, numbers, 2);
    multi.addAll(List.of("a", 7));
    RecyclerView list = AppHost.list(multi);
    // Row 0 holds "a", a one-line row with no text2; row 1 holds 7, a two-line row.
    assertNull(list.getChildAt(0).findViewById(android.R.id.text2));
    assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2));
    assertEquals("7", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    assertSame(numbers, multi.getItemManager(2));
    List<Object> clicked = new ArrayList<>();
    // The listener is registered for view type 2 only, so the click on "a" (type 1) adds nothing
    // and the click on 7 adds 7.
    multi.setItemClickListener(2, (holder, position, item) -> clicked.add(item));
    multi.onItemClick(list.getChildViewHolder(list.getChildAt(0)), 0, "a");
    multi.onItemClick(list.getChildViewHolder(list.getChildAt(1)), 1, 7);
    assertEquals(List.of(7), clicked);

    // Integers map to type 2. The third item below reports type 2 itself through HasViewType, and
    // the test expects it to get the two-line layout as well. "a" is not mapped and gets the
    // LayoutIdMapper's default one-line layout.
    ItemViewTypeMapper types = new ItemViewTypeMapper().map(Integer.class, 2);
    LayoutIdMapper layouts = new LayoutIdMapper(android.R.layout.simple_list_item_1).map(2, android.R.layout.simple_list_item_2);
    // The same checks run once with a plain inflater and once with the data-binding inflater. Both
    // wrap the root view in an empty anonymous holder.
    List<ViewHolderInflater<RecyclerView.ViewHolder>> inflaters = List.of(
        new BaseViewHolderInflater<>((view, viewType) -> new RecyclerView.ViewHolder(view) {
        }, layouts),
        new BaseDataBindingViewHolderInflater<>((binding, viewType) -> new RecyclerView.ViewHolder(binding.getRoot()) {
        }, layouts));
    for (ViewHolderInflater<RecyclerView.ViewHolder> inflater : inflaters) {
      ViewHolderInflaterAdapter<Object, RecyclerView.ViewHolder> adapter = new ViewHolderInflaterAdapter<>() {
        public int getItemViewType(int position) {
          // Passes the whole item list, the item and its position to the type mapper.
          return types.getViewType(items, items.get(position), position);
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
          text(holder, items.get(position));
        }
      };
      adapter.attachViewHolderInflater(inflater);
      // Rows 1 and 2 reach view type 2 by different routes: 7 through the Integer mapping, and the
      // lambda through HasViewType.
      adapter.addAll(List.of("a", 7, (HasViewType) () -> 2));
      // A fresh RecyclerView for each inflater keeps the two runs apart.
      list = AppHost.list(adapter);
      assertNull(list.getChildAt(0).findViewById(android.R.id.text2));
      assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2));
      assertNotNull(list.getChildAt(2).findViewById(android.R.id.text2));
    }
  }
}
