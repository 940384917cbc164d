// Stand-in for Google Play services' LocationSettingsStatusCodes: the codes a failed location
// settings check carries (besides CommonStatusCodes.RESOLUTION_REQUIRED).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    /** The device has no location provider that could be switched on. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
