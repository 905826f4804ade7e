/*
 * Gson target for the login response. It holds a success flag, a message, and a data object. The
 * data object carries the access token, its type, a Google auth flag and the user's info, and that
 * info nests the user's settings. Storage.getAccessToken joins a stored type and token with a
 * space, so these two strings are the pieces it would need. Each class prints its fields in
 * toString under their JSON key names, which nests the data into one readable line.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

public class UserLogIn{

	@SerializedName("data")
	private Data data;

	@SerializedName("success")
	private boolean success;

	@SerializedName("message")
	private String message;

	public Data getData(){
		return data;
	}

	public boolean isSuccess(){
		return success;
	}

	public String getMessage(){
		return message;
	}

	@Override
 	public String toString(){
		// Prints data through Data.toString. When data is absent, it prints the word null instead.
		return 
			"UserLogIn{" + 
			"data = '" + data + '\'' + 
			",success = '" + success + '\'' + 
			",message = '" + message + '\'' + 
			"}";
		}


	/**
	 * The payload under the data key. Any of its reference fields can be null when the server
	 * omits the key.
	 */
	public  class Data {

		@SerializedName("user_info")
		private UserInfo userInfo;

		@SerializedName("access_token")
		private String accessToken;

		/**
		 * A missing key reads as false, the same value the server sends to mean disabled.
		 */
		@SerializedName("is_google_auth_enabled")
		private boolean isGoogleAuthEnabled;

		@SerializedName("access_type")
		private String accessType;

		public String getAccessToken(){
			return accessToken;
		}

		public String getAccessType(){
			return accessType;
		}

		public UserInfo getUserInfo(){
			return userInfo;
		}

		public boolean isIsGoogleAuthEnabled(){
			return isGoogleAuthEnabled;
		}

		@Override
		public String toString(){
			// Prints user_info through UserInfo.toString, so the output also includes the nested
			// settings.
			return
					"Data{" +
							"access_token = '" + accessToken + '\'' +
							",access_type = '" + accessType + '\'' +
							",user_info = '" + userInfo + '\'' +
							",is_google_auth_enabled = '" + isGoogleAuthEnabled + '\'' +
							"}";
		}
	}

	/**
	 * User record from the login response. Verified flags such as email_verified and
	 * phone_verified arrive as strings, while the 2FA flags are ints, so compare each by its own
	 * type.
	 */
	public class UserInfo {

		@SerializedName("role")
		private int role;

		@SerializedName("email_verified")
		private String emailVerified;

		@SerializedName("logged_in_with_2fa")
		private int loggedInWith2fa;

		@SerializedName("photo")
		private String photo;

		@SerializedName("created_at")
		private String createdAt;

		@SerializedName("logged_in_with_2fa_from_app")
		private int loggedInWith2faFromApp;

		/**
		 * The fields typed Object, such as country_code, phone, google_code and username, hold
		 * whatever JSON value arrives, often null. Cast only after checking the runtime type.
		 */
		@SerializedName("country_code")
		private Object countryCode;

		@SerializedName("notification")
		private Object notification;

		@SerializedName("reset_code")
		private String resetCode;

		/**
		 * Nested settings object. It is null when the response leaves out user_settings.
		 */
		@SerializedName("user_settings")
		private UserSettings userSettings;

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

		@SerializedName("username")
		private Object username;

		public int getRole(){
			return role;
		}

		public String getEmailVerified(){
			return emailVerified;
		}

		public int getLoggedInWith2fa(){
			return loggedInWith2fa;
		}

		public String getPhoto(){
			return photo;
		}

		public String getCreatedAt(){
			return createdAt;
		}

		public int getLoggedInWith2faFromApp(){
			return loggedInWith2faFromApp;
		}

		public Object getCountryCode(){
			return countryCode;
		}

		public Object getNotification(){
			return notification;
		}

		public String getResetCode(){
			return resetCode;
		}

		public UserSettings getUserSettings(){
			return userSettings;
		}

		public int getActiveStatus(){
			return activeStatus;
		}

		public String getPhoneVerified(){
			return phoneVerified;
		}

		public String getUpdatedAt(){
			return updatedAt;
		}

		public Object getPhone(){
			return phone;
		}

		public Object getGoogleCode(){
			return googleCode;
		}

		public String getName(){
			return name;
		}

		public int getId(){
			return id;
		}

		public String getEmail(){
			return email;
		}

		public Object getUsername(){
			return username;
		}

		@Override
		public String toString(){
			// Lists every field, reference or primitive, in JSON key order. A null reference
			// prints as the word null.
			return
					"UserInfo{" +
							"role = '" + role + '\'' +
							",email_verified = '" + emailVerified + '\'' +
							",logged_in_with_2fa = '" + loggedInWith2fa + '\'' +
							",photo = '" + photo + '\'' +
							",created_at = '" + createdAt + '\'' +
							",logged_in_with_2fa_from_app = '" + loggedInWith2faFromApp + '\'' +
							",country_code = '" + countryCode + '\'' +
							",notification = '" + notification + '\'' +
							",reset_code = '" + resetCode + '\'' +
							",user_settings = '" + userSettings + '\'' +
							",active_status = '" + activeStatus + '\'' +
							",phone_verified = '" + phoneVerified + '\'' +
							",updated_at = '" + updatedAt + '\'' +
							",phone = '" + phone + '\'' +
							",google_code = '" + googleCode + '\'' +
							",name = '" + name + '\'' +
							",id = '" + id + '\'' +
							",email = '" + email + '\'' +
							",username = '" + username + '\'' +
							"}";
		}
	}

	/**
	 * Nested user_settings object. gauth_enabled, default_2fa and two_fa_enabled_at_login are
	 * typed Object, so their values keep whatever JSON type arrives.
	 */
	public class UserSettings {

		@SerializedName("gauth_enabled")
		private Object gauthEnabled;

		@SerializedName("updated_at")
		private String updatedAt;

		@SerializedName("user_id")
		private int userId;

		@SerializedName("default_2fa")
		private Object default2fa;

		@SerializedName("created_at")
		private String createdAt;

		@SerializedName("two_fa_enabled_at_login")
		private Object twoFaEnabledAtLogin;

		@SerializedName("language")
		private String language;

		@SerializedName("id")
		private int id;

		public Object getGauthEnabled() {
			return gauthEnabled;
		}

		public String getUpdatedAt() {
			return updatedAt;
		}

		public int getUserId() {
			return userId;
		}

		public Object getDefault2fa() {
			return default2fa;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public Object getTwoFaEnabledAtLogin() {
			return twoFaEnabledAtLogin;
		}

		public String getLanguage() {
			return language;
		}

		public int getId() {
			return id;
		}

		@Override
		public String toString() {
			// Field order here matches the declarations, and each label uses its JSON key name.
			return
					"UserSettings{" +
							"gauth_enabled = '" + gauthEnabled + '\'' +
							",updated_at = '" + updatedAt + '\'' +
							",user_id = '" + userId + '\'' +
							",default_2fa = '" + default2fa + '\'' +
							",created_at = '" + createdAt + '\'' +
							",two_fa_enabled_at_login = '" + twoFaEnabledAtLogin + '\'' +
							",language = '" + language + '\'' +
							",id = '" + id + '\'' +
							"}";
		}
	}
}
