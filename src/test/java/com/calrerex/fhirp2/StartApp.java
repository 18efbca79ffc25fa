package com.calrerex.fhirp2;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in server, launches the app
 * through its launcher intent, prints the visible texts of the screen reached and writes its PNG to
 * target/screen.png. Left out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    TestServer.get();
    Activity screen = AppHost.launch();
    System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    for (String text : AppHost.visibleTexts(screen))
      System.out.println("  " + text);
    AppHost.screenshot(screen, "target/screen.png");
    System.out.println("Screenshot: target/screen.png");
  }
}
