/*
 * Supplies the main screen's fixed five pages. getItem makes a new fragment for an index, and
 * FragmentPagerAdapter calls it only when it holds no fragment for that position yet.
 */
package bd.com.axon.amardoctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import bd.com.axon.amardoctor.activities.FifthFragment;
import bd.com.axon.amardoctor.activities.FirstFragment;
import bd.com.axon.amardoctor.activities.FourthFragment;
import bd.com.axon.amardoctor.activities.SecondFragment;
import bd.com.axon.amardoctor.activities.ThirdFragment;

/**
 * The main screen's five pages, in the order of MainFragmentActivity's tabs: first page, devices
 * and drugs, data storage, emergency help, doctor portal.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int index) {
        // The class names do not follow page order: index 1 is FifthFragment, and every index
        // outside 0 to 3, including 4, returns FourthFragment.
        switch (index) {
            case 0:
                return new FirstFragment();
            case 1:
                return new FifthFragment();
            case 2:
                return new SecondFragment();
            case 3:
                return new ThirdFragment();
            default:
                return new FourthFragment();
        }
    }

    @Override
    public int getCount() {
        // This must agree with the switch above and with the number of tabs the main screen adds.
        return 5;
    }
}
