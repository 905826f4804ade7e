/*
 * Gson target for landing-page token figures: coin raised, a worth coin name and amount, and six
 * numbered progress entries, each paired with a subtitle. Every value stays a String, amounts
 * included, so callers parse numbers themselves. A key missing from the JSON leaves its field
 * null.
 */
package com.quatazo.kopi.ModelPackage;

import com.google.gson.annotations.SerializedName;

public class Token {


    @SerializedName("landing_token_progress3_subtitle")
    private String landingTokenProgress3Subtitle;

    @SerializedName("landing_token_progress6_subtitle")
    private String landingTokenProgress6Subtitle;

    @SerializedName("landing_token_progress2_subtitle")
    private String landingTokenProgress2Subtitle;

    /**
     * Kept as text, so a value such as "1500.5" must be parsed before any arithmetic, and it may
     * be null.
     */
    @SerializedName("coin_raised")
    private String coinRaised;

    /**
     * Progress fields 1 to 6 pair by number with the matching subtitle fields. Neither the fields
     * nor the getters follow numeric order, so look each one up by name.
     */
    @SerializedName("landing_token_progress3")
    private String landingTokenProgress3;

    @SerializedName("landing_token_progress1")
    private String landingTokenProgress1;

    /**
     * This key mixes an underscore with camel case. It must match the server's key exactly, or the
     * field stays null.
     */
    @SerializedName("worth_coinAmount")
    private String worthCoinAmount;

    @SerializedName("landing_token_progress4_subtitle")
    private String landingTokenProgress4Subtitle;

    @SerializedName("landing_token_progress1_subtitle")
    private String landingTokenProgress1Subtitle;

    @SerializedName("worth_coin_name")
    private String worthCoinName;

    @SerializedName("landing_token_progress4")
    private String landingTokenProgress4;

    @SerializedName("landing_token_progress6")
    private String landingTokenProgress6;

    @SerializedName("landing_token_progress5_subtitle")
    private String landingTokenProgress5Subtitle;

    @SerializedName("landing_token_progress5")
    private String landingTokenProgress5;

    @SerializedName("landing_token_progress2")
    private String landingTokenProgress2;


    /**
     * Returns the raw string, or null when worth_coinAmount was absent.
     */
    public String getWorthCoinAmount(){
        return worthCoinAmount;
    }

    public String getLandingTokenProgress2Subtitle() {
        return landingTokenProgress2Subtitle;
    }

    public String getLandingTokenProgress4Subtitle() {
        return landingTokenProgress4Subtitle;
    }

    public String getLandingTokenProgress3Subtitle() {
        return landingTokenProgress3Subtitle;
    }

    public String getLandingTokenProgress6Subtitle() {
        return landingTokenProgress6Subtitle;
    }

    /**
     * The progress getters each return their own field. Iterating them in a loop means listing all
     * six by hand.
     */
    public String getLandingTokenProgress5() {
        return landingTokenProgress5;
    }

    public String getLandingTokenProgress6() {
        return landingTokenProgress6;
    }

    public String getLandingTokenProgress3() {
        return landingTokenProgress3;
    }

    public String getLandingTokenProgress4() {
        return landingTokenProgress4;
    }

    public String getLandingTokenProgress1() {
        return landingTokenProgress1;
    }

    public String getLandingTokenProgress2() {
        return landingTokenProgress2;
    }

    public String getCoinRaised() {
        return coinRaised;
    }

    public String getLandingTokenProgress1Subtitle() {
        return landingTokenProgress1Subtitle;
    }

    public String getWorthCoinName() {
        return worthCoinName;
    }

    public String getLandingTokenProgress5Subtitle() {
        return landingTokenProgress5Subtitle;
    }

}
