package bd.com.axon.amardoctor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class FacebookCheck {

    /**
     * True when the package manager knows packageName, so its app can open the link itself.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
