/*
 * Exercises the data side of the templates library without a UI. Templates' request helpers are
 * checked against the multipart body the Caller server echoes back. The test also reads Zone's
 * bundled province and city lists, works through Bucket's counts and prices, and checks how Gson
 * fills the retro response models from JSON.
 */
package com.calrerex.templates;

import static com.calrerex.templates.Caller.api;
import static org.junit.Assert.*;

import android.content.Context;

import com.calrerex.templates.retro.*;
import com.calrerex.templates.utils.Bucket;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** T5 request helpers, T9 provinces and cities, T10 the shopping cart, T15 the response models (as Gson reads them). */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

  @Test
  public void requestHelpersBuildMapsAndMultipartParts() throws Exception {
    // generateHashMap pairs the keys with the values in order, giving name to "Sara" and age to
    // 30.
    HashMap<String, Object> fields = Templates.generateHashMap(new String[]{"name", "age"}, "Sara", 30);
    assertEquals("list", Templates.createDefaultHashMap("list").get("method"));
    assertTrue(Templates.createDefaultHashMap().containsKey("device"));
    // An empty method name leaves the "method" key out, while "list" sets it.
    assertFalse(Templates.createDefaultHashMap("").containsKey("method"));
    File file = File.createTempFile("photo", ".jpg");
    Files.write(file.toPath(), new byte[]{1, 2, 3});
    // The echo route returns the raw request body as a JSON string, so the test can search the
    // multipart text.
    Caller.on("echo", (q, body) -> new Gson().toJson(body));
    String sent = api().upload(Templates.multipartHashMap(fields), Templates.createPartFrom("pic", file)).execute().body();
    // The age part carries its value "30" as text, hence Content-Length 2.
    assertTrue(sent, sent.contains("name=\"age\"\r\nContent-Transfer-Encoding: binary\r\nContent-Type: multipart/form-data; charset=utf-8\r\nContent-Length: 2\r\n\r\n30\r\n"));
    // The file part names the temp file and carries the 3 bytes written above.
    assertTrue(sent, sent.contains("name=\"pic\"; filename=\"" + file.getName() + "\"\r\nContent-Type: multipart/form-data\r\nContent-Length: 3\r\n"));
    assertEquals(3, Templates.createRequestBody("abc").contentLength());
    List<String> seen = new ArrayList<>();
    // iterateList calls back with index, item and the extra argument, so "a" and "b" give "0a!"
    // and "1b!".
    Templates.iterateList(List.of("a", "b"), (i, item, extra) -> seen.add(i + item + extra), "!");
    assertEquals(List.of("0a!", "1b!"), seen);
  }

  @Test
  public void provincesListTheirZonesAndCities() {
    Context context = RuntimeEnvironment.getApplication();
    Map<String, Integer> zones = new HashMap<>();
    for (Zone zone : Zone.loadStates(context))
      zones.put(zone.state, zone.zone);
    assertEquals(Map.of("تهران", 1, "اصفهان", 2, "فارس", 3), zones);
    List<Zone> cities = Zone.loadCities(context, "فارس");
    // The count, the first city's name and its id are checked together: two cities, with the first
    // one's id 6.
    assertEquals("2 شیراز 6", cities.size() + " " + cities.get(0).city + " " + cities.get(0).id);
    // A null province gives an empty list, not an exception.
    assertTrue(Zone.loadCities(context, null).isEmpty());
  }

  static Product product(long id, int price) {
    Product p = new Product();
    p.id = id;
    p.price = price;
    return p;
  }

  @Test
  public void bucketCountsProductsAndPricesTheOrder() {
    Bucket bucket = new Bucket();
    List<Integer> counts = new ArrayList<>();
    bucket.addContentChangeListener((b, count) -> counts.add(count));
    bucket.increase(product(1, 5000));
    // increase returns the product's new count, so a second add of product 1 gives 2.
    assertEquals(2, bucket.increase(product(1, 5000)));
    bucket.increase(product(2, 700));
    // decrease returns the new count. Afterwards getItems(true) leaves out product 2, now at zero,
    // while getItems() still holds it.
    assertEquals(0, bucket.decrease(product(2, 700)));
    assertEquals(1, bucket.getItems(true).size());
    assertEquals(2, bucket.getItems().size());
    bucket.setAddress(new BaseAddress());
    bucket.getAddress().deliverPrice = 2000;
    bucket.setSeller(new BaseSeller());
    bucket.getSeller().taxAmount = 9;
    bucket.setDiscount(new Discount());
    bucket.getDiscount().discountAmountPercent = 10;
    bucket.getDiscount().maxDiscountAmount = 1000;
    // The asserted totals work out from two of product 1 at 5000, or 10000. Ten percent off,
    // capped at 1000, takes 1000; delivery adds 2000, giving 11000; the 9% tax then makes 11990.
    // The (true, false) call gives the untaxed 11000. The (false) call drops the discount: 12000 ×
    // 1.09 = 13080.
    assertEquals(11990, bucket.getTotalPrice());
    assertEquals(11000, bucket.getTotalPrice(true, false));
    assertEquals(13080, bucket.getTotalPrice(false));
    // The listener last reported a total count of 2; after reset it reports 0.
    assertEquals(2, (int) counts.get(counts.size() - 1));
    bucket.reset();
    assertEquals(0, bucket.getTotalPrice());
    assertEquals(0, (int) counts.get(counts.size() - 1));
  }

  static <T> T read(String json, Class<T> type) {
    return new Gson().fromJson(json, type);
  }

  @Test
  public void responseModelsReadTheServersAnswers() {
    UpdateModel update = read("{\"error\":0,\"forceUpdate\":true,\"latestVersionCode\":15,\"dialog\":{\"showDialog\":true,\"title\":\"New\"}}", UpdateModel.class);
    // The dialog is valid while showDialog is set and it has not been shown; marking it shown
    // makes it invalid.
    assertTrue(update.isSuccess() && update.forceUpdate && update.latestVersionCode == 15 && update.dialog.isValid());
    update.dialog.shown = true;
    assertFalse(update.dialog.isValid());
    BaseResponse base = read("{\"success\":false,\"error\":0,\"message\":\"no\"}", BaseResponse.class);
    // isSuccess is false here although error is 0, following the "success" field.
    assertEquals("false no", base.isSuccess() + " " + base.getMessage());
    Credit credit = read("{\"error\":2,\"credit\":500,\"token\":99,\"payLink\":\"p\"}", Credit.class);
    // Error 2 is not a success; the other fields are still read.
    assertEquals("false 500 99 p", credit.isSuccess() + " " + credit.credit + " " + credit.token + " " + credit.payLink);
    BankPortal portal = read("{\"id\":4,\"title\":\"Bank\",\"logo\":\"l.png\"}", BankPortal.class);
    assertEquals("Bank l.png 4", portal.title + " " + portal.logo + " " + portal.id);
    NotificationModel note = read("{\"ID\":7,\"content\":\"c\",\"title\":\"t\",\"image\":\"i.png\"}", NotificationModel.class);
    // Gson maps "ID" to id and "content" to desc.
    assertEquals("7 t c i.png", note.id + " " + note.title + " " + note.desc + " " + note.image);
  }
}
