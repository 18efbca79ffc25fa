/*
 * Retrofit interface that sends each backend request as a GET with query parameters and mirrors
 * most PostWebService endpoints. Every call except getCodes also takes a map whose entries are
 * appended as extra query parameters, such as the token that ServiceFactory.map adds. Several
 * methods share auth.php and differ only in the method parameter.
 */
package com.calrerex.fhirp2.service.repository;

import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.Content;
import com.calrerex.fhirp2.service.model.CountryCode;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.SuggestResult;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.model.WordContent;
import com.calrerex.templates.retro.NeoResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DebugWebService {

    /**
     * Returns a SuggestResult, whose isSuccess also requires a suggests list.
     */
    @GET("searchSuggest.php")
    Call<SuggestResult> getSuggestions(@Query("type") String type, @Query("q") String q,
                                       @QueryMap HashMap<String, Object> where);

    @GET("wordContent.php")
    Call<WordContent> getWordContent(@Query("id") long id, @QueryMap HashMap<String, Object> where);

    /**
     * Returns only a bare NeoResponse; the User comes from verifyLogin, which sends the same
     * phoneCodeID and loginPhone plus smsCode.
     */
    @GET("auth.php")
    Call<NeoResponse> attemptLogin(@Query("method") String method,
                                         @Query("phoneCodeID") String phoneCodeID,
                                         @Query("loginPhone") String phone,
                                         @QueryMap HashMap<String, Object> where);

    /**
     * User.isSuccess treats error 20 as success, so a reply with that code is accepted here as
     * well.
     */
    @GET("auth.php")
    Call<User> verifyLogin(@Query("method") String method,
                                 @Query("phoneCodeID") String phoneCodeID,
                                 @Query("loginPhone") String phone,
                                 @Query("smsCode") String code,
                                 @QueryMap HashMap<String, Object> where);

    @GET("auth.php")
    Call<NeoResponse> saveInfo(@Query("method") String method,
                                     @Query("displayName") String displayName,
                                     @QueryMap HashMap<String, Object> where);

    /**
     * Unlike the POST variant, this parses the reply as a plain NeoResponse, so any activekit
     * field is dropped.
     */
    @GET("auth.php")
    Call<NeoResponse> setLanguage(@Query("method") String method,
                                  @Query("active_lang") String lang,
                                  @QueryMap HashMap<String, Object> where);

    /**
     * This is the only call with no extra map, so no token is sent when country codes are fetched.
     */
    @GET("phoneCodes.php")
    Call<List<CountryCode>> getCodes();

    @GET("content.php")
    Call<Content> getContent(@Query("which") String which, @QueryMap HashMap<String, Object> where);

    @GET("kits.php")
    Call<List<Kit>> getKits(@Query("which") String which, @QueryMap HashMap<String, Object> where);

    /**
     * Returns the kit directly rather than inside a NeoResponse wrapper, so no shared status
     * fields are parsed.
     */
    @GET("subscribeKit.php")
    Call<ActiveKit> activateKit(@Query("kitID") long id, @QueryMap HashMap<String, Object> where);
}
