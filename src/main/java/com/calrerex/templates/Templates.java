/*
 * Static helpers for building Retrofit services and request parameters. createRetrofitService
 * builds an OkHttp client with 20-second connect, read and write timeouts. An optional
 * ClientInitializer can adjust the builder before the client is built. It then uses a lenient Gson
 * that skips final, transient and static fields. The other methods turn keys and values into
 * HashMaps, multipart RequestBody maps and file parts, and walk a list through a callback.
 */
package com.calrerex.templates;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.calrerex.templates.retro.PartoWebServiceHashMap;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Templates {

    /**
     * 20000 ms is 20 seconds for each of the three timeouts.
     */
    private static final long
            CONNECTION_TIMEOUT_MILLIS = 20000,
            READ_TIMEOUT_MILLIS = 20000,
            WRITE_TIMEOUT_MILLIS = 20000;

    public interface IterationListener<T>{
        /**
         * @param index position of the current item
         * @param item - A pointer to current item
         * @param extra extra object passed through from iterateList
         */
        void onIterate(int index, T item, Object extra);
    }

    /**
     * Receives the builder after the timeouts are set, so it can override them or add
     * interceptors.
     */
    public interface ClientInitializer{
        void initialize(OkHttpClient.Builder builder);
    }

    public static <T> T createRetrofitService(Class<T> serviceInterface, String serviceEndpoint){
        return createRetrofitService(serviceInterface, serviceEndpoint, null);
    }

    public static <T> T createRetrofitService(Class<T> serviceInterface, String serviceEndpoint, ClientInitializer clientInitializer){
        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS) // Default values are set to 10000 millis
                .writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);


        // The initializer runs before build(), so all of its changes end up in the client.
        if (clientInitializer != null)
            clientInitializer.initialize(okHttpClientBuilder);

        GsonBuilder gSonBuilder = new GsonBuilder();
        // Lenient parsing accepts malformed JSON such as unquoted names or single-quoted strings.
        gSonBuilder.setLenient();
        // This call replaces Gson's default exclusion of transient and static fields, so all three
        // modifiers are listed; final fields are neither written nor read.
        gSonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);


        // Retrofit rejects a base URL whose path does not end with '/'.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serviceEndpoint)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gSonBuilder.create()))
                .build();

        
        // Returns a dynamic proxy that turns each call on the interface into an HTTP request
        // through this client.
        return retrofit.create(serviceInterface);
    }


    /** Generates hashmap with values.
     * @param keys An array of keys, matched by position with objects
     * @param objects values for the keys
     * @return HashMap with values.
     */
    public static HashMap<String, Object> generateHashMap(String[] keys, Object ... objects) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Keys and values are paired by position, so keys {"a","b"} with (1, "x") give {a=1,
        // b="x"}. A shorter objects array throws ArrayIndexOutOfBoundsException, extra objects are
        // ignored, and for a repeated key the last value wins.
        for (int i = 0; i < keys.length; i++) {
            hashMap.put(keys[i], objects[i]);
        }
        return hashMap;
    }

    /**
     * @return Ready to use hashmap to send.
     */
    public static PartoWebServiceHashMap createDefaultHashMap() {
        return createDefaultHashMap(null);
    }

    /**
     * @param method - specify method to attach to requestParams
     * @return Ready to use hashmap to send.
     */
    public static PartoWebServiceHashMap createDefaultHashMap(String method) {
        // A null or empty method gives a plain map without calling setMethod.
        if (TextUtils.isEmpty(method))
            return new PartoWebServiceHashMap();
        return new PartoWebServiceHashMap().setMethod(method);
    }

    public static HashMap<String, RequestBody> multipartHashMap(HashMap<String, Object> hashMap){
        HashMap<String, RequestBody> bodies = new HashMap<>();

        for (String key : hashMap.keySet()){
            Object value = hashMap.get(key);

            // Non-string values go through String.valueOf, so 5 becomes "5" and null becomes
            // "null", all as form-typed text parts.
            if(value instanceof String) bodies.put(key,RequestBody.create(MultipartBody.FORM,(String)value));
            else bodies.put(key, RequestBody.create(MultipartBody.FORM,String.valueOf(value)));
        }
        return bodies;
    }

    public static MultipartBody.Part createPartFrom(String partName, File file){
        // The file is sent with the form media type, and the part's filename comes from
        // file.getName().
        RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    public static RequestBody createRequestBody(String content) {
        return RequestBody.create(MultipartBody.FORM, content);
    }

    public static <T> void iterateList(List<T> data, IterationListener<T> iterationListener, Object extra){
        // Calls the listener once per element in order, passing the same extra each time; an empty
        // list makes no calls.
        for (int i = 0; i < data.size(); i++) {
            iterationListener.onIterate(i,data.get(i), extra);
        }
    }
}
