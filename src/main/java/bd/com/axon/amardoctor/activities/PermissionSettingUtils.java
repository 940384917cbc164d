/*
 * Requests fine-location permission and checks the result, sharing request code 400 with the
 * fragment's result handler. It also holds a dialog that sends the user to the system location
 * settings when no location provider is enabled.
 */
package bd.com.axon.amardoctor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public final class PermissionSettingUtils {

    /**
     * onRequestPermissionsResult matches on this value to know a result belongs to
     * requestPermission.
     */
    static final int REQUEST_CODE = 400;

    // Request permission
    public static void requestPermission(FragmentActivity mActivity) {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
    }

    // Check permission
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults) {
        // Finds the fine-location entry and returns the grant result at the same index, e.g.
        // permissions {fine location} with grantResults {PERMISSION_GRANTED} gives true. If the
        // permission is absent, the result is false.
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }


    /**
     * Shown by the fragment when both GPS and network location are disabled.
     */
    public static class LocationSettingDialog extends DialogFragment {

        public static LocationSettingDialog newInstance() {
            return new LocationSettingDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new AlertDialog.Builder(getActivity())

                    .setMessage("এই সেবা পেতে লোকেশন সার্ভিস চালু করতে হবে।")

                    .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in a separate
                            // task.
                            callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callGPSSettingIntent);
                        }
                    })
                    .create();


        }
    }

}
