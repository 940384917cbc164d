/*
 * Hosts two fragments in a swipeable ViewPager and mirrors them as action-bar tabs, keeping both
 * in step: clicking a tab moves the pager, and swiping a page selects the matching tab. Tabs are
 * added in the order of the tabs array, so tab position i stands for adapter page i, the order in
 * which the fragments are added.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

public class TestActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    /**
     * Tab captions for the action bar; index i must match page i of the adapter.
     */
    private final String[] tabs = {"নিকটস্থ", "এলাকা ভিত্তিক"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager= findViewById(R.id.pager);
        final ActionBar actionBar = getActionBar();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TestNearbyFragment(), "Test2");
        adapter.addFragment(new TestAreaFragment(), "Test1");

        // Attach the adapter
        viewPager.setAdapter(adapter);

        /** Defining Action Bar Tab Click Listener */
        android.app.ActionBar.TabListener tabListener = new android.app.ActionBar.TabListener() {

            @Override
            public void onTabSelected(android.app.ActionBar.Tab tab,
                                      FragmentTransaction ft) {
                // On tab selected show respected fragment view
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(android.app.ActionBar.Tab tab,
                                        FragmentTransaction ft) {
            }

            @Override
            public void onTabUnselected(android.app.ActionBar.Tab tab,
                                        FragmentTransaction ft) {
            }
        };
        // Tab navigation mode is set before any tab is added, so the tabs added below appear in
        // the action bar.
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);

        // swiping the fragments in ViewPager change the selected tab
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with a swipe; the tab listener then calls
                // setCurrentItem with the position the pager already shows.
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        // Adding Tabs
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(tabListener));
        }
    }
}
