package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import bd.com.axon.amardoctor.adapter.ViewPagerAdapter;

import sr.appointment.R;

/**
 * Shows two action bar tabs that stay in step with the pages of a ViewPager.
 */
public class SpecialServiceActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	/**
	 * Tab order must match the order in which fragments are added to the adapter, since both use
	 * the same position index.
	 */
	private final String[] tabs = {"নিকটস্থ", "এলাকা ভিত্তিক"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.pager);
		
		// Needs a theme that provides the framework action bar; getActionBar returns null
		// otherwise.
		ActionBar actionBar = getActionBar(); // action bar that hosts the tabs
		
		/** Create an adapter that knows which fragment should be shown on each page */
		 ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

		/** Add fragments for respective tabs */
		adapter.addFragment(new SpecialServiceNearByFragment(), "Special1");
		adapter.addFragment(new SpecialServiceFragment(), "Special2");

		/** Set this adapter to the pager */

		viewPager.setAdapter(adapter);
		
		// Specify that tabs should be displayed in the action Bar
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		/**
		 * on swiping the viewpager make respective tab selected
		 * */

		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			// A swipe selects the matching tab; selecting a tab moves the pager. Both point to the
			// same position, so the exchange settles there.
			@Override
			public void onPageSelected(int position) {
				// on changing the page select the selected tab in actionbar
				ActionBar actionBar = getActionBar();
				actionBar.setSelectedNavigationItem(position);
			}
		});
		
		// Create tab listener
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			// when tab is selected, switch to corresponding page in the
			// ViewPager
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

				viewPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		
		// Each tab's position is its index in tabs, which onTabSelected passes straight to the
		// pager.
		for (String tabName : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tabName)
					.setTabListener(tabListener));
		}
		
	}
}
