/*
 * Shows a fixed list of pizza dishes in a RecyclerView, with live search and a delayed banner ad.
 * loadItems builds the list in memory; onResume calls it only while listItems is empty, so the
 * entries are added once per fragment instance. onItemsLoadComplete then wraps the entries in an
 * AdapterCategory. The toolbar search box trims and lowercases the typed text and passes it to
 * that adapter's filter on every change or submit. Pull-to-refresh reloads only when nothing has
 * been loaded; otherwise it just stops the spinner.
 */
package com.dorlevex.videos;

import android.app.SearchManager;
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

public class FragmentCategory extends Fragment {
    /**
     * Backing list for the adapter. Its size also serves as the "already loaded" check in onResume
     * and in the refresh listener.
     */
    private ArrayList<BeanCategory> listItems = new ArrayList<>();
    private ArrayList<BeanCategory> listItemsResult = new ArrayList<>();
    private AdapterCategory adapterCategory;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressBar progressCategory;

    private SwipeRefreshLayout swipeContainer;

    private View rootView;
    private SearchView searchView;
    /**
     * Last search text, already trimmed and lowercased.
     */
    private String keyword = "";

    private static final String TAG = FragmentCategory.class.getSimpleName();
    AdView mAdView;

    public FragmentCategory() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // Needed so onCreateOptionsMenu is called and the search action appears in the toolbar.
        setHasOptionsMenu(true);
        getActivity().setTitle("Dishes");
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        mRecyclerView = rootView.findViewById(R.id.recyclerViewCategory);
        progressCategory = rootView.findViewById(R.id.progressCategory);
        mAdView = rootView.findViewById(R.id.adView);

