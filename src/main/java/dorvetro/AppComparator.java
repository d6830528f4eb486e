/*
 * Orders WallAppInfo entries so that apps needing action come first. An app counts as installed
 * only when the package manager gives a launch intent for its package; uninstalled apps sort
 * before installed ones, and among installed apps one whose advertised version is newer than the
 * installed versionCode sorts first.
 */
package dorvetro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Comparator;

/**
 * The Comparator is raw, so compare casts both arguments and throws ClassCastException for
 * anything that is not a WallAppInfo.
 */
public class AppComparator implements Comparator {
    private Context context;

    public AppComparator(Context context) {
        this.context = context;
    }

    /**
     * Only the sign of the result matters to a sort; -8 or 8 comes from installed state and -7 or
     * 7 from update need, and every other case gives 0.
     */
    public int compareApps(WallAppInfo lh, WallAppInfo rh) {
        int ret = 0;
        // A null on either side makes the pair compare equal rather than throwing.
        if (lh == null || rh == null)
            return ret;
        PackageManager pm = context.getPackageManager();
        Intent it = pm.getLaunchIntentForPackage(lh.packageName);
        // A package that is installed but has no launchable activity yields a null intent here and
        // is treated as not installed.
        boolean lInstalled = it != null;
        it = pm.getLaunchIntentForPackage(rh.packageName);
        boolean rInstalled = it != null;
        // Example: lh not installed and rh installed gives -8, so lh goes before rh in an
        // ascending sort.
        if (!lInstalled && rInstalled) {
            ret = -8;
        } else if (lInstalled && !rInstalled) {
            ret = 8;
        } else if (lInstalled && rInstalled){
            try {
                int lVersion = pm.getPackageInfo(lh.packageName, 0).versionCode;
                int rVersion = pm.getPackageInfo(rh.packageName, 0).versionCode;
                // lh.version above the installed versionCode means an update is available; if both
                // or neither need an update the result stays 0.
                if (lh.version > lVersion && rh.version <= rVersion) {
                    ret = -7;
                } else if (lh.version <= lVersion && rh.version > rVersion) {
                    ret = 7;
                }

            } catch (PackageManager.NameNotFoundException e) {
                // If a package disappears between the launch-intent check and this lookup, the
                // exception is printed and the pair compares equal.
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast before compareApps runs, so its null check is the only guard
        // against missing entries.
        return compareApps((WallAppInfo) o1, (WallAppInfo) o2);
    }

}
