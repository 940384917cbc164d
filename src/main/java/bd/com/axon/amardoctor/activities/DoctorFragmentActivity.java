/*
 * Hosts the nearby and area-based doctor screens as two pages of a ViewPager with matching
 * action-bar tabs. Swiping selects the tab at the same index, and tapping a tab moves the pager,
 * so both stay on the same page.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

public class DoctorFragmentActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private final String[] tabs = {"নিকটস্থ", "এলাকা ভিত্তিক"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.pager);
        ActionBar actionBar = getActionBar();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Page order must match the tabs array: page 0 is the nearby screen for the first tab, and
        // page 1 is the area screen.
        adapter.addFragment(new DoctorNearbyFragment(), "FRAG2");
        adapter.addFragment(new DoctorAreaFragment(), "FRAG1");
        viewPager.setAdapter(adapter);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ActionBar actionBar = getActionBar();
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // Tab Listener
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

        // Tabs are added in array order, giving them positions 0 and 1 to match the pager pages.
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                    .setTabListener(tabListener));
        }
    }
}
