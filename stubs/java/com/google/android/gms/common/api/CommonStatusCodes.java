// Stand-in for Google Play services' CommonStatusCodes: status codes an ApiException carries.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    /** The user can fix it, e.g. by switching location on. */
    public static final int RESOLUTION_REQUIRED = 6;

    protected CommonStatusCodes() {
    }
}
