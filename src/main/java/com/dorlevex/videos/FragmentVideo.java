/*
 * Lists YouTube search results for a query and sort order taken from the fragment's arguments,
 * fetching them page by page with GetVideoAsyncTask, with an adaptive banner ad below.
 * onCreateView builds the YouTube client, the ad and an adapter over a single BeanVideo, then
 * starts the first fetch if the device is online; the adapter's LastItemReachedListener starts
 * each later fetch. Every fetch ends in handleGetPlaylistResult, which appends the page and stores
 * the next page token in the BeanVideo, or else retries and finally shows an error. The task field
 * holds the latest fetch so onDestroy can cancel it, and try_count counts consecutive failures of
 * both kinds.
 */
package com.dorlevex.videos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.dorlevex.videos.adapter.AdapterVideo;
import com.dorlevex.videos.model.BeanVideo;
import com.dorlevex.videos.parsing.ConnectionDetector;
import com.dorlevex.videos.parsing.Constants;
import com.dorlevex.videos.parsing.GetVideoAsyncTask;

import java.util.List;

public class FragmentVideo extends Fragment {

    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdapterVideo mAdapter;
    private YouTube mYouTubeDataApi;
    private ProgressBar progressVideo;
    private SwipeRefreshLayout swipeContainer;
    private FrameLayout adContainerView;
    private BeanVideo mVideo;
    private AdView mAdView;
    private LinearLayout layoutError;
    private TextView txtError, txtLoading;
    private Button btnError;
    /**
     * Latest fetch started, either the first page or a later one.
     */
    private AsyncTask<String, Void, Pair<String, List<Video>>> task;
    private ConnectionDetector cd;
    /**
     * Consecutive failed fetches; any successful page resets it to 0.
     */
    private int try_count = 0;
    /**
     * These starting values are replaced in onCreate by the fragment's arguments.
     */
    private String order = "relevance", query = "dance+steps";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments with "order" and "query" keys must be set before the fragment is created, as
        // HomeTabFragment does; both are passed to every fetch.
        order = getArguments().getString("order");
        query = getArguments().getString("query");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle(getResources().getString(R.string.app_name));
        setHasOptionsMenu(true);
        cd = new ConnectionDetector(getActivity());
        Constants.IS_INTERNET = cd.isConnectingToInternet();
        try {
            // The client is built with no request initializer; if building fails the error is only
            // printed and mYouTubeDataApi stays null.
            mYouTubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                    .setApplicationName(getResources().getString(R.string.app_name))
                    .setRootUrl(Constants.YOUTUBE_ROOT_URL)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecyclerView = view.findViewById(R.id.recyclerViewVideo);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        progressVideo = view.findViewById(R.id.progressVideo);
        btnError = view.findViewById(R.id.btnError);
        txtError = view.findViewById(R.id.txtError);
        layoutError = view.findViewById(R.id.layoutError);
        txtLoading = view.findViewById(R.id.txtLoading);
        adContainerView = view.findViewById(R.id.ad_view_container);

        // Create an ad view and set its ad unit ID. Its ad size is set
        // when the banner is loaded.
        mAdView = new AdView(getActivity());
        // The ad view is created in code so that loadBannerAd can give it the adaptive size before
        // the first load.
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(mAdView);
        loadBannerAd();

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Pull-to-refresh only stops the spinner; it never starts a fetch.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);
            }
        });

        // When the view is rebuilt on the same fragment instance, the existing BeanVideo keeps the
        // loaded videos and page token, so the new adapter starts from them and the next fetch
        // continues from that token.
        if (mVideo != null) {
            initAdapter(mVideo);
        } else {
            mVideo = new BeanVideo();
            initAdapter(mVideo);
        }

        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during a fetch so repeated taps do not start parallel fetches;
                // handleGetPlaylistResult enables it again when a page arrives or the error layout
                // is shown.
                btnError.setEnabled(false);
                if (Constants.IS_INTERNET)
                    loadVideos();
                else
                    btnError.setEnabled(true);
            }
        });
        if (Constants.IS_INTERNET) {
            loadVideos();
        } else {
            txtError.setText("Can't Connect to server.Please check your internet connection");
            layoutError.setVisibility(View.VISIBLE);
            btnError.setEnabled(true);
        }

        return view;
    }

    private void loadVideos() {
        txtLoading.setVisibility(View.VISIBLE);
        // Posted to the view's queue instead of being called directly, so the spinner is turned on
        // after the current message, such as the onCreateView that first calls this.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });

        // The execute parameters are the stored page token, the query and the order, in that
        // order; mVideo is always set by onCreateView before this can run.
        task = new GetVideoAsyncTask(getContext(), mYouTubeDataApi) {
            @Override
            public void onPostExecute(Pair<String, List<Video>> pair) {
                handleGetPlaylistResult(mVideo, pair);
            }
        }.execute(mVideo.getNextPageToken(), query, order);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads connectivity on every resume so that the error button acts on the current
        // state.
        Constants.IS_INTERNET = cd.isConnectingToInternet();
    }


    private void initAdapter(final BeanVideo video) {

        // When the adapter reports its last item, the next page is fetched with the token stored
        // in the BeanVideo passed in, and the bottom progress bar stays visible until
        // handleGetPlaylistResult hides it.
        mAdapter = new AdapterVideo(video, new LastItemReachedListener() {
            @Override
            public void onLastItem(int last_pos, String nextPageToken) {
                progressVideo.setVisibility(View.VISIBLE);
                task = new GetVideoAsyncTask(getContext(), mYouTubeDataApi) {
                    @Override
                    public void onPostExecute(Pair<String, List<Video>> pair) {
                        handleGetPlaylistResult(video, pair);
                    }
                }.execute(video.getNextPageToken(), query, order);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void handleGetPlaylistResult(BeanVideo video, Pair<String, List<Video>> pair) {
        // A null pair and a pair with a null list both count as failures but allow different
        // retries: with a null pair, failures 1 and 2 retry and the third shows the error; with a
        // null list, failure 1 retries and failure 2 shows it. The counter is shared, so mixed
        // failures add up.
        if (pair == null) {
            try_count++;
            if (try_count > 2) {
                // With nothing loaded, the list is replaced by the error layout and its retry
                // button; with videos already shown, only a toast appears and the list stays.
                if (video.size() == 0) {
                    txtError.setText("Can't Connect to server.Please try again later");
                    mRecyclerView.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    progressVideo.setVisibility(View.GONE);
                    btnError.setEnabled(true);
                } else {
                    progressVideo.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
                }
            } else {
                // Retries at once with the same token, query and order; there is no delay between
                // attempts.
                loadVideos();
                return;
            }
        } else if (pair.second == null) {
            try_count++;
            if (try_count >= 2) {
                if (video.size() == 0) {
                    txtError.setText("Can't Connect to server.Please try again later");
                    mRecyclerView.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                    progressVideo.setVisibility(View.GONE);
                    btnError.setEnabled(true);
                } else {
                    progressVideo.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Can't Connect to server.Please try again later", Toast.LENGTH_LONG).show();
                }
            } else {
                loadVideos();
                return;
            }
        } else {
            try_count = 0;
            // The old size is where the inserted range starts: with 20 videos shown and 20 new
            // ones, positions 20 to 39 are announced. The new token is stored before the next
            // scroll can ask for it.
            int current_size = video.size();
            video.setNextPageToken(pair.first);
            video.addAll(pair.second);
            mAdapter.notifyItemRangeInserted(current_size, pair.second.size());
            progressVideo.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            btnError.setEnabled(true);
            layoutError.setVisibility(View.GONE);
        }
        // This runs on every outcome except a retry, which keeps the spinner and loading text on.
        swipeContainer.setRefreshing(false);
        txtLoading.setVisibility(View.GONE);
    }

    private void loadBannerAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Apply the adaptive ad size.
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size: 1080 px at density 2.625 gives 411.4,
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Return adaptive ad size object.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(getActivity(), adWidth);
    }


    /**
     * Implemented in initAdapter and given to AdapterVideo; the implementation there fetches with
     * the token stored in its BeanVideo.
     */
    public interface LastItemReachedListener {
        void onLastItem(int last_pos, String nextPageToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the latest fetch; cancel(true) also asks to interrupt its worker thread,
        // and a cancelled AsyncTask does not call onPostExecute.
        if (task != null)
            task.cancel(true);
    }

}
