/*
 * Gson target for the profile response. The success flag and message sit at the top, and data
 * wraps a single user. The user carries a user_informations object with address and
 * identity-document fields. Reading it goes getData().getUser().getUserInformations(), and any
 * step can return null when its key is absent.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    @SerializedName("success")
    private boolean success;

    public Data getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Holds only the user key. A response without data leaves getData null, so guard before
     * calling getUser.
     */
    public class Data {

        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }

    /**
     * Profile user record. Compared with UserLogIn.UserInfo, it adds user_informations and
     * country_calling_code and has no user_settings, notification or username fields.
     */
    public class User {

        @SerializedName("role")
        private int role;

        /**
         * email_verified and phone_verified stay strings, while role, active_status and the 2FA
         * flags are ints that read as 0 when missing.
         */
        @SerializedName("email_verified")
        private String emailVerified;

        @SerializedName("logged_in_with_2fa")
        private int loggedInWith2fa;

        @SerializedName("photo")
        private String photo;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("user_informations")
        private UserInformations userInformations;

        @SerializedName("logged_in_with_2fa_from_app")
        private int loggedInWith2faFromApp;

        /**
         * Typed Object, like phone and google_code, so the value keeps its JSON type or is null.
         */
        @SerializedName("country_calling_code")
        private Object countryCallingCode;

        @SerializedName("reset_code")
        private String resetCode;

        @SerializedName("active_status")
        private int activeStatus;

        @SerializedName("phone_verified")
        private String phoneVerified;

        @SerializedName("updated_at")
        private String updatedAt;

        @SerializedName("phone")
        private Object phone;

        @SerializedName("google_code")
        private Object googleCode;

        @SerializedName("name")
        private String name;

        @SerializedName("id")
        private int id;

        @SerializedName("email")
        private String email;

        public int getRole() {
            return role;
        }

        public String getEmailVerified() {
            return emailVerified;
        }

        public int getLoggedInWith2fa() {
            return loggedInWith2fa;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getLoggedInWith2faFromApp() {
            return loggedInWith2faFromApp;
        }

        /**
         * Returns null when the profile has no user_informations key.
         */
        public UserInformations getUserInformations() {
            return userInformations;
        }

        public String getResetCode() {
            return resetCode;
        }

        public int getActiveStatus() {
            return activeStatus;
        }

        public String getPhoneVerified() {
            return phoneVerified;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Object getPhone() {
            return phone;
        }

        public Object getGoogleCode() {
            return googleCode;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public Object getCountryCallingCode() {
            return countryCallingCode;
        }

        public String getEmail() {
            return email;
        }
    }

    /**
     * Address and identity-document details under user_informations. The image fields are typed
     * Object, and the verification fields are ints.
     */
    public class UserInformations {

        @SerializedName("city")
        private String city;

        /**
         * passport_image and the two nid image fields take any JSON value. Check for null and the
         * runtime type before treating one as a path.
         */
        @SerializedName("passport_image")
        private Object passportImage;

        @SerializedName("country")
        private String country;

        @SerializedName("created_at")
        private String createdAt;

        @SerializedName("nid_front_image")
        private Object nidFrontImage;

        /**
         * An int, so a missing key reads as 0, and absence cannot be told apart from a 0 sent by
         * the server. passport_verified and two_factor_authentication behave the same way.
         */
        @SerializedName("nid_verified")
        private int nidVerified;

        @SerializedName("nid_back_image")
        private Object nidBackImage;

        @SerializedName("user_id")
        private int userId;

        @SerializedName("updated_at")
        private String updatedAt;

        @SerializedName("full_address")
        private String fullAddress;

        @SerializedName("passport_verified")
        private int passportVerified;

        /**
         * zip and state are typed Object, unlike city and country, which are strings, so read them
         * through their runtime type.
         */
        @SerializedName("zip")
        private Object zip;

        @SerializedName("state")
        private Object state;

        @SerializedName("two_factor_authentication")
        private int twoFactorAuthentication;

        @SerializedName("id")
        private int id;

        public Object getZip() {
            return zip;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public int getTwoFactorAuthentication() {
            return twoFactorAuthentication;
        }

        public Object getNidBackImage() {
            return nidBackImage;
        }

        public int getNidVerified() {
            return nidVerified;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Object getNidFrontImage() {
            return nidFrontImage;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public int getPassportVerified() {
            return passportVerified;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public int getUserId() {
            return userId;
        }

        public Object getPassportImage() {
            return passportImage;
        }

        public int getId() {
            return id;
        }

        public Object getState() {
            return state;
        }
    }
}
