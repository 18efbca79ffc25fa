package com.calrerex.fhirp2;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the stand-in server and points the settings at it before Robolectric creates the app for a
 * test: MyApp builds the push client's web services, which keep the base URLs they were built with
 * for the rest of the run (registered in META-INF/services).
 */
public class ServerBeforeApp implements TestEnvironmentLifecyclePlugin {
  @Override
  public void onSetupApplicationState() {
    TestServer.get();
  }
}
