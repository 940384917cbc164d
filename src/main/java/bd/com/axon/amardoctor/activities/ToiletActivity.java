/*
 * Builds a two-page ViewPager and a matching set of action bar tabs that are linked both ways.
 * Swiping to a page selects the tab with the same index, and selecting a tab moves the pager to
 * that page. The labels the user sees come from tabs[]; the titles passed to the adapter are not
 * shown.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

/**
 * Hosts the nearby toilet search (tab 0) and the area toilet search (tab 1) in a ViewPager, with
 * the action bar tabs and the pager kept in step both ways.
 */
public class ToiletActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    /**
     * The length must equal the number of pages added below, which is two; an extra label would
     * make a tab with no page behind it.
     */
    private final String[] tabs = {"নিকটস্থ", "এলাকা ভিত্তিক"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.pager);
        ActionBar actionBar = getActionBar();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Page order matches tabs[]: a tab's position is the page index.
        adapter.addFragment(new ToiletNearByFragment(), "Toilet2");
        adapter.addFragment(new ToiletFragment(), "Toilet1");
        viewPager.setAdapter(adapter);

        // Tabs are only shown in this navigation mode, so it is set before any tab is added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab calls onTabSelected, which calls setCurrentItem on the page
                // that is already current, so the two listeners do not keep calling each other.
                getActionBar().setSelectedNavigationItem(position);
            }
        });
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            }
        };

        // The first tab added becomes the selected one, and its listener call sets the pager to
        // page 0, which it already shows.
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(tabListener));
        }
    }
}
