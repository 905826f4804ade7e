/*
 * Gson target for a response that holds a success flag and one ico object. The start and end dates
 * in that object stay raw strings and are never parsed.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

public class IcoTime{

	@SerializedName("ico")
	private Ico ico;

	@SerializedName("success")
	private boolean success;

	/**
	 * Returns null when the JSON carries no ico key, so check it before reading dates.
	 */
	public Ico getIco(){
		return ico;
	}

	public boolean isSuccess(){
		return success;
	}


	public class  Ico{

		@SerializedName("end_date")
		private String endDate;

		@SerializedName("id")
		private int id;

		@SerializedName("start_date")
		private String startDate;

		public String getEndDate(){
			return endDate;
		}

		public int getId(){
			return id;
		}

		public String getStartDate(){
			return startDate;
		}
	}
}
