/*
 * Shows a fixed list of eight pizza-recipe categories, one per language, in a RecyclerView, with a
 * search box that filters it and a banner ad. onCreateView wires the views and schedules the ad
 * load, and onResume fills the list through loadItems and onItemsLoadComplete while it is still
 * empty, which covers the first display. The listItems list is shared by the refresh listener and
 * onResume, and both add items only when it is empty, so the categories are never added twice. The
 * search listeners pass a trimmed, lower-cased keyword to the adapter's filter once an adapter
 * exists.
 */
package com.dorlevex.videos;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.dorlevex.videos.adapter.AdapterCategory;
import com.dorlevex.videos.model.BeanCategory;
import com.dorlevex.videos.parsing.ConnectionDetector;
import com.dorlevex.videos.parsing.Constants;

import java.util.ArrayList;

public class FragmentLanguages extends Fragment {

    AdView mAdView;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to each new adapter; this class adds to it only when it is empty.
     */
    private ArrayList<BeanCategory> listItems = new ArrayList<>();
    private ArrayList<BeanCategory> listItemsResult = new ArrayList<>();
    private AdapterCategory adapterCategory;
    private View rootView;
    private ProgressBar progressCategory;
    private SearchView searchView;
    /**
     * Last query typed or submitted, already trimmed and lower-cased.
     */
    private String keyword = "";

    private static final String TAG = FragmentLanguages.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // Needed so that onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
        getActivity().setTitle("Types of Pizza");

        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        mRecyclerView = rootView.findViewById(R.id.recyclerViewCategory);
        progressCategory = rootView.findViewById(R.id.progressCategory);
        mAdView = rootView.findViewById(R.id.adView);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull loads only when nothing is shown yet; otherwise the list is fixed, so the
                // spinner is simply stopped.
                if (listItems.size() == 0)
                    loadItems();
                else
                    swipeContainer.setRefreshing(false);
            }
        });

        // Runs the ad load on this thread's queue 1000 ms later; the isVisible check skips it if
        // the fragment was hidden or removed in that second.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isVisible()) {
                    loadBannerAd();
                }
            }
        }, 1000);

        return rootView;
    }

    /**
     * Appends the eight categories, each with a plus-separated search term, the title shown and 0.
     * Callers check that the list is empty first, because a second call would append all eight
     * again.
     */
    private void loadItems() {

        listItems.add(new BeanCategory("Pizza+Recipes+in+English", "Pizza Recipes in English", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Gujarati", "Pizza Recipes in Gujarati", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Hindi", "Pizza Recipes in Hindi", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Tamil", "Pizza Recipes in Tamil", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Marathi", "Pizza Recipes in Marathi", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Kannada", "Pizza Recipes in Kannada", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Telugu", "Pizza Recipes in Telugu", 0));
        listItems.add(new BeanCategory("Pizza+Recipes+in+Malayalam", "Pizza Recipes in Malayalam", 0));
        onItemsLoadComplete();
    }


    /**
     * The adapter is built while the fragment is added, even on a first resume before its window
     * is attached. Each call replaces the previous adapter.
     */
    private void onItemsLoadComplete() {
        if (isAdded()) {
            adapterCategory = new AdapterCategory(getActivity(), R.layout.card_category, listItems);
            mRecyclerView.setAdapter(adapterCategory);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());

        // The menu item's action view is cast to the AppCompat SearchView, so the search menu
        // resource must declare that class.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchableInfo);
        searchView.setQueryHint("Search Category");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both callbacks normalise the same way, so typing "  Hindi " filters by "hindi".
                // The null check covers text entered before onItemsLoadComplete has built an
                // adapter, and returning false leaves the SearchView's default handling in place.
                keyword = query.trim().toLowerCase();
                if (adapterCategory != null) {
                    adapterCategory.filter(keyword);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                keyword = query.trim().toLowerCase();
                if (adapterCategory != null) {
                    adapterCategory.filter(keyword);
                }
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the shared connectivity flag on every resume; this fragment only writes it.
        Constants.IS_INTERNET = new ConnectionDetector(getActivity()).isConnectingToInternet();
        // The first resume fills the list; later resumes find it non-empty and keep it as it is.
        if (listItems.size() == 0)
            loadItems();
    }

    /**
     * A time of 0 gives a short snackbar and any other value a long one; nothing is shown while
     * the fragment is not visible.
     */
    private void showError(String message, int time) {
        if (isVisible()) {
            if (time == 0)
                Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
            else
                Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    private void loadBannerAd() {
        // Initialises the ads SDK before the request. The listener reveals the banner only once an
        // ad has arrived and the fragment is still visible.
        MobileAds.initialize(getActivity());
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (isVisible()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
