/*
 * Base for activities that host fragments, giving them the same options menu and notification
 * popup as the AppCompat base, plus delivery of permission results to their pages. A receiver for
 * the local "pushNotification" action lives only between onResume and onPause and turns each
 * broadcast into a dialog with its "message" extra. Permission results that reach the activity are
 * passed on to each attached fragment. Menu ids 1 and 2 are the two icon items added in
 * onCreateOptionsMenu, and the other ids come from R.menu.menu.
 */
package bd.com.axon.amardoctor.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import bd.com.axon.amardoctor.app.Config;
import bd.com.axon.amardoctor.utils.FacebookCheck;

import sr.appointment.R;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * A fresh instance is created in each onResume and unregistered in the next onPause;
     * subclasses overriding these methods must call super to keep the pair intact.
     */
    private BroadcastReceiver mPushNotificationReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        // registering the receiver for new notification
        mPushNotificationReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push, show only the message
                    String message = intent.getStringExtra("message");

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseFragmentActivity.this);
                    builder.setTitle("নোটিফিকেশন");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", null);
                    builder.create().show();
                }
            }
        };

        // Registration in onResume means popups appear only while this activity is in the
        // foreground. Messages broadcast while it is paused are not shown when it returns.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushNotificationReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause removes the receiver of the latest onResume. Skipping
        // it would leave one receiver per resume, each opening its own dialog.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushNotificationReceiver);
        super.onPause();
    }

    /**
     * PermissionSettingUtils asks through the activity, so the result is handed on to the pages,
     * whose handlers start their location updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each attached fragment gets every result, whichever fragment asked, so each handler must
        // check requestCode itself. Only fragments in the support fragment manager are reached,
        // not their child fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The Ids 1 and 2 chosen here are the ones the switch below matches; both items always
        // show as icons in the action bar.
        SubMenu subMenu1 = menu.addSubMenu(Menu.NONE, 1, 4, "Menu");
        subMenu1.getItem().setIcon(R.drawable.home);
        subMenu1.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu subMenu2 = menu.addSubMenu(Menu.NONE, 2, 4, "Menu");
        subMenu2.getItem().setIcon(R.drawable.care);
        subMenu2.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Every item ends with true after the switch, so the superclass handler is never called,
        // even for ids this switch does not list.
        switch (item.getItemId()) {
            case 1:
                intent = new Intent(this, MainFragmentActivity.class);
                startActivity(intent);
                break;
            case 2:
                AlertDialog.Builder callDoctor = new AlertDialog.Builder(BaseFragmentActivity.this);
                // The list shows the Config.HOT_LINE entries in order, and which indexes the same
                // array, so the tapped entry is the number dialed.
                callDoctor.setItems(Config.HOT_LINE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String dialNumber = Config.HOT_LINE[which];
                        // ACTION_DIAL only fills in the dialer; the user still has to press call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + dialNumber));
                        startActivity(intent);
                    }
                });
                // A TextView serves as the title so the heading can be centered, sized to 16 and
                // colored black.
                TextView clickMSG = new TextView(BaseFragmentActivity.this);
                clickMSG.setText("কাস্টমার কেয়ার");
                clickMSG.setGravity(Gravity.CENTER_HORIZONTAL);
                clickMSG.setTextSize(16);
                clickMSG.setTextColor(Color.BLACK);
                callDoctor.setCustomTitle(clickMSG);
                callDoctor.create().show();
                break;
            case R.id.drugNdevice:
                intent = new Intent(this, DrugNDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                intent = new Intent(this, SearchPeopleActivity.class);
                startActivity(intent);
                break;
            case R.id.blood:
                intent = new Intent(this, BloodRequestActivity.class);
                startActivity(intent);
                break;
            case R.id.profile:
                intent = new Intent(this, UserProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.medicineHelp:
                intent = new Intent(this, MedicineFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.storage:
                intent = new Intent(this, DataStorageActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                intent = new Intent(this, WebShowActivity.class);
                // WebShowActivity reads the "link" extra; here it points to an HTML page in the
                // app's assets.
                intent.putExtra("link", "file:///android_asset/about.html");
                startActivity(intent);
                break;
            case R.id.fbPage:
                // Whether the Facebook app is installed decides the route: without it the user is
                // sent to the store listing, and with it the page opens through the app's URI
                // scheme.
                if (!FacebookCheck.isAppInstalled(getApplicationContext(), "com.facebook.katana")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana"));
                    startActivity(intent);
                } else {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "100000000000000"));
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + "100000000000000"));
                    }
                    startActivity(intent);
                }
                break;
            case R.id.fbMessage:
                intent = new Intent(this, QuestionsActivity.class);
                startActivity(intent);
                break;
            case R.id.blog:
                intent = new Intent(this, BlogActivity.class);
                startActivity(intent);
                break;
            case R.id.drProfile:

                AlertDialog.Builder degreeCheckDialog = new AlertDialog.Builder(BaseFragmentActivity.this);
                // The dialog cannot be cancelled and has only one button, so the user must confirm
                // the notice before the external degree check page opens in WebShowActivity.
                degreeCheckDialog.setCancelable(false);
                degreeCheckDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent(BaseFragmentActivity.this, WebShowActivity.class);
                        intent1.putExtra("link", "http://bmdc.org.bd/doctors-info/");
                        startActivity(intent1);
                    }
                });
                degreeCheckDialog.setMessage("ডাক্তারের ডিগ্রী যাচাই করার এই পদ্ধতি শুধুমাত্র এমবিবিএস ডিগ্রীধারীদের জন্য প্রযোজ্য।");
                degreeCheckDialog.create().show();

                break;
            case R.id.feedback:
                intent = new Intent(this, SimpleImagePickerActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }
}
