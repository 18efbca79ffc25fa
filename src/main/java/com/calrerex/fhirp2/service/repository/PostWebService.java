/*
 * Retrofit interface the app uses for the backend, which sends every request as a form body.
 * ServiceFactory.create turns it into one shared implementation. ServiceFactory.map supplies the
 * where map passed to every call except getCodes, and adds the token once a user with one is
 * stored. attemptLogin, verifyLogin, saveInfo and setLanguage all post to auth.php, and the method
 * field chooses the action. Each response type sets its own success rule: NeoResponse subclasses
 * follow the shared status, while SuggestNewWordResult checks its own result code.
 */
package com.calrerex.fhirp2.service.repository;

import com.calrerex.fhirp2.pay.PurchaseVerification;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.CheckDiscountResopnse;
import com.calrerex.fhirp2.service.model.Content;
import com.calrerex.fhirp2.service.model.CountryCode;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.SetLanguageResponse;
import com.calrerex.fhirp2.service.model.SuggestNewWordResult;
import com.calrerex.fhirp2.service.model.SuggestResult;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.model.WordContent;
import com.calrerex.templates.retro.NeoResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostWebService {

    /**
     * FormUrlEncoded is required for the Field and FieldMap annotations; Retrofit rejects those
     * annotations on a method without it.
     */
    @FormUrlEncoded
    @POST("searchSuggest.php")
    Call<SuggestResult> getSuggestions(@Field("type") String type, @Field("q") String q,
                                       @FieldMap HashMap<String, Object> where);

    @FormUrlEncoded
    @POST("wordContent.php")
    Call<WordContent> getWordContent(@Field("id") long id, @FieldMap HashMap<String, Object> where);

    /**
     * Replies with only a status; the account data comes back from verifyLogin.
     */
    @FormUrlEncoded
    @POST("auth.php")
    Call<NeoResponse> attemptLogin(@Field("method") String method,
                              @Field("phoneCodeID") String phoneCodeID,
                              @Field("loginPhone") String phone,
                              @FieldMap HashMap<String, Object> where);

    /**
     * Sends the same phone fields as attemptLogin plus smsCode; the resulting User counts error 20
     * as success.
     */
    @FormUrlEncoded
    @POST("auth.php")
    Call<User> verifyLogin(@Field("method") String method,
                              @Field("phoneCodeID") String phoneCodeID,
                              @Field("loginPhone") String phone,
                              @Field("smsCode") String code,
                              @FieldMap HashMap<String, Object> where);

    @FormUrlEncoded
    @POST("auth.php")
    Call<NeoResponse> saveInfo(@Field("method") String method,
                                 @Field("displayName") String displayName,
                                 @FieldMap HashMap<String, Object> where);

    @FormUrlEncoded
    @POST("auth.php")
    Call<SetLanguageResponse> setLanguage(@Field("method") String method,
                              @Field("active_lang") String lang,
                              @FieldMap HashMap<String, Object> where);

    /**
     * Sends only the map's entries; the token is the only field ServiceFactory.map supplies.
     */
    @FormUrlEncoded
    @POST("logout.php")
    Call<NeoResponse> logout(@FieldMap HashMap<String, Object> where);

    /**
     * Has no FormUrlEncoded and no parameters, so the POST goes out with an empty body and without
     * the token map.
     */
    @POST("phoneCodes.php")
    Call<List<CountryCode>> getCodes();

    @FormUrlEncoded
    @POST("content.php")
    Call<Content> getContent(@Field("which") String which, @FieldMap HashMap<String, Object> where);

    @FormUrlEncoded
    @POST("kits.php")
    Call<List<Kit>> getKits(@Field("which") String which, @FieldMap HashMap<String, Object> where);

    /**
     * Returns the ActiveKit itself rather than a wrapper, so there is no NeoResponse status to
     * check.
     */
    @FormUrlEncoded
    @POST("subscribeKit.php")
    Call<ActiveKit> activateKit(@Field("kitID") long kitID, @FieldMap HashMap<String, Object> where);

    /**
     * english, french, farsi and desc go as separate form fields; SuggestNewWordResult counts only
     * a result of 200 as success.
     */
    @FormUrlEncoded
    @POST("suggestNewWord.php")
    Call<SuggestNewWordResult> suggestNewWord(@Field("english") String english,
                                              @Field("french") String french,
                                              @Field("farsi") String farsi,
                                              @Field("desc") String desc,
                                              @FieldMap HashMap<String, Object> where);

    /**
     * Sends the code together with the kit id; the reply carries an ActiveKit under activeKit.
     */
    @FormUrlEncoded
    @POST("checkDiscountCode.php")
    Call<CheckDiscountResopnse> checkDiscountCode(@Field("kitID") long kitID,
                                                  @Field("code") String code,
                                                  @FieldMap HashMap<String, Object> where);

    /**
     * Sends the sku, the purchase token and the package name; the reply is parsed into
     * PurchaseVerification.
     */
    @FormUrlEncoded
    @POST("purchaseVerification.php")
    Call<PurchaseVerification> verifyPurchase(@Field("sku") String sku,
                                              @Field("payToken") String token,
                                              @Field("packageName") String pkg,
                                              @FieldMap HashMap<String, Object> where);
}
