package com.zaltelio.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * The instance-id info service. With details=true the answer lists the subscribed topics under
 * rel.topics.
 */
interface FirebaseApi {

    @GET("info/{instanceId}?details=true")
    Call<String> getDetail(@Header("Authorization") String auth, @Path("instanceId") String instanceId);
}
