/*
 * Gson target for a team list response. The team_list key becomes TeamListItem objects, each
 * holding a member's name, photo, designation, category and social links. The response's success
 * flag sits beside the list.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamList{

	@SerializedName("team_list")
	private List<TeamListItem> teamList;

	@SerializedName("success")
	private boolean success;

	public List<TeamListItem> getTeamList(){
		return teamList;
	}

	public boolean isSuccess(){
		return success;
	}

	public class TeamListItem{

		/**
		 * The social link fields are typed Object, so each holds whatever JSON value arrives, such
		 * as a string or null. Callers must check the runtime type before using one.
		 */
		@SerializedName("skype")
		private Object skype;

		/**
		 * An int, so a missing key reads as 0, which cannot be told apart from a category the
		 * server sent as 0.
		 */
		@SerializedName("category")
		private int category;

		@SerializedName("twitter")
		private Object twitter;

		@SerializedName("facebook")
		private Object facebook;

		@SerializedName("name")
		private String name;

		@SerializedName("photo")
		private String photo;

		@SerializedName("google")
		private Object google;

		@SerializedName("id")
		private int id;

		@SerializedName("designation")
		private String designation;

		@SerializedName("linkedin")
		private Object linkedin;

		@SerializedName("instagram")
		private Object instagram;

		public Object getSkype(){
			return skype;
		}

		public int getCategory(){
			return category;
		}

		public Object getTwitter(){
			return twitter;
		}

		public Object getFacebook(){
			return facebook;
		}

		public String getName(){
			return name;
		}

		public String getPhoto(){
			return photo;
		}

		public Object getGoogle(){
			return google;
		}

		public int getId(){
			return id;
		}

		public String getDesignation(){
			return designation;
		}

		public Object getLinkedin(){
			return linkedin;
		}

		public Object getInstagram(){
			return instagram;
		}
	}
}
