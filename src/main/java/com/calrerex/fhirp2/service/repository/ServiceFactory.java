/*
 * Builds and caches the one PostWebService used by the app, and builds the per-request parameter
 * map that carries the stored user's token.
 */
package com.calrerex.fhirp2.service.repository;

import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.templates.Templates;
import com.calrerex.templates.retro.PartoWebServiceHashMap;

public class ServiceFactory {

    /**
     * Created lazily by create and kept for the life of the process, so later changes to
     * Constants.isForooshi or the system property have no effect once it is built.
     */
    private static PostWebService webService;

    /**
     * synchronized so that two threads arriving before the first build cannot each create their
     * own instance.
     */
    public static synchronized PostWebService create() {

        if (webService != null)
            return webService;

        // Constants.isForooshi selects the app-v2 path instead of app.
        String BASE_URL = Constants.isForooshi() ?
                "https://app-backend.example/api/app-v2/" :
                "https://app-backend.example/api/app/"
        ;
        // The system property app.backend.url, when set, points the same paths at another host.
        BASE_URL = BASE_URL.replace("https://app-backend.example/", System.getProperty("app.backend.url", "https://app-backend.example/"));

        // The empty lambda leaves the builder as Templates configures it.
        webService = Templates.createRetrofitService(PostWebService.class, BASE_URL, builder -> {
        });
        return webService;
    }

    public static PartoWebServiceHashMap map() {
        PartoWebServiceHashMap map = new PartoWebServiceHashMap();
        // Clearing removes any entries the constructor may have added, so the map holds at most
        // the token.
        map.clear();
        User user = User.get(User.class);
        // With no stored user, or a null token, an empty map is returned and requests go out
        // without a token.
        if (user != null && user.token != null) {
            map.put("token", user.token);
        }
        return map;
    }
}
