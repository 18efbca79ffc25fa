package com.zaltelio.service;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The push API, relative to ApiProvider's base URLs. Both calls are form posts.
 */
interface ZaltelioApi {

    @FormUrlEncoded
    @POST("report")
    Call<SendResponse> report(@Field("api") String api,
                              @Field("code") String code,
                              @Field("action") String action,
                              @Field("message_id") String messageId,
                              @Field("device_id") String deviceId,
                              @Field("model") String model,
                              @Field("platform") String platform,
                              @Field("lat") double lat,
                              @Field("lon") double lon,
                              @Field("install_count") String installCount);

    /**
     * op is 1 when the topics were added and 2 when they were removed; json holds them.
     */
    @FormUrlEncoded
    @POST("topics")
    Call<SendResponse> topics(@Field("api") String apiKey,
                              @Field("op") int op,
                              @Field("instance_id") String instanceId,
                              @Field("topics") String json);
}
