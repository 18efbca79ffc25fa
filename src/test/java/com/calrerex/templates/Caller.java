package com.calrerex.templates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrerex.templates.retro.BankPortal;
import com.calrerex.templates.retro.BaseAddress;
import com.calrerex.templates.retro.BaseResponse;
import com.calrerex.templates.retro.Credit;
import com.calrerex.templates.retro.NotificationModel;
import com.calrerex.templates.retro.UpdateModel;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * What a caller of the templates library brings: a host activity, a Retrofit service (made by
 * Templates) and a tiny server on 127.0.0.1 whose paths answer through functions set by the tests.
 */
public final class Caller {
  public interface Api {
    @GET("items") Call<List<NotificationModel>> items(@Query("start") int start, @Query("count") int count);
    @GET("addresses") Call<List<BaseAddress>> addresses();
    @GET("update") Call<UpdateModel> update();
    @GET("base") Call<BaseResponse> base();
    @GET("credit") Call<Credit> credit();
    @GET("portals") Call<List<BankPortal>> portals();
    @Multipart @POST("echo") Call<String> upload(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);
  }

  /** An answer: an Integer is a bare status, a String or bytes are sent as they are, else JSON. */
  public interface Route {
    Object answer(Map<String, String> query, String body) throws Exception;
  }

  private static final Map<String, Route> routes = new ConcurrentHashMap<>();
  private static String url;

  private Caller() {
  }

  public static BaseAppCompatActivity host() {
    return host(BaseAppCompatActivity.class);
  }

  /**
   * Frames then come only as the clock moves on (tick, await): with Robolectric's default every
   * frame moves the clock itself, so an endless progress animation would keep the looper busy.
   */
  public static <T extends Activity> T host(Class<T> type) {
    ShadowChoreographer.setPaused(true);
    return Robolectric.buildActivity(type).setup().get();
  }

  /** Lets the main looper's clock run on, for frames, posted delays and animations. */
  public static void tick(long millis) {
    for (long t = 0; t < millis; t += 10)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
  }

  /** Runs the looper on in frames until the condition holds (network replies come meanwhile). */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      tick(20);
      Thread.sleep(20);
    }
    tick(20);
  }

  public static synchronized String on(String path, Route route) throws IOException {
    if (url == null) {
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null)
          for (String pair : raw.split("&"))
            query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
        Route route1 = routes.get(exchange.getRequestURI().getPath().substring(1));
        Object answer;
        try {
          answer = route1.answer(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
          answer = 500;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer instanceof String
            ? ((String) answer).getBytes(StandardCharsets.UTF_8) : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        boolean bare = answer instanceof Integer;
        exchange.sendResponseHeaders(bare ? (Integer) answer : 200, bare ? -1 : bytes.length);
        if (!bare)
          exchange.getResponseBody().write(bytes);
        exchange.close();
      });
      server.start();
      url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
    routes.put(path, route);
    return url;
  }

  public static Api api() {
    return Templates.createRetrofitService(Api.class, url);
  }

  /** Serves "items" pages out of total notifications, "count" of them from "start". */
  public static void items(int total, Route before) throws IOException {
    on("items", (query, body) -> {
      Object early = before == null ? null : before.answer(query, body);
      if (early != null)
        return early;
      List<NotificationModel> page = new ArrayList<>();
      int start = Integer.parseInt(query.get("start"));
      for (int i = start; i < Math.min(total, start + Integer.parseInt(query.get("count"))); i++) {
        NotificationModel n = new NotificationModel();
        n.id = i;
        n.title = "n" + i;
        n.desc = "d" + i;
        n.image = "star.png";
        page.add(n);
      }
      return page;
    });
  }
}
