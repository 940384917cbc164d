/*
 * Hosts two emergency-service pages in a swipeable ViewPager and mirrors them as action bar tabs.
 * The nearby fragment is added first and the area search fragment second, in the same order as the
 * labels in tabs, so tab n shows page n. Two listeners keep them in step: swiping selects the
 * matching tab, and choosing a tab moves the pager.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

public class EmergencyServiceFragmentActivity extends BaseFragmentActivity{

    /**
     * Labels match the fragments added below by index, so reordering one list means reordering the
     * other.
     */
    private final String tabs[] = new String[]{"নিকটস্থ" , "এলাকা ভিত্তিক"};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.pager);
        final ActionBar actionBar = getActionBar();
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        EmergencyServiceNearByFragment nearByFragment=new EmergencyServiceNearByFragment();
        EmergencyServiceFragment search=new EmergencyServiceFragment();

        mAdapter.addFragment(nearByFragment,"Emer2");
        mAdapter.addFragment(search,"Emer1");

        viewPager.setAdapter(mAdapter);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with a swiped page.
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        for (String tab_name: tabs){
            // Every tab shares one listener, which uses the tab's position as the page index.
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(tabListener));
        }
    }
}
