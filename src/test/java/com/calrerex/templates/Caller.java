package com.calrerex.templates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrerex.templates.retro.*;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.*;

/**
 * What a caller of the templates library brings: a host activity, a Retrofit service made by
 * Templates, and a server on 127.0.0.1 whose paths answer through functions the tests set.
 */
public final class Caller {
  public interface Api {
    @GET("items") Call<List<NotificationModel>> items(@Query("start") int start, @Query("count") int count);
    @GET("addresses") Call<List<BaseAddress>> addresses();
    @GET("base") Call<BaseResponse> base();
    @Multipart @POST("echo") Call<String> upload(@PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);
  }

  /** An answer: an Integer is a bare status, a String or bytes go as they are, anything else as JSON. */
  public interface Route {
    Object answer(Map<String, String> query, String body) throws Exception;
  }

  private static final Map<String, Route> routes = new ConcurrentHashMap<>();
  private static String url;

  public static BaseAppCompatActivity host() {
    return host(BaseAppCompatActivity.class);
  }

  /** Frames then come only as the clock moves (tick): else an endless progress animation keeps the looper busy. */
  public static <T extends Activity> T host(Class<T> type) {
    ShadowChoreographer.setPaused(true);
    return Robolectric.buildActivity(type).setup().get();
  }

  public static void tick(long millis) {
    for (long t = 0; t < millis; t += 10)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
  }

  /** Runs the looper on in frames until the condition holds (network replies come meanwhile). */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      tick(20);
    }
    tick(20);
  }

  public static synchronized String on(String path, Route route) throws Exception {
    if (url == null) {
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
        Map<String, String> query = new HashMap<>();
        if (exchange.getRequestURI().getQuery() != null)
          for (String pair : exchange.getRequestURI().getQuery().split("&"))
            query.put(pair.split("=")[0], pair.split("=")[1]);
        Object answer;
        try {
          answer = routes.get(exchange.getRequestURI().getPath().substring(1))
              .answer(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
          answer = 500;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
            : (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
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

  /** Serves "items": "count" of total notifications from "start", unless before answers first. */
  public static void items(int total, Route before) throws Exception {
    on("items", (query, body) -> {
      Object early = before == null ? null : before.answer(query, body);
      List<NotificationModel> page = new ArrayList<>();
      for (int i = Integer.parseInt(query.get("start")), n = i + Integer.parseInt(query.get("count")); i < Math.min(total, n); i++) {
        NotificationModel item = new NotificationModel();
        item.id = i;
        item.title = "n" + i;
        item.desc = "d" + i;
        item.image = "star.png";
        page.add(item);
      }
      return early != null ? early : page;
    });
  }
}
