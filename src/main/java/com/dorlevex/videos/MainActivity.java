/*
 * Shows one fragment at a time in the container and swaps it when a bottom-navigation item is
 * picked. onCreate wires the listener, and every pick goes through show; only a first start adds
 * Home directly.
 */
package com.dorlevex.videos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the four screens under one toolbar, switched from the bottom navigation. Home shows first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each pick builds a fresh fragment, and any id not listed here falls through to
                // HomeTabFragment.
                switch (item.getItemId()) {
                    case R.id.nav_dishes:
                        return show(new FragmentCategory());
                    case R.id.nav_types:
                        return show(new FragmentLanguages());
                    case R.id.nav_favourites:
                        return show(new FragmentFavourite());
                    default:
                        return show(new HomeTabFragment());
                }
            }
        });
        // On recreation the fragment manager restores whatever the container held, so Home is
        // added only on a first start and does not replace that restored screen.
        if (savedInstanceState == null) {
            show(new HomeTabFragment());
        }
    }

    /**
     * Replaces whatever the container holds and returns true so the navigation marks the picked
     * item as selected; commit applies the change later on the main thread.
     */
    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }
}
