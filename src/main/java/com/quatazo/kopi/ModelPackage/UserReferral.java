/*
 * Gson target for the referral response. It holds success and message, a url string, a referrals
 * list of ReferralsItem entries, and a data list of untyped elements.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserReferral{

	/**
	 * Elements are typed Object, so each keeps whatever JSON value arrives. The list is null when
	 * the key is absent.
	 */
	@SerializedName("data")
	private List<Object> data;

	@SerializedName("success")
	private boolean success;

	@SerializedName("referrals")
	private List<ReferralsItem> referrals;

	@SerializedName("message")
	private String message;

	@SerializedName("url")
	private String url;

	public List<Object> getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}

	public List<ReferralsItem> getReferrals() {
		return referrals;
	}

	public String getMessage() {
		return message;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * One referred user. A missing id reads as 0, and the other fields read as null.
	 */
	public class ReferralsItem{

		@SerializedName("joining_date")
		private String joiningDate;

		@SerializedName("full_name")
		private String fullName;

		/**
		 * level is text, not a number, so sorting by it numerically needs parsing first.
		 */
		@SerializedName("level")
		private String level;

		@SerializedName("id")
		private int id;

		@SerializedName("email")
		private String email;

		public String getJoiningDate(){
			return joiningDate;
		}

		public String getFullName(){
			return fullName;
		}

		public String getLevel(){
			return level;
		}

		public int getId(){
			return id;
		}

		public String getEmail(){
			return email;
		}
	}
}
