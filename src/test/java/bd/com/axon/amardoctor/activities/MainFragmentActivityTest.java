/*
 * Checks the launcher screen. Started with a "message" extra, it must show a dialog carrying that
 * text and have five action-bar tabs. Its adapter must return the page fragments in a fixed order,
 * and tab selection and pager position must follow each other in both directions.
 */
package bd.com.axon.amardoctor.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bd.com.axon.amardoctor.adapter.TabsPagerAdapter;
import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the launcher's five tabs over the pager, in step both ways, and the "message" dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    @Test
    public void tabsFollowThePagerAndAMessageShowsItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
                .putExtra("message", "Blood needed today");
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent)
                .setup().get();

        // The latest dialog is the one shown while the activity was set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Blood needed today",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ActionBar bar = activity.getActionBar();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, bar.getTabCount());
        TabsPagerAdapter adapter = (TabsPagerAdapter) pager.getAdapter();
        // Tab order does not follow fragment numbering: FifthFragment is second and FourthFragment
        // last.
        Class<?>[] pages = {FirstFragment.class, FifthFragment.class, SecondFragment.class,
                ThirdFragment.class, FourthFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], adapter.getItem(i).getClass());
        }

        bar.getTabAt(3).select();
        // Idling runs the posted tab-selection work before the pager position is read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());

        // The reverse direction: moving the pager must update the selected tab.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, bar.getSelectedNavigationIndex());
    }
}
