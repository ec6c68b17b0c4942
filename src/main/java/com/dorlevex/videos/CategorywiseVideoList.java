/*
 * Shows videos for one category as two swipeable tabs. onCreate reads the search query and
 * category name from the launching intent's extras and uses the name as the toolbar title. It then
 * attaches a pager adapter whose two pages each host a FragmentVideo for the same query, differing
 * only in the order argument: relevance or view count. The adapter is set before
 * setupWithViewPager, so the tab strip builds its labels from the adapter's page titles.
 */
package com.dorlevex.videos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class CategorywiseVideoList extends AppCompatActivity {
    private String search_query, cat_name;
    private TabLayout tabsHome;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorywise_video_list);
        // The intent must carry extras; the query is passed unchanged to both pages, while the
        // name only becomes the title.
        search_query = getIntent().getExtras().getString("search_query");
        cat_name = getIntent().getExtras().getString("cat_name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(cat_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabsHome = findViewById(R.id.tabsHome);
        viewPager = findViewById(R.id.viewPagerHome);
        // A limit of 2 covers both pages, so switching tabs never tears down the other page's
        // fragment view.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabsHome.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab labels; the array length sets the page count, so only positions 0 and 1 reach
         * getItem, matching its two cases.
         */
        private final String[] TITLES = {"Relevance", "Mostly Viewed"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    fragment = new FragmentVideo();
                    // Each page gets its own Bundle with the same "query" value and a
                    // page-specific "order" value, here "relevance".
                    bundle.putString("query", search_query);
                    bundle.putString("order", "relevance");
                    break;
                case 1:
                    fragment = new FragmentVideo();
                    bundle.putString("query", search_query);
                    bundle.putString("order", "viewCount");
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing the activity returns to whichever screen launched it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
