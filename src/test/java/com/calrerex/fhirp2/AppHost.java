package com.calrerex.fhirp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the part of Android for the tests: launches the app and follows the activities it starts. */
public final class AppHost {
  private AppHost() {
  }

  /**
   * Starts the app through the manifest's launcher intent and follows it to the screen it reaches;
   * the app's servers are the stand-in's.
   */
  public static Activity launch() {
    TestServer.get();
    MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    return follow(start(launcher));
  }

  /** Creates, starts and resumes the activity that the intent names. */
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Starts each activity that was asked for since, in turn; returns the last one (or {@code from}). */
  public static Activity follow(Activity from) {
    Activity current = from;
    Intent next;
    idle();
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      current = start(next);
      idle();
    }
    return current;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds (network replies arrive on other threads). */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out");
      idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    idle();
  }

  /** The texts a person sees on the screen: every shown text view's text, or its hint when empty. */
  public static List<String> visibleTexts(Activity activity) {
    List<String> texts = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown())
      return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      if (text.getText().length() > 0)
        texts.add(text.getText().toString());
      else if (text instanceof EditText && text.getHint() != null)
        texts.add("[" + text.getHint() + "]");
    }
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        collect(((ViewGroup) view).getChildAt(i), texts);
  }

  /** Draws the activity's window into a PNG file. */
  public static void screenshot(Activity activity, String path) throws IOException {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /** Hands the result that a finished activity set back to the activity that started it for one. */
  public static void returnResult(Activity from, Activity to) {
    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
        shadowOf(from).getResultIntent());
    idle();
  }

  /** A bare AppCompat activity for the libraries' views, created, started and resumed. */
  public static androidx.appcompat.app.AppCompatActivity activity() {
    return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
  }

  /** A vertical list showing the adapter as a bare activity's content, laid out. */
  public static androidx.recyclerview.widget.RecyclerView list(
      androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
    Activity activity = activity();
    androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
    list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    idle();
    return list;
  }

  /** Moves the clock and runs what falls due on the main looper. */
  public static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
  }
}
