/*
 * Base for activities that share one options menu and an in-app notification popup. While the
 * activity is in the foreground, a receiver listens on the local broadcast bus for the
 * "pushNotification" action and shows each message in a dialog. onResume registers the receiver
 * and onPause removes it, so subclasses that override either method must call super. The menu
 * joins the items of R.menu.menu with two always-shown icon items, and onOptionsItemSelected sends
 * each id to another screen, a dialog, the dialer or a web page.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.TextView;

import bd.com.axon.amardoctor.app.Config;
import bd.com.axon.amardoctor.utils.FacebookCheck;

import sr.appointment.R;

/**
 * Common menu design for all activities
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Replaced by a new instance on each onResume. onPause unregisters the instance set by the
     * latest onResume, which keeps the two calls paired.
     */
    private BroadcastReceiver mPushNotificationReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        mPushNotificationReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    // new push, show only the message
                    String message = intent.getStringExtra("message");

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseAppCompatActivity.this);
                    builder.setTitle("নোটিফিকেশন");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", null);
                    builder.create().show();
                }
            }
        };

        // Local broadcasts reach only receivers inside this app, so the popup shows only messages
        // sent from within the app.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushNotificationReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Without this call, each onResume would add one more receiver, and a single broadcast
        // would then open several dialogs.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushNotificationReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Ids 1 and 2 are the values onOptionsItemSelected checks for these two items. Order 4
        // sets where they sit among the inflated items, and SHOW_AS_ACTION_ALWAYS keeps their
        // icons in the action bar instead of the overflow.
        SubMenu subMenu1 = menu.addSubMenu(Menu.NONE, 1, 4, "Menu");
        subMenu1.getItem().setIcon(R.drawable.home);
        subMenu1.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        SubMenu subMenu2 = menu.addSubMenu(Menu.NONE, 2, 4, "Menu");
        subMenu2.getItem().setIcon(R.drawable.care);
        subMenu2.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // The method returns true after the switch for any id, including ids with no case, so an
        // unmatched item is never handed to the superclass handler.
        switch (item.getItemId()) {
            case 1:
                intent = new Intent(this, MainFragmentActivity.class);
                startActivity(intent);
                break;
            case 2:
                AlertDialog.Builder callDoctor = new AlertDialog.Builder(BaseAppCompatActivity.this);
                // Lists every hotline entry. The clicked index which picks the same entry from
                // Config.HOT_LINE, so the number dialed is the one the user tapped.
                callDoctor.setItems(Config.HOT_LINE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String dialNumber = Config.HOT_LINE[which];
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + dialNumber));
                        startActivity(intent);
                    }
                });

                // A custom title view centers the heading and sets its size and color, which a
                // plain title string cannot do.
                TextView clickMSG = new TextView(BaseAppCompatActivity.this);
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
                // The "link" extra tells WebShowActivity what to load; here it is a page bundled
                // in the app's assets.
                intent.putExtra("link", "file:///android_asset/about.html");
                startActivity(intent);
                break;
            case R.id.fbPage:
                // If the Facebook app is not installed, the user is sent to its store listing.
                // Otherwise the page is opened through the app's own URI scheme.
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
                AlertDialog.Builder degreeCheckDialog = new AlertDialog.Builder(BaseAppCompatActivity.this);
                // The dialog cannot be cancelled and has only the positive button, so the notice
                // must be confirmed before the external check page opens in WebShowActivity.
                degreeCheckDialog.setCancelable(false);
                degreeCheckDialog.setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent1 = new Intent(BaseAppCompatActivity.this, WebShowActivity.class);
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
