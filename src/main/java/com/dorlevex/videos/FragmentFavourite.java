/*
 * Lists the videos saved in the favourites database, together with an adaptive banner ad.
 * onCreateView opens the DBConnection and builds the ad view in code, sizing it to the screen
 * width. onResume, which runs after onCreateView, reloads every favourite from the database each
 * time, so the list matches the database whenever the screen returns. When there are no
 * favourites, the list is hidden and a toast says so.
 */
package com.dorlevex.videos;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlevex.videos.adapter.AdapterFavourite;
import com.dorlevex.videos.model.BeanFavourite;

import java.util.ArrayList;

public class FragmentFavourite extends Fragment {
    private ArrayList<BeanFavourite> listItems = new ArrayList<>();
    private AdapterFavourite adapterFavourite;
    private DBConnection dbConnection;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private SwipeRefreshLayout swipeContainer;
    private AdView mAdView;
    private FrameLayout adContainerView;

    public FragmentFavourite() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        getActivity().setTitle("Favourites");
        // Created here because onResume's loadItems depends on it, and onResume runs after
        // onCreateView.
        dbConnection = new DBConnection(getActivity());
        mRecyclerView = rootView.findViewById(R.id.recyclerViewVideo);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adContainerView = rootView.findViewById(R.id.ad_view_container);
        // The banner is created in code so that its size can be set from the measured display
        // width before loading.
        mAdView = new AdView(getActivity());
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(mAdView);

        loadBannerAd();
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Favourites come only from the local database, which onResume reloads, so a pull
                // just clears the spinner.
                swipeContainer.setRefreshing(false);
            }
        });

        return rootView;
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Banner width is given in density-independent pixels: for example, 1080 px at density
        // 2.625 gives 411 dp, with the fraction dropped by the int cast.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(getActivity(), adWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
    }

    private void loadItems() {
        // Replaces the whole list with a fresh query result, and a new adapter is built around it
        // below.
        listItems = dbConnection.getFavourites();
        if (listItems.size() > 0) {
            adapterFavourite = new AdapterFavourite(getActivity(), R.layout.card_video, listItems);
            mRecyclerView.setAdapter(adapterFavourite);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides any cards left from a previous load while keeping the RecyclerView's
            // space in the layout.
            mRecyclerView.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "There is no data to display :(", Toast.LENGTH_LONG).show();
        }
    }
}
