/*
 * A two-tab screen that pages between the brand-name and generic-name drug fragments and keeps the
 * action-bar tabs in step with the pager.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

public class MedicineFragmentActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private final String[] tabs = {"Brand Name","Generic Name"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.pager);
        ActionBar actionBar = getActionBar();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter
                (getSupportFragmentManager());

        // Fragments are added in tab order: page 0 is MedicineFragment under "Brand Name", and
        // page 1 is MedicineGenericFragment under "Generic Name". The "FRAG2" and "FRAG1" strings
        // go only to the adapter; the tab text comes from the tabs array.
        viewPagerAdapter.addFragment(new MedicineFragment(), "FRAG2");
        viewPagerAdapter.addFragment(new MedicineGenericFragment(), "FRAG1");

        viewPager.setAdapter(viewPagerAdapter);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Swiping to page n selects tab n, and onTabSelected below moves the pager to the tapped
        // tab's position.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // on changing the page
                // make respected tab selected
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // on tab selected
                // show respective fragment view
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        // Adding Tabs
        for (String tab_name : tabs) {
            // The first addTab selects its tab and fires onTabSelected, so viewPager must already
            // be assigned when this loop runs.
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(tabListener));
        }

    }
}
