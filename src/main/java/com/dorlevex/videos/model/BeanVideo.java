/*
 * A list of YouTube videos for one page of results, plus the token to ask for the next page.
 */
package com.dorlevex.videos.model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

public class BeanVideo extends ArrayList<Video> {

    /**
     * Stays null until a caller sets it.
     */
    private String mNextPageToken;

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }
}
