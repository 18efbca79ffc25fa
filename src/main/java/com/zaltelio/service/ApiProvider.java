/*
 * Wraps three Retrofit clients, one for the instance-info endpoint and two for the push API. It
 * also manages topic subscriptions whose names encode a package, a key and a value as
 * <package>%<key>%%%<value>. getTopics reads the device's current subscriptions from the
 * instance-info JSON and decodes them into a key-to-value map. The remove and add methods use that
 * map to rebuild exact topic names, call FirebaseMessaging, wait on each task, and report the keys
 * that succeeded to the push API. The topic methods block on network calls, so callers need a
 * background thread.
 */
package com.zaltelio.service;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class ApiProvider {

    private static ApiProvider sInstance;
    private FirebaseApi mFirebaseApi;
    private ZaltelioApi mZaltelioApi;
    /**
     * Client for the separate send base URL; both push clients share the ZaltelioApi interface and
     * Gson conversion.
     */
    private ZaltelioApi mZaltelioApiSend;
    private static final String FIREBASE_BASE_URL = "https://iid.googleapis.com/iid/";
    private static final String ZALTELIO_BASE_URL = "https://push-api.example:4949/api/";
    private static final String ZALTELIO_BASE_URL_SEND = "https://push-api.example/api/";
    /**
     * Keys and values are limited to 1 to 200 characters from this class; addTopics rejects
     * anything else before subscribing.
     */
    private static final String KEY_PATTERN = "[a-zA-Z0-9-_.]{1,200}";
    private static final String VALUE_PATTERN = "[a-zA-Z0-9-_.]{1,200}";
    // Topic names have the form <package>%<key>%%%<value>
    private static final String TOPIC_PATTERN = "([a-zA-Z0-9-_.]{1,200})%([a-zA-Z0-9-_.]{1,200})%%%([a-zA-Z0-9-_.]{1,200})";
    /**
     * Prefix of every topic name this class builds when subscribing or removing.
     */
    private final String PACKAGE_NAME;

    // The system properties iid.api.url, push.api.url and push.send.url, when set, replace the base
    // URLs above.
    private ApiProvider(String packageName) {
        PACKAGE_NAME = packageName;
        Retrofit firebaseRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("iid.api.url", FIREBASE_BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mFirebaseApi = firebaseRetrofit.create(FirebaseApi.class);
        Retrofit zaltelioRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("push.api.url", ZALTELIO_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mZaltelioApi = zaltelioRetrofit.create(ZaltelioApi.class);
        Retrofit zaltelioRetrofitSend = new Retrofit.Builder()
                .baseUrl(System.getProperty("push.send.url", ZALTELIO_BASE_URL_SEND))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mZaltelioApiSend = zaltelioRetrofitSend.create(ZaltelioApi.class);
    }

    /**
     * Creates the instance lazily on the first call; later calls return it unchanged and ignore
     * their packageName argument.
     */
    public static ApiProvider getInstance(String packageName) {
        if (sInstance == null) sInstance = new ApiProvider(packageName);
        return sInstance;
    }

    public Map<String, String> getTopics(String SERVER_KEY, String instanceId) throws IOException {
        Map<String, String> topics = new HashMap<>();
        // Runs synchronously. Retrofit leaves body null on an unsuccessful HTTP status, which
        // surfaces here as an IOException.
        Response<String> response = mFirebaseApi.getDetail("key=" + SERVER_KEY, instanceId).execute();
        String json = response.body();
        if (json == null) {
            throw new IOException("InitResponse is empty");
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(json);
            // If rel or topics is missing, getAsJsonObject yields null and the resulting exception
            // is caught below, returning whatever was collected, usually an empty map.
            JsonObject relObject = element.getAsJsonObject().getAsJsonObject("rel");
            JsonObject topicsObject = relObject.getAsJsonObject("topics");
            Set<String> keySet = topicsObject.keySet();
            for (String key : keySet) {
                // Keys not in the three-part form are skipped. For example myapp%city%%%paris
                // becomes city -> paris; group 1, the package, is dropped, so the map does not
                // check it against PACKAGE_NAME.
                if (Pattern.matches(TOPIC_PATTERN, key))
                    topics.put(key.replaceAll(TOPIC_PATTERN, "$2"), key.replaceAll(TOPIC_PATTERN, "$3"));
            }
        } catch (Exception e) {
            return topics;
        }
        return topics;
    }

    /**
     * Only requested keys that the server currently lists are touched, each rebuilt into its full
     * topic name with the value from getTopics. A failed or interrupted unsubscribe leaves the key
     * out of the result. The push API is called with code 2 and the keys as a JSON array only when
     * at least one removal succeeded; addTopics uses code 1.
     */
    public Set<String> removeTopics(String SERVER_KEY, String API_KEY, String instanceId, @NonNull Set<String> topics) throws IOException {
        Map<String, String> inTopics = getTopics(SERVER_KEY, instanceId);
        Set<String> localTopics = new HashSet<>();
        for (String s : topics) {
            if (inTopics.containsKey(s)) {
                localTopics.add(s);
            }
        }
        Set<String> remove = new HashSet<>();
        for (String key : localTopics) {
            String topic = PACKAGE_NAME + "%" + key + "%%%" + inTopics.get(key);
            Task<Void> task = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            try {
                // Tasks.await blocks until the unsubscribe finishes, so this must not run on the
                // main thread.
                Tasks.await(task);
                remove.add(key);
            } catch (ExecutionException | InterruptedException ignored) {
            }
        }
        if (remove.size() > 0) {
            mZaltelioApi.topics(API_KEY, 2, instanceId, new Gson().toJson(remove)).execute();
        }
        return remove;
    }

    /**
     * Same lookup and unsubscribe as the public overload, but with no report and no result;
     * addTopics uses it so a key being re-added loses its old-value topic before the new one is
     * subscribed.
     */
    private void removeTopics(String SERVER_KEY, String instanceId, @NonNull Set<String> topics) throws IOException {
        Map<String, String> inTopics = getTopics(SERVER_KEY, instanceId);
        Set<String> localTopics = new HashSet<>();
        for (String s : topics) {
            if (inTopics.containsKey(s)) {
                localTopics.add(s);
            }
        }
        for (String key : localTopics) {
            String topic = PACKAGE_NAME + "%" + key + "%%%" + inTopics.get(key);
            Task<Void> task = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            try {
                Tasks.await(task);
            } catch (ExecutionException|InterruptedException ignored) {
            }
        }
    }

    /**
     * Unsubscribes from every topic listed for the instance, using the listed names as they are
     * rather than rebuilding them, and does not wait on the tasks. Returns quietly when rel is
     * absent; unlike getTopics, parse failures propagate.
     */
    public void removeAllTopics(String SERVER_KEY, String instanceId) throws IOException {
        Response<String> response = mFirebaseApi.getDetail("key=" + SERVER_KEY, instanceId).execute();
        String json = response.body();
        if (json == null) {
            throw new IOException("InitResponse is empty");
        }
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        JsonObject relObject = element.getAsJsonObject().getAsJsonObject("rel");
        if (relObject == null) {
            return;
        }
        JsonObject topicsObject = relObject.getAsJsonObject("topics");
        Set<String> topics = topicsObject.keySet();
        for (String s : topics) FirebaseMessaging.getInstance().unsubscribeFromTopic(s);
    }

    /**
     * Validation happens inside the loop after old topics are already removed, so an invalid pair
     * throws IllegalArgumentException after earlier pairs may have been subscribed, and those are
     * not reported.
     */
    public Map<String, String> addTopics(String SERVER_KEY, String instanceId, String API_KEY, @NonNull Map<String, String> topics) throws IOException {
        removeTopics(SERVER_KEY, instanceId, topics.keySet());
        Map<String, String> add = new HashMap<>();
        for (String key : topics.keySet()) {
            if (!Pattern.matches(KEY_PATTERN, key)) {
                throw new IllegalArgumentException("Key(" + key + ") should follow this pattern: " + KEY_PATTERN);
            }
            String value = topics.get(key);
            if (!Pattern.matches(VALUE_PATTERN, value)) {
                throw new IllegalArgumentException("Value(" + value + ") should follow this pattern: " + VALUE_PATTERN);
            }
            String topic = PACKAGE_NAME + "%" + key + "%%%" + value;
            Task<Void> task = FirebaseMessaging.getInstance().subscribeToTopic(topic);
            try {
                Tasks.await(task);
                add.put(key, topics.get(key));
            } catch (ExecutionException | InterruptedException ignored) {
            }
        }
        // Sends the successful pairs as a JSON object only if any subscribe succeeded; the
        // returned map holds exactly those pairs.
        if (add.size() > 0) {
            mZaltelioApi.topics(API_KEY, 1, instanceId, new Gson().toJson(add)).execute();
        }
        return add;
    }

    public ZaltelioApi getZaltelioApi() {
        return mZaltelioApi;
    }

    public ZaltelioApi getZaltelioApiSend() {
        return mZaltelioApiSend;
    }
}
