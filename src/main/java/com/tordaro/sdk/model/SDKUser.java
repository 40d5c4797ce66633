/*
 * Is filled by Gson when Callback parses the login answer; the SerializedName entries map the JSON
 * keys user_id and user_name, while token keeps its own name.
 */
package com.tordaro.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user that the server's login answer gives.
 */
public class SDKUser {

    @SerializedName("user_id")
    private String userID;
    @SerializedName("user_name")
    private String username;
    private String token;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
