/*
 * Compares the installed version of the package it names with a minimum and returns 0 when it is
 * new enough, 2 when it is older and 1 when it is not installed; with a minimum of 100, version 99
 * gives 2.
 */
package availability;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AvailabilityChecker {

    public static final AvailabilityChecker INSTANCE = new AvailabilityChecker();

    public int availabilityStatus(Context context, int minVersion) {
        try {
            long version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode();
            return version >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