        // Tells the RecyclerView that changes to its items do not change its own size, letting it
        // skip full relayouts.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty list means the first load never happened. If items are present, the
                // list is static, so there is nothing to refetch and the spinner is turned off at
                // once.
                if (listItems.size() == 0) {
                    loadItems();
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // The banner is requested one second after the view is created, and only if the fragment
        // is still visible then, so leaving the screen quickly skips the ad request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    loadBannerAd();
                }
            }
        }, 1000);

        return rootView;
    }

    private void loadItems() {
        // Each entry holds a plus-joined search string, the label shown on the card and a drawable
        // resource id; the order of these calls is the display order.
        listItems.add(new BeanCategory("Bagel+Pizza", "Bagel Pizza", R.drawable.bagel_pizza));
        listItems.add(new BeanCategory("Baked+Ziti+Pizza", "Baked Ziti Pizza", R.drawable.baked_ziti_pizza));
        listItems.add(new BeanCategory("BBQ+Chicken+Pizza", "BBQ Chicken Pizza", R.drawable.bbqchiken));
        listItems.add(new BeanCategory("Bread+Pizza", "Bread Pizza", R.drawable.bread_pizza));
        listItems.add(new BeanCategory("Cheese+Garlic+Bread", "Cheese Garlic Bread", R.drawable.cheese_garlic_bread));
        listItems.add(new BeanCategory("Cheese+Garlic+Pizza", "Cheese Garlic Pizza", R.drawable.cheese_garlic_pizza));
        listItems.add(new BeanCategory("Chicago+Pizza", "Chicago Pizza", R.drawable.chicago_pizza));
        listItems.add(new BeanCategory("Pizza+Cone", "Cone Pizza", R.drawable.cone_pizza));
        listItems.add(new BeanCategory("Double+Crust+Pizza", "Double Crust Pizza", R.drawable.doublecrust));
        listItems.add(new BeanCategory("Dosa+Pizza", "Dosa Pizza", R.drawable.dosa_pizza));
        listItems.add(new BeanCategory("Egg+Pizza", "Egg Pizza", R.drawable.egg_pizza));
        listItems.add(new BeanCategory("French+Bread+Pizza", "French Bread Pizza", R.drawable.french_bread_pizza));
        listItems.add(new BeanCategory("Garden+Veggi+Pizza", "Garden Veggie Pizza", R.drawable.garden_veggie_pizza_squares));
        listItems.add(new BeanCategory("Garlic+Bread", "Garlic Bread", R.drawable.garlic_bread));
        listItems.add(new BeanCategory("Gourmet+Chicken+Pizza", "Gourmet Chicken Pizza", R.drawable.gourmet_chicken_pizza));
        listItems.add(new BeanCategory("Grandma+Pizza", "Grandma Pizza", R.drawable.grandma_pizza));
        listItems.add(new BeanCategory("Hawaiian+Pizza", "Hawaiian Pizza", R.drawable.hawaiian_pizza));
        listItems.add(new BeanCategory("Italian+Veg+Pizza", "Italian Veg Pizza", R.drawable.italian_veg));
        listItems.add(new BeanCategory("Macaroni+Pizza", "Macaroni Pizza", R.drawable.macroni_pizza));
        listItems.add(new BeanCategory("Margherita+Pizza", "Margherita Pizza", R.drawable.margarita));
        listItems.add(new BeanCategory("Mexican+Pizza", "Mexican Pizza", R.drawable.maxican));
        listItems.add(new BeanCategory("Microwave+Oven+Pizza", "Microwave Oven Pizza", R.drawable.egg_pizza));
        listItems.add(new BeanCategory("Neapolitan+Pizza", "Neapolitan Pizza", R.drawable.neapolitan_pizza));
        listItems.add(new BeanCategory("Nepali+Pizza", "Nepali Pizza", R.drawable.nepali_pizza));
        listItems.add(new BeanCategory("Newyork+Pizza", "Newyork Pizza", R.drawable.newyork_pizza));
        listItems.add(new BeanCategory("Noodles+Pizza", "Noodles Pizza", R.drawable.noodles_pizza));
        listItems.add(new BeanCategory("Olive+Pizza", "Olive Pizza", R.drawable.olive_pizza));
        listItems.add(new BeanCategory("Onion+Tomato+Pizza", "Onion Tomato Pizza", R.drawable.oniontomato_pizza));
        listItems.add(new BeanCategory("Pan+Pizza", "Pan Pizza", R.drawable.panpizza));
        listItems.add(new BeanCategory("Pepperoni+Polenta+Pizza", "Pepperoni Polenta Pizza", R.drawable.pepperoni_pizza));
        listItems.add(new BeanCategory("Pizza+Base", "Pizza Base", R.drawable.pizzabase));
        listItems.add(new BeanCategory("Pizza+Sauce", "Pizza Sauce", R.drawable.pizzasauce));
        listItems.add(new BeanCategory("Pizza+Roll", "Roll Pizza", R.drawable.roll_pizza));
        listItems.add(new BeanCategory("Russian+Pizza", "Russian Pizza", R.drawable.russian_pizza));
        listItems.add(new BeanCategory("Salad+Pizza", "Salad Pizza", R.drawable.salad_pizza));
        listItems.add(new BeanCategory("Salami+Pizza", "Salami Pizza", R.drawable.salami_pizza));
        listItems.add(new BeanCategory("See+Food+Pizza", "See Food Pizza", R.drawable.seefood_pizza));
        listItems.add(new BeanCategory("Smoked+Salmon+Pizza", "Smoked Salmon Pizza", R.drawable.smoked_salmon_pizza));
        listItems.add(new BeanCategory("Thin+Crust+Pizza", "Thin Crust Pizza", R.drawable.thin_crust_pizza));
        listItems.add(new BeanCategory("Veg+Pizza", "Veg Pizza", R.drawable.veg_pizza));

        // Runs synchronously at the end, so the adapter is built right after the list is filled.
        onItemsLoadComplete();
    }

    private void onItemsLoadComplete() {
        // Set while the fragment is added, even on a first resume before its window is attached:
        // listItems keeps the entries, so onResume will not add them again.
        if (isAdded()) {
            // The card_category layout is handed to the adapter along with the items, and the
            // RecyclerView is made visible only once it has data.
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
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the SearchView to the activity's searchable configuration, obtained from the
        // system SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Category");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Example: typing "  Veg " yields keyword "veg".
                keyword = s.trim().toLowerCase();
                // The adapter exists only after loadItems has run, so text entered before then is
                // stored in keyword but not applied.
                if (adapterCategory != null) {
                    adapterCategory.filter(keyword);
                }
                // Returning false leaves the SearchView to perform its default submit handling as
                // well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                keyword = s.trim().toLowerCase();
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
        // Refreshes the static Constants.IS_INTERNET flag each time the fragment resumes.
        Constants.IS_INTERNET = new ConnectionDetector(getActivity()).isConnectingToInternet();
        // Skipped when the list already has entries, for example after returning from another
        // screen, so the dishes are not added twice.
        if (listItems.size() == 0) {
            loadItems();
        }
    }

    private void showError(String message, int length) {
        if (isVisible()) {
            // A length of 0 selects a short snackbar and any other value a long one; nothing is
            // shown unless the fragment is visible.
            if (length == 0) {
                Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private void loadBannerAd() {
        // Initializes the ads SDK right before the banner request is built.
        MobileAds.initialize(getActivity());
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("21A41D9AAA9302126A3560A3DC32ADF4")
                .build();
        mAdView.loadAd(adRequest);
        // The banner stays hidden until an ad arrives, and is shown then only if the fragment is
        // still visible.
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
