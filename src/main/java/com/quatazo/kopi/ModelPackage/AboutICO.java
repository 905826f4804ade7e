/*
 * Gson target for an about payload. Each field is filled from the JSON key named in its
 * annotation, and a key that is not present leaves the field null. The tag_list key becomes a list
 * of TagListItem objects.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AboutICO{

	@SerializedName("app_about_country")
	private String appAboutCountry;

	@SerializedName("app_about_token_name")
	private String appAboutTokenName;

	@SerializedName("tag_list")
	private List<TagListItem> tagList;

	@SerializedName("app_about_description")
	private String appAboutDescription;

	@SerializedName("app_about_kyc")
	private String appAboutKyc;

	public String getAppAboutTokenName(){
		return appAboutTokenName;
	}

	public String getAppAboutCountry(){
		return appAboutCountry;
	}

	public List<TagListItem> getTagList(){
		return tagList;
	}

	public String getAppAboutDescription(){
		return appAboutDescription;
	}

	public String getAppAboutKyc(){
		return appAboutKyc;
	}
	/**
	 * One entry of tag_list. A missing id reads as 0 and a missing name as null.
	 */
	public  class  TagListItem{

		@SerializedName("name")
		private String name;

		@SerializedName("id")
		private int id;

		public String getName(){
			return name;
		}

		public int getId(){
			return id;
		}
	}
}
