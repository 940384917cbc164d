/*
 * Hosts the main screen: a ViewPager filled by TabsPagerAdapter, with action-bar tabs titled from
 * the tabs array. onCreate first subscribes to the "common" messaging topic. When the launching
 * intent carries a "message" extra, it shows that text in a dialog that only its button closes.
 * Tabs and pages stay in step in both directions: selecting a tab moves the pager, and swiping a
 * page selects the matching tab.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import bd.com.axon.amardoctor.adapter.TabsPagerAdapter;

import com.google.firebase.messaging.FirebaseMessaging;

import sr.appointment.R;

public class MainFragmentActivity extends BaseFragmentActivity implements ActionBar.TabListener {

    private ViewPager viewPager;
    private ActionBar actionBar;
    // Tab titles
    private final String[] tabs = {"প্রথম পাতা", "ডিভাইস ও ওষুধ", "তথ্য সংরক্ষণ","জরুরী সাহায্য","ডক্টর পোর্টাল"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseMessaging.getInstance().subscribeToTopic("common");
        Intent i = getIntent();
        String message = i.getStringExtra("message");
        // Without the extra, getStringExtra returns null and no dialog is shown.
        if(message!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("নোটিফিকেশন");
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", null);
            AlertDialog alert = builder.create();
            alert.show();
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getActionBar();
        TabsPagerAdapter mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Adding Tabs
        for (String tab_name : tabs) {
            // Adding the first tab selects it and calls onTabSelected, which is why viewPager is
            // set up before this loop.
            actionBar.addTab(actionBar.newTab().setText(tab_name).setTabListener(this));
        }
        /**
         * on swiping the viewpager make respective tab selected
         * */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // on changing the page
                // make respected tab selected
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // on tab selected
        // show respective fragment view
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

}
