/*
 * Robolectric tests of the push client: registration and its reported id, showing pushes as
 * notifications, reporting taps, the install counter, topic calls and push commands. deliver
 * builds a data message with a fresh message id, hands it to FirebaseService and runs the jobs it
 * enqueued through ServiceHost. posted reads the result from the shadow notification manager,
 * while userIntent and nextActivity follow what a tap or a command starts. Tests that need
 * Firebase wrap their steps in withFirebase, and topic calls go through offMain.
 */
package com.zaltelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.AppHost;
import com.calrerex.fhirp2.ServiceHost;
import com.calrerex.fhirp2.SplashActivity;
import com.calrerex.fhirp2.TestServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * Z1 to Z5, the push client: pushes are handed to FirebaseService as Google Play services would, the
 * work it enqueues runs as the job scheduler would (ServiceHost), and taps fire the posted intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class PushTest {
  /**
   * A notification push with id 7, a title and a text, whose open command is type 2; its tap leads
   * to the splash screen.
   */
  private static final String NOTE =
      "{\"args\":{\"id\":\"7\",\"title\":\"New words\",\"content\":\"Ten new words\"},\"open_command\":{\"type\":2}}";
  /**
   * Counts the messages delivered so far in this test. JUnit makes a new instance for each test,
   * so the first message of each test is m-1.
   */
  private int sent;

  /**
   * Building the client with no Firebase app set up reports the stored zaltelio_id as the unique
   * id.
   */
  @Test
  public void z1StartRegistersTheDeviceAndReportsFailures() {
    AppHost.launch();
    String id = Easify.prefs.getString("zaltelio_id", null);
    assertNotNull(Zaltelio.getInstance());
    assertEquals(List.of(id), build());
    // With Firebase set up, the id is the messaging token; Google's servers can't be had here.
    withFirebase(() -> assertTrue(build().get(0) instanceof IOException));
  }

  /**
   * The notification id comes from args.id, so NOTE is posted as 7 with the title and content from
   * its args.
   */
  @Test
  public void z2PushIsShownAndItsTapOpensTheSplashScreen() throws Exception {
    AppHost.launch();
    deliver(NOTE, null);
    Notification shown = posted(7);
    assertEquals("New words", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Ten new words", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(R.drawable.ic_notification_small_24dp, shown.getSmallIcon().getResId());
    assertEquals(SplashActivity.class.getName(), userIntent(shown).getComponent().getClassName());
  }

  /**
   * Two pushes are posted as 7 and 8, from messages m-1 and m-2. Tapping 7 must report m-1, the
   * tapped message, not the latest one. The tap starts ClickReportService, which opens the splash
   * screen, posts a click report with install_count 1 and stops itself.
   */
  @Test
  public void z3TapReportsTheClickThenOpensTheSplashScreen() throws Exception {
    StandInServer server = TestServer.get();
    AppHost.launch();
    deliver(NOTE, null);
    deliver(NOTE.replace("\"7\"", "\"8\""), null);
    posted(7).contentIntent.send();
    // The started service runs only when ServiceHost runs it, and the test waits until it has
    // stopped itself before reading the report.
    Service service = ServiceHost.runStartedService();
    assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
    AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf());
    StandInServer.PushRequest click = server.pushRequests().get(server.pushRequests().size() - 1);
    assertEquals("report", click.endpoint);
    assertEquals(200, click.status);
    assertEquals("click", click.fields.get("action"));
    assertEquals("m-1", click.fields.get("message_id"));
    assertEquals("1", click.fields.get("install_count"));
    // Started again with no pending intent, as after the process died, it still only reports.
    Robolectric.buildService(ClickReportService.class).create().startCommand(0, 2);
  }

  /**
   * Two counts within one install both give 1. Moving firstInstallTime forward makes the counter
   * see a reinstall, and it gives 2.
   */
  @Test
  public void z4InstallCounterCountsReinstalls() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(List.of("1", "1"), List.of(count(), count()));
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime += 1000;
    assertEquals("2", count());
  }

  /**
   * removeTopics returns only the keys it actually removed, so city, which was never added, is
   * missing from the result. The remaining topic stays subscribed in messaging until
   * removeAllTopics clears it.
   */
  @Test
  public void z5TopicsAreAddedListedAndRemoved() {
    Application app = RuntimeEnvironment.getApplication();
    ApiProvider api = Zaltelio.getInstance().mApiProvider;
    String id = Easify.prefs.getString("zaltelio_id", null);
    Map<String, String> topics = Map.of("level", "b1", "lang", "fr");
    withFirebase(() -> {
      assertEquals(topics, offMain(() -> api.addTopics("server-key", id, "app-key", topics)));
      assertEquals(topics, offMain(() -> api.getTopics("server-key", id)));
      assertEquals(Set.of("lang"), offMain(() -> api.removeTopics("server-key", "app-key", id, Set.of("lang", "city"))));
      assertEquals(Map.of("level", "b1"), offMain(() -> api.getTopics("server-key", id)));
      assertEquals(Set.of("com.calrerex.fhirp2%level%%%b1"), FirebaseMessaging.standInSubscriptions(app));
      offMain(() -> {
        api.removeAllTopics("server-key", id);
        return null;
      });
      assertEquals(Set.of(), FirebaseMessaging.standInSubscriptions(app));
    });
  }

  /**
   * A message with neither key posts nothing, so only two notifications exist at the end. A
   * notification without args is posted as id 0 with the placeholder title.
   */
  @Test
  public void pushParsing() throws Exception {
    deliver(null, null);
    deliver("{\"open_command\":{\"type\":2}}", null);
    Notification bare = posted(0);
    assertEquals("No title found", bare.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    // An open command without args still parcels apart from the notification's own args.
    deliver("{\"args\":{\"id\":\"5\",\"title\":\"T\"},\"open_command\":{\"type\":2,\"args\":null}}", null);
    assertEquals("T", posted(5).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals(2, notifications().getAllNotifications().size());
  }

  /**
   * Type 1 with a url in a notification becomes the view intent of its tap; as a bare command, it
   * opens the url at once. Type 2 as a command opens CommandDialogActivity filled in from its
   * args, and the yes button opens the url and finishes the dialog.
   */
  @Test
  public void commandsOpenTheirUrlOrShowTheirDialog() throws Exception {
    deliver("{\"args\":{\"id\":\"1\"},\"open_command\":{\"type\":1,\"args\":{\"url\":\"https://example.org/n\"}}}", null);
    assertEquals("https://example.org/n", userIntent(posted(1)).getDataString());
    deliver(null, "{\"type\":1,\"args\":{\"url\":\"https://example.org/w\"}}");
    Intent view = nextActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://example.org/w", view.getDataString());
    deliver(null, "{\"type\":2,\"args\":{\"title\":\"Update\",\"content\":\"A new version\","
        + "\"url\":\"https://example.org/app\",\"positive_text\":\"Get it\",\"negative_text\":\"Later\"}}");
    Activity dialog = AppHost.start(nextActivity());
    assertEquals(CommandDialogActivity.class, dialog.getClass());
    assertEquals("Update", text(dialog, android.R.id.title));
    assertEquals("A new version", text(dialog, R.id.message));
    assertEquals("Later", text(dialog, R.id.no));
    assertEquals("Get it", text(dialog, R.id.yes));
    dialog.findViewById(R.id.yes).performClick();
    assertEquals("https://example.org/app", nextActivity().getDataString());
    assertTrue(dialog.isFinishing());
  }

  /** Hands a data message to FirebaseService as Google Play services would, then runs the work it enqueued. */
  private void deliver(String notification, String command) throws Exception {
    // The sender is set as on a real FCM message, and each call numbers its message one higher
    // than the last.
    RemoteMessage.Builder message = new RemoteMessage.Builder("123@fcm.googleapis.com").setMessageId("m-" + ++sent);
    if (notification != null)
      message.addData(FirebaseService.KEY_NOTIFICATION, notification);
    if (command != null)
      message.addData(FirebaseService.KEY_COMMAND, command);
    // A fresh service instance handles each message; runJobs then runs the work that the service
    // enqueued.
    Robolectric.buildService(FirebaseService.class).create().get().onMessageReceived(message.build());
    ServiceHost.runJobs();
  }

  private static org.robolectric.shadows.ShadowNotificationManager notifications() {
    Context app = RuntimeEnvironment.getApplication();
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  /**
   * Fails with the id in the assertion message when nothing was posted under it.
   */
  private static Notification posted(int id) {
    Notification notification = notifications().getNotification(id);
    assertNotNull("notification " + id, notification);
    return notification;
  }

  /** The intent a tap finally sends: the one ClickReportService forwards. */
  private static Intent userIntent(Notification notification) {
    Intent report = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(ClickReportService.class.getName(), report.getComponent().getClassName());
    PendingIntent user = report.getParcelableExtra("userPendingIntent");
    return shadowOf(user).getSavedIntent();
  }

  /**
   * Runs AppHost.idle first so that pending work has started its activity. Each call consumes one
   * started intent.
   */
  private static Intent nextActivity() {
    AppHost.idle();
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(next);
    return next;
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Builds the client, idles so the unique-id result arrives, and returns what the listener
   * received: the id string or an exception.
   */
  private static List<Object> build() {
    List<Object> got = new ArrayList<>();
    new Zaltelio.Builder(RuntimeEnvironment.getApplication(), "app-key").setUniqueIdListener(listener(got)).build();
    AppHost.idle();
    return got;
  }

  /**
   * Reads the first result right after the call, so the counter must answer before it returns. A
   * failure would arrive as an Exception and fail the String cast.
   */
  private static String count() {
    List<Object> got = new ArrayList<>();
    Zaltelio.getInstance().counter(RuntimeEnvironment.getApplication(), null, listener(got));
    return (String) got.get(0);
  }

  /**
   * Puts a success's result or a failure's exception into the same list, in the order the calls
   * happen.
   */
  private static ZaltelioListener<String> listener(List<Object> into) {
    return new ZaltelioListener<String>() {
      @Override
      public void onSuccess(String result) {
        into.add(result);
      }

      @Override
      public void onFailure(Exception error) {
        into.add(error);
      }
    };
  }

  /** Runs the steps with Firebase set up as its init provider would from the app's google-services values. */
  private static void withFirebase(Runnable steps) {
    FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
        .setApplicationId("1:123:android:abc").setApiKey("key").setProjectId("fhirp").build());
    try {
      steps.run();
    } finally {
      // Deleting the app in finally leaves later steps and tests without Firebase, even when an
      // assertion fails.
      FirebaseApp.getInstance().delete();
    }
  }

  /** Runs a call off the main thread, as callers must: topic calls wait for their tasks. */
  private static <T> T offMain(Callable<T> call) {
    try {
      // Blocks on the future from a single-thread executor. An exception from the call is wrapped
      // in an AssertionError, so the test fails with its cause.
      return Executors.newSingleThreadExecutor().submit(call).get();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
