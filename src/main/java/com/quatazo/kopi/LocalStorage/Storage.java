package com.quatazo.kopi.LocalStorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes session values in the private preferences file "MyICOappData". Every accessor
 * reopens that file through the context given to the constructor.
 */
public class Storage {


    private Context context;

    private static final String ACCESS_TYPE = "Bearer";
    private static final boolean LOGIN_SATE = false;
    private static final String ACCESS_TOKEN = null;
    private  static final  String REFRESH_TOKEN = null;
    private static final boolean IS_PHONE_VERIFIED =false;



    public Storage(Context context) {

        this.context= context;

    }





    private SharedPreferences.Editor getPreferencesEditor(){

        return getsharedPreferences().edit();


    }

    private SharedPreferences getsharedPreferences(){

        return context.getSharedPreferences("MyICOappData",Context.MODE_PRIVATE);

    }


    public void SaveLogInSate(boolean logInState){

        // commit() writes synchronously, so each setter blocks its calling thread until the value
        // is stored.
        getPreferencesEditor().putBoolean("logged_in",logInState).commit();

    }

    public boolean getLogInState(){

        return getsharedPreferences().getBoolean("logged_in",LOGIN_SATE);

    }

    public void SaveAccessToken(String accessToken){

        getPreferencesEditor().putString("token", accessToken).commit();

    }

    /**
     * Joins the saved type and token with one space, e.g. type "Bearer" and token "abc123" give
     * "Bearer abc123". With no type saved the prefix is "Bearer". With no token saved the result
     * ends in the text "null".
     */
    public String getAccessToken(){

        return  getAccessType()+" "+getsharedPreferences().getString("token", ACCESS_TOKEN);

    }

    public void SaveAccessType(String accessType){

        getPreferencesEditor().putString("type", accessType).commit();

    }

    private String getAccessType(){

        return  getsharedPreferences().getString("type", ACCESS_TYPE);

    }



    public void SaveRefreshToken(String refreshToken){

        getPreferencesEditor().putString("refresh", refreshToken).commit();

    }

    public String getRefreshToken(){

        return  getsharedPreferences().getString("refresh", REFRESH_TOKEN);

    }



    public void saveIsPhoneVerified(boolean isPhoneVerified){

        getPreferencesEditor().putBoolean("phone", isPhoneVerified).commit();

    }

    public boolean getIsPhoneVerified(){

        return getsharedPreferences().getBoolean("phone",IS_PHONE_VERIFIED);

    }



}
