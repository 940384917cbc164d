/*
 * Walks the app's entry points. It clicks each home-page tile grid and the storage screen's grid,
 * then each options-menu item on two host screens, checking the class or data of every started
 * intent. Each started screen is then built once so a crash on creation fails the test. The opened
 * set lives on the test instance, so a screen reached from several tiles or menus is rebuilt only
 * when its class or extras differ. A null tile entry means that tile must show the "Coming Soon!"
 * dialog, and a null page row skips that pager page.
 */
package bd.com.axon.amardoctor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sr.appointment.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Holds the class name joined with the extras' text for each screen already built.
     */
    private final Set<String> opened = new HashSet<>();

    // J2: each home tile opens its screen, and that screen comes up without a crash.
    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Row index is the pager page; row 1 is null, so that page's grid is not walked here.
        Class<?>[][] pages = {
                {DoctorFragmentActivity.class, TestActivity.class, OperationFragmentActivity.class,
                        SpecialServiceActivity.class, GovernmentHospitalActivity.class, QuestionsActivity.class,
                        HealthRelatedActivity.class, BlogActivity.class},
                null,
                {BabyWeightEntryActivity.class, PeriodCheckAndEntryActivity.class, DiabeticInfoActivity.class,
                        PressureInfoActivity.class, WeightEntryAndShowActivity.class, BMICalculationActivity.class},
                {EmergencyServiceFragmentActivity.class, AmbulanceActivity.class, BloodRequestActivity.class,
                        NearByPharmacyList.class, ToiletActivity.class, EmergencyNumberActivity.class,
                        DoctorSearchActivity.class, LabSearchActivity.class},
                {MedicineFragmentActivity.class, ICDShowActivity.class, BookDownloadActivity.class,
                        MedicalScoringActivity.class, null, null}};
        for (int page = 0; page < pages.length; page++) {
            if (pages[page] == null) {
                continue;
            }
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
            // Finds the page fragment by the tag FragmentPagerAdapter gives its fragments, the
            // pager id then the position; the idle above lets the page attach first.
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            clickTiles(main, (GridView) fragment.getView().findViewById(R.id.gridview), pages[page]);
        }

        // The storage screen has its own grid of eight tiles, checked the same way.
        DataStorageActivity storage = Robolectric.buildActivity(DataStorageActivity.class).setup().get();
        clickTiles(storage, (GridView) storage.findViewById(R.id.gridview), new Class<?>[]{
                BabyWeightEntryActivity.class, FetalGrowthInfoActivity.class, FetalIdealGraphActivity.class,
                PeriodCheckAndEntryActivity.class, DiabeticInfoActivity.class, PressureInfoActivity.class,
                WeightEntryAndShowActivity.class, BMICalculationActivity.class});
    }

    // J3: every options-menu item of both base screens: its screen, the hotline dialer, About,
    // the degree-check dialog's link and the Facebook page (store link, or the app once installed).
    @Test
    public void optionsMenuItemsOpenTheirScreens() throws Exception {
        Map<Integer, Class<?>> screens = new HashMap<>();
        // Menu item id 1 must open the launcher; id 2 is the hotline and is handled below rather
        // than mapped.
        screens.put(1, MainFragmentActivity.class);
        screens.put(R.id.drugNdevice, DrugNDeviceActivity.class);
        screens.put(R.id.search, SearchPeopleActivity.class);
        screens.put(R.id.blood, BloodRequestActivity.class);
        screens.put(R.id.profile, UserProfileActivity.class);
        screens.put(R.id.medicineHelp, MedicineFragmentActivity.class);
        screens.put(R.id.storage, DataStorageActivity.class);
        screens.put(R.id.blog, BlogActivity.class);
        screens.put(R.id.fbMessage, QuestionsActivity.class);
        screens.put(R.id.feedback, SimpleImagePickerActivity.class);
        screens.put(R.id.about, WebShowActivity.class);
        screens.put(R.id.drProfile, WebShowActivity.class);
        // Both hosts must build the same menu of 14 items.
        Activity[] hosts = {Robolectric.buildActivity(DataStorageActivity.class).setup().get(),
                Robolectric.buildActivity(MainFragmentActivity.class).setup().get()};
        for (Activity host : hosts) {
            // PopupMenu only supplies an empty Menu to pass to onCreateOptionsMenu.
            Menu menu = new PopupMenu(host, host.getWindow().getDecorView()).getMenu();
            host.onCreateOptionsMenu(menu);
            assertEquals(14, menu.size());
            for (int i = 0; i < menu.size(); i++) {
                int id = menu.getItem(i).getItemId();
                host.onOptionsItemSelected(menu.getItem(i));
                // Item 2 shows a list dialog; choosing entry 1 must start the dialer.
                if (id == 2) {
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                } else if (id == R.id.drProfile) {
                    // The degree-check item asks first; the positive button is what starts the web
                    // screen with its link.
                    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                // Idling runs any posted work before the started intent is read.
                ShadowLooper.idleMainLooper();
                Intent started = shadowOf(host).getNextStartedActivity();
                if (id == 2) {
                    assertEquals(Intent.ACTION_DIAL, started.getAction());
                    assertEquals(Uri.parse("tel:+88 02-0000002"), started.getData());
                } else if (id == R.id.fbPage) {
                    assertEquals("https://play.google.com/store/apps/details?id=com.facebook.katana", started.getDataString());
                } else {
                    assertEquals(screens.get(id).getName(), started.getComponent().getClassName());
                    if (id == R.id.about) {
                        assertEquals("file:///android_asset/about.html", started.getStringExtra("link"));
                    } else if (id == R.id.drProfile) {
                        assertEquals("http://bmdc.org.bd/doctors-info/", started.getStringExtra("link"));
                    }
                    // Only intents that name a screen are built; the dialer and store intents have
                    // no component.
                    open(started);
                }
            }
        }

        // A package entry is registered with the shadow package manager so the app counts as
        // installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        shadowOf(hosts[0].getPackageManager()).installPackage(facebook);
        // With the app present, the same menu item must start a deep link into that app instead of
        // the store.
        shadowOf(hosts[0]).clickMenuItem(R.id.fbPage);
        assertEquals("fb://page/100000000000000", shadowOf(hosts[0]).getNextStartedActivity().getDataString());
    }

    private void clickTiles(Activity activity, GridView grid, Class<?>[] screens) throws Exception {
        // The tile count must equal the array length, so an extra or missing tile fails.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A null entry expects the "Coming Soon!" dialog, which is dismissed so the next check
            // reads a fresh latest dialog.
            if (screens[i] == null) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Coming Soon!", shadowOf(dialog).getMessage().toString());
                dialog.dismiss();
                continue;
            }
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            open(started);
        }
    }

    /** Brings the started screen up (once per screen and extras); a crash fails the test. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // Set.add returns false for a key already seen, which skips building the same screen with
        // the same extras twice.
        if (opened.add(intent.getComponent().getClassName() + intent.getExtras())) {
            // setup runs create, start and resume, so any exception thrown while the screen comes
            // up fails the test.
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        }
    }
}
