/*
 * Hosts two tabs over a ViewPager, each a FragmentVideo searching "pizza", one sorted by relevance
 * and one by view count. onCreateView sets the pager adapter first and then links the TabLayout,
 * which takes its labels from getPageTitle. The pager uses the child fragment manager because the
 * video fragments are nested inside this one.
 */
package com.dorlevex.videos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class HomeTabFragment extends Fragment {

    private TabLayout tabsHome;
    private ViewPager viewPager;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        tabsHome = rootView.findViewById(R.id.tabsHome);
        viewPager = rootView.findViewById(R.id.viewPagerHome);
        // With two pages, a limit of 2 keeps both video fragments alive, so switching tabs does
        // not destroy their views.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);
        tabsHome.setupWithViewPager(viewPager);
        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are indexed by position, so their order must match the cases in getItem.
         */
        private final String[] TITLES = new String[]{"Relevance", "Mostly Viewed"};

        public MyPagerAdapter(FragmentManager mgr) {
            super(mgr);
        }

        @Override
        public int getCount() {
            return (TITLES.length);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 have a case, matching getCount; the "query" and "order" keys
            // are the ones FragmentVideo.onCreate reads, and "viewCount" is passed as the sort
            // order.
            Fragment mFragment = null;
            Bundle args = new Bundle();

            switch (position) {
                case 0:
                    mFragment = new FragmentVideo();
                    args.putString("query", "pizza");
                    args.putString("order", "relevance");
                    break;
                case 1:
                    mFragment = new FragmentVideo();
                    args.putString("query", "pizza");
                    args.putString("order", "viewCount");
                    break;
                default:
                    break;
            }
            mFragment.setArguments(args);
            return mFragment;
        }
    }
}
