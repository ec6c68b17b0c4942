/*
 * Reads the API key and the requested parts from SessionManager. On the background thread it first
 * searches for up to ten video ids. It then asks for those videos by a comma-joined id list so
 * that they carry the chosen parts, and it passes the search's next-page token along for the
 * following call.
 */
package com.dorlevex.videos.parsing;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.dorlevex.videos.SessionManager;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs as execute(pageToken, query, order): searches YouTube for one page of videos, then fetches
 * their details. Gives (nextPageToken, videos), a pair with a null list when the API answered with
 * an error, or null when no answer came.
 */
public class GetVideoAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    private static final long PAGE_SIZE = 10;
    private final Context mContext;
    private final YouTube mYouTubeDataApi;

    public GetVideoAsyncTask(Context context, YouTube youTubeDataApi) {
        mContext = context;
        mYouTubeDataApi = youTubeDataApi;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        SessionManager sessionManager = new SessionManager(mContext);
        // Only the first key that the stored set's iterator yields is used; with no stored keys
        // the key is null.
        Iterator<String> keys = sessionManager.getAPIKeys().iterator();
        String key = keys.hasNext() ? keys.next() : null;
        try {
            // params must hold three strings in the order page token, query, order.
            SearchListResponse search = mYouTubeDataApi.search().list("id")
                    .setPageToken(params[0])
                    .setQ(params[1])
                    .setOrder(params[2])
                    .setType("video")
                    .setMaxResults(PAGE_SIZE)
                    .setKey(key)
                    .execute();
            List<String> ids = new ArrayList<>();
            for (SearchResult result : search.getItems()) {
                ids.add(result.getId().getVideoId());
            }
            // The parts string decides which fields each Video carries, and AdapterVideo reads
            // contentDetails and statistics, so those must be among them.
            List<Video> videos = mYouTubeDataApi.videos().list(sessionManager.getYoutubeParts())
                    .setId(TextUtils.join(",", ids))
                    .setKey(key)
                    .execute()
                    .getItems();
            return new Pair<>(search.getNextPageToken(), videos);
        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            return new Pair<>(null, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
