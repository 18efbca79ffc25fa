package com.calrerex.fhirp2;

import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;

import java.io.IOException;

import standin.StandInServer;

/**
 * The stand-in server, started once for each test sandbox on a free localhost port, with the app's
 * settings pointed at it before the app builds its web services.
 */
public final class TestServer {
  private static StandInServer server;

  private TestServer() {
  }

  public static synchronized StandInServer get() {
    if (server == null) {
      server = StandInServer.start(0);
      System.setProperty("app.backend.url", server.baseUrl());
      System.setProperty("push.api.url", server.baseUrl() + "push/");
      System.setProperty("push.send.url", server.baseUrl() + "push/");
      System.setProperty("iid.api.url", server.baseUrl() + "iid/");
    }
    return server;
  }

  /** Registers and verifies a phone (country id "0") through the app's own web service; saves the user. */
  public static User signIn(String phone) throws IOException {
    get();
    ServiceFactory.create().attemptLogin("doLogin", "0", phone,
        ServiceFactory.map().add("displayName", "Reader")).execute();
    User user = ServiceFactory.create().verifyLogin("doVerify", "0", phone,
        server.lastCode(phone), ServiceFactory.map()).execute().body();
    user.save();
    return user;
  }
}
