package com.quatazo.kopi.NetworkingPackage;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {

    // The setting pointing at the backend (the stand-in on this machine); tests set their server's URL.
    public static String BASE_URL = "http://127.0.0.1:8080/api/";

    private static Retrofit retrofit;
    private static String retrofitUrl;

    /** Every call returns Call<String>, so the scalars converter is the only one. */
    public static Retrofit getRetrofit() {
        if (retrofit == null || !BASE_URL.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            retrofitUrl = BASE_URL;
        }
        return retrofit;
    }
}
