/*
 * Declares the HTTP endpoints of a backend API, and Retrofit generates the implementation; each
 * relative path resolves against the base URL of the Retrofit instance that creates it. Every
 * method returns a Call<String> that the caller runs synchronously or enqueues. Registration and
 * login send only form fields, while most other methods take an auth token as their first argument
 * and send it unchanged as the Authorization header value.
 */
package com.quatazo.kopi.NetworkingPackage;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitInterface {
    /**
     * Sends all four values as URL-encoded form fields; Retrofit leaves out any field whose
     * argument is null.
     */
    @FormUrlEncoded
    @POST("registration")
    Call<String> userRegistration(@Field("name") String name,
                                  @Field("email") String email,
                                  @Field("password") String password,
                                  @Field("password_confirmation") String password_confirmation);
    @FormUrlEncoded
    @POST("login")
    Call<String> userLogin(@Field("email") String email,
                                  @Field("password") String password);

    /**
     * Retrofit turns each numeric argument into a field with toString, so a month of 5 goes out as
     * "5" and an amount of 10.0 goes out as "10.0".
     */
    @FormUrlEncoded
    @POST("addmoney/stripe")
    Call<String> buyToken(@Header("Authorization") String auth_token,
                               @Field("card_no") Long card_no,
                               @Field("ccExpiryMonth") Integer ccExpiryMonth,
                               @Field("ccExpiryYear") Integer ccExpiryYear,
                               @Field("cvvNumber") Integer cvv_number,
                               @Field("amount") Double amount,
                               @Field("coin_price") Double coin_price,
                               @Field("coin_token_id") Integer coin_token_id);

    @FormUrlEncoded
    @POST("create-wallet")
    Call<String> createWallet(@Header("Authorization") String auth_token,
                               @Field("name") String name);

    /**
     * Takes the wallet_id as a string, and the send request below uses the same field name.
     */
    @FormUrlEncoded
    @POST("create-wallet-address")
    Call<String> createWalletAddress(@Header("Authorization") String auth_token,
                              @Field("wallet_id") String wallet_id);

    @GET("profile")
    Call<String> getProfileInfo(@Header("Authorization") String auth_token);

    /**
     * Sends a multipart body in which each RequestBody becomes a named part. The
     * MultipartBody.Part carries its own name and headers, which is why its annotation has no
     * name.
     */
    @Multipart
    @POST("update-profile")
    Call<String> updateProfile(@Header("Authorization") String auth_token,
                               @Part("name") RequestBody name,
                               @Part("country") RequestBody country,
                               @Part("city") RequestBody city,
                               @Part("full_address") RequestBody full_address,
                               @Part MultipartBody.Part image
                               );

    @GET("wallets")
    Call<String> getWalletList(@Header("Authorization") String auth_token);

    /**
     * The requests from here down to getIcoStartAndEndDate send no Authorization header.
     */
    @GET("team-list")
    Call<String> getTeamList();

    @GET("about")
    Call<String> getIcoAbout();

    @GET("road-maps")
    Call<String> getRoadMap();

    @GET("token-distribution-percentage")
    Call<String> getToken();

    @GET("kopi-date")
    Call<String> getIcoStartAndEndDate();

    /**
     * Despite the name, this is a POST to send that carries the destination address, the source
     * wallet_id and the amount as form fields.
     */
    @FormUrlEncoded
    @POST("send")
    Call<String> getWithdraw(@Header("Authorization") String auth_token,
                             @Field("wallet_address") String wallet_address,
                            @Field("wallet_id") String wallet_id,
                            @Field("amount") Double amount);

    @GET("my-referrals")
    Call<String> getReferral(@Header("Authorization") String auth_token);

    @GET("available-token")
    Call<String> getAvailableToken(@Header("Authorization") String auth_token);

    /**
     * Posts the value under the phone_verification field together with the auth header.
     */
    @FormUrlEncoded
    @POST("phone-verify")
    Call<String> doPhoneVerification(@Header("Authorization") String auth_token,
                             @Field("phone_verification") String phone_verification);


    /**
     * Posts the code and phone fields together with the auth header.
     */
    @FormUrlEncoded
    @POST("update-phone")
    Call<String> sendCodeToPhone(@Header("Authorization") String auth_token,
                                 @Field("code") String code,
                                 @Field("phone") String phone);
}
