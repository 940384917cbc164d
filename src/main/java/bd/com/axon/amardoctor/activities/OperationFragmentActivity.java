/*
 * Hosts the nearby and area-based operation search fragments in a ViewPager, with action-bar tabs
 * kept in step with the pages. Swiping selects the matching tab, and tapping a tab moves the
 * pager.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

public class OperationFragmentActivity extends BaseFragmentActivity {
    private String[] tabs = { "নিকটস্থ", "এলাকা ভিত্তিক" };
    private ViewPager viewPager;
    private ActionBar actionBar;
    private ViewPagerAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.pager);
        actionBar = getActionBar();
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages are indexed in the order they are added, which must match the order of the tabs
        // array: nearby first, area second.
        mAdapter.addFragment(new OperationNearbyFragment(), "Oper2");
        mAdapter.addFragment(new OperationAreaFragment(), "Oper1");


        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Keeps the selected tab in step when the user swipes between pages.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        // Only selection matters here; unselecting or reselecting a tab does nothing.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
        };

        // Adding Tabs
        for (String tabName : tabs) {
            // Tab positions follow the array order, so tab.getPosition() maps directly to a pager
            // index.
            actionBar.addTab(actionBar.newTab().setText(tabName).setTabListener(tabListener));
        }
    }

}
