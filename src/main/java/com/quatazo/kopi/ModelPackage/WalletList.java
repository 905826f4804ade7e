/*
 * Gson target for the wallet list response. Here data wraps a wallets list of WalletsItem objects,
 * alongside the success flag and message. Reading wallets goes getData().getWallets(), and either
 * call can return null when its key is absent.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletList{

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

	/**
	 * Holds only the wallets key. getWallets returns null rather than an empty list when that key
	 * is missing.
	 */
	public class Data {

		@SerializedName("wallets")
		private List<WalletsItem> wallets;

		public List<WalletsItem> getWallets(){
			return wallets;
		}
	}

	public class WalletsItem{

		/**
		 * A string identifier, separate from the numeric id field.
		 */
		@SerializedName("wallet_id")
		private String walletId;

		@SerializedName("coin_id")
		private int coinId;

		/**
		 * An int flag, not a boolean. A missing key reads as 0, which cannot be told apart from a
		 * 0 sent by the server.
		 */
		@SerializedName("is_primary")
		private int isPrimary;

		/**
		 * balance and referral_balance stay strings, so parse them before summing or comparing.
		 */
		@SerializedName("balance")
		private String balance;

		@SerializedName("updated_at")
		private String updatedAt;

		@SerializedName("user_id")
		private int userId;

		@SerializedName("name")
		private String name;

		@SerializedName("referral_balance")
		private String referralBalance;

		@SerializedName("created_at")
		private String createdAt;

		@SerializedName("id")
		private int id;

		public String getWalletId(){
			return walletId;
		}

		public int getCoinId(){
			return coinId;
		}

		public int getIsPrimary(){
			return isPrimary;
		}

		public String getBalance(){
			return balance;
		}

		public String getUpdatedAt(){
			return updatedAt;
		}

		public int getUserId(){
			return userId;
		}

		public String getName(){
			return name;
		}

		public String getReferralBalance(){
			return referralBalance;
		}

		public String getCreatedAt(){
			return createdAt;
		}

		public int getId(){
			return id;
		}
	}
}
