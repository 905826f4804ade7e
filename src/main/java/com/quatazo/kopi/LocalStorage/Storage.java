/*
 * Saves and reads login session values in one private SharedPreferences file. Each Save method
 * opens a fresh editor and commits a single key. Each getter reads its key back, or returns the
 * class default when the key is absent. The access token and its type are stored under separate
 * keys and joined only when getAccessToken reads them. If SaveAccessType was never called, that
 * join falls back to the "Bearer" default.
 */
package com.quatazo.kopi.LocalStorage;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {


    /**
     * Kept for the object's lifetime and used on every read and write to open the preference file.
     */
    private Context context;

    private static final String DEFAULT_ACCESS_TYPE = "Bearer";
    private static final boolean DEFAULT_LOGIN_STATE = false;
    private static final String DEFAULT_ACCESS_TOKEN = null;
    private  static final  String DEFAULT_REFRESH_TOKEN = null;
    private static final boolean DEFAULT_IS_PHONE_VERIFIED =false;



    public Storage(Context context) {

        this.context= context;

    }





    /**
     * Each call returns a new editor, so every save below commits on its own and keys are never
     * batched together.
     */
    private SharedPreferences.Editor getPreferencesEditor(){

        return getSharedPreferences().edit();


    }

    private SharedPreferences getSharedPreferences(){

        return context.getSharedPreferences("MyICOappData",Context.MODE_PRIVATE);

    }


    public void SaveLogInState(boolean logInState){

        // commit writes synchronously before it returns, so a getter called right after sees the
        // new value.
        getPreferencesEditor().putBoolean("logged_in",logInState).commit();

    }

    public boolean getLogInState(){

        return getSharedPreferences().getBoolean("logged_in",DEFAULT_LOGIN_STATE);

    }

    public void SaveAccessToken(String accessToken){

        getPreferencesEditor().putString("token", accessToken).commit();

    }

    public String getAccessToken(){

        // Puts the stored type and a space in front of the token. Type "Bearer" and token "abc"
        // give "Bearer abc". With no token saved, the result ends in "null".
        return  getAccessType()+" "+getSharedPreferences().getString("token", DEFAULT_ACCESS_TOKEN);

    }

    public void SaveAccessType(String accessType){

        getPreferencesEditor().putString("type", accessType).commit();

    }

    private String getAccessType(){

        return  getSharedPreferences().getString("type", DEFAULT_ACCESS_TYPE);

    }



    public void SaveRefreshToken(String refreshToken){

        getPreferencesEditor().putString("refresh", refreshToken).commit();

    }

    public String getRefreshToken(){

        return  getSharedPreferences().getString("refresh", DEFAULT_REFRESH_TOKEN);

    }



    public void saveIsPhoneVerified(boolean isPhoneVerified){

        getPreferencesEditor().putBoolean("phone", isPhoneVerified).commit();

    }

    public boolean getIsPhoneVerified(){

        return getSharedPreferences().getBoolean("phone",DEFAULT_IS_PHONE_VERIFIED);

    }



}
