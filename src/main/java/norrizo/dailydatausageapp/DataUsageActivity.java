/*
 * Shows whole-device usage in two swipeable tabs: daily usage and a custom range. The menu opens
 * either the stacked bar chart or the pie chart activity, and both are passed an "Interval" extra
 * of 1. The up button finishes the activity.
 */
package norrizo.dailydatausageapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import norrizo.dailydatausageapp.fragment.CustomDataUsageFragment;
import norrizo.dailydatausageapp.fragment.DailyDataUsageFragment;

/**
 * Whole-device usage: the last seven days in one tab, a custom range in the other.
 */
public class DataUsageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.data_usage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both fragments are created once, and the adapter returns these same instances. titles is
        // index-aligned with fragments, so the two arrays must change together.
        final Fragment[] fragments = {new DailyDataUsageFragment(), new CustomDataUsageFragment()};
        final String[] titles = {getString(R.string.daily_data_usage), getString(R.string.custom)};
        ViewPager viewPager = findViewById(R.id.viewPager);
        // getCount follows the array length, so adding a fragment and its title is enough to add a
        // tab.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_data_usage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.graph) {
            // Both chart items start their activity with the same "Interval" value. Items not
            // matched here go to the superclass.
            startActivity(new Intent(this, StackedBarChartActivity.class).putExtra("Interval", 1));
            return true;
        }
        if (item.getItemId() == R.id.pieChart) {
            startActivity(new Intent(this, PiChartActivity.class).putExtra("Interval", 1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
