/*
 * Gson model of the server reply that RegistrationIntentService reads: a status and message, a
 * list of settings records and a list of API keys.
 */
package com.dorlevex.videos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BeanSplash {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Left null when the JSON has no "result" key; RegistrationIntentService reads only the first
     * element.
     */
    @SerializedName("result")
    @Expose
    public ArrayList<Result> result = null;

    /**
     * Each entry's api_key is copied into a set by RegistrationIntentService, so repeated keys are
     * kept once.
     */
    @SerializedName("keys")
    @Expose
    public ArrayList<Key> keys = null;

    /**
     * Every flag here is a string; the callers compare force_update and is_ads with "yes" and
     * parse latest_version_code as an int.
     */
    public class Result {
        @SerializedName("force_update")
        @Expose
        public String force_update;
        @SerializedName("latest_version_code")
        @Expose
        public String latest_version_code;
        @SerializedName("is_ads")
        @Expose
        public String is_ads;
        @SerializedName("privacy")
        @Expose
        public String privacy;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("youtube_parts")
        @Expose
        public String youtube_parts;

    }
    public class Key {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("api_key")
        @Expose
        public String api_key;
        @SerializedName("name")
        @Expose
        public String name;

    }
}
