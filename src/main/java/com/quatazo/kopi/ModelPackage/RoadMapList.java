/*
 * Gson model of the road-map reply: a success flag and the road_maps array of dated entries.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoadMapList{

	/**
	 * Gson leaves this null when road_maps is absent, which RoadMapFragment checks before building
	 * its adapter.
	 */
	@SerializedName("road_maps")
	private List<RoadMapListItem> roadMapList;

	/**
	 * Stays false when the key is missing, as the Java boolean default.
	 */
	@SerializedName("success")
	private boolean success;

	public List<RoadMapListItem> getRoadMapList(){
		return roadMapList;
	}

	public boolean isSuccess(){
		return success;
	}

	/**
	 * date is the server's raw "yyyy-MM-dd HH:mm:ss" text; the adapter formats it.
	 */
	public class RoadMapListItem{

		@SerializedName("id")
		private int id;

		@SerializedName("date")
		private String date;

		@SerializedName("title")
		private String title;

		@SerializedName("description")
		private String description;

		public int getId(){
			return id;
		}

		public String getDate(){
			return date;
		}

		public String getTitle(){
			return title;
		}

		public String getDescription(){
			return description;
		}
	}
}
