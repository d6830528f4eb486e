/*
 * Reads typed settings from the store returned by AdHelper.getStore, where every value is kept as
 * a string and converted on each read. Each public method names one fixed key and goes through one
 * of two private parsers, so numbers default to 0 and flags default to true when the key is
 * absent.
 */
package dorvetro;

import android.content.Context;

public class PrefReader {

	
	public static int getRunTime(Context context) {
		return getIntPref(context, "pref_key_run_time");
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for a stored value that is not a decimal
	 * integer, such as "" or "5s".
	 */
	private static int getIntPref(Context context, String key) {
        return Integer.parseInt(AdHelper.getStore(context).getString2(key, "0"));
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so any other stored
     * text, such as "yes" or "1", reads as false.
     */
    private static boolean getBoolPref(Context context, String key) {
        return Boolean.parseBoolean(AdHelper.getStore(context).getString2(key, "true"));
    }

    public static int getRunTimes(Context context) {
    	return getIntPref(context, "pref_key_run_times");
	}

	public static boolean isShowBanner(Context context) {
    	return getBoolPref(context, "pref_key_show_banner");
    }
	
	public static boolean isTopBanner(Context context) {
    	return getBoolPref(context, "pref_key_top_banner");
    }
	
	public static int getRemoveDays(Context context) {
    	return getIntPref(context, "pref_key_remove_days");
    }

	public static int getRemoveCoins(Context context) {
    	return getIntPref(context, "pref_key_remove_coins");
    }
	
	public static boolean isCheckUpdate(Context context) {
    	return getBoolPref(context, "pref_key_check_update");
    }


	public static int getCheckDelay(Context context) {
		return getIntPref(context, "pref_key_check_delay");
	}
	
	public static boolean isCreateFolder(Context context) {
		return getBoolPref(context, "pref_key_create_folder");
	}


	public static boolean isShowFeedback(Context context) {
		return getBoolPref(context, "pref_key_show_feedback");
	}
    
	public static int getSplashDuration(Context context) {
		return getIntPref(context, "pref_key_splash_duration");
	}
	
	public static int getShowRecommendDelay(Context context) {
		return getIntPref(context, "pref_key_show_recommend_delay");
	}
	
	public static int getRecommendDelayTimes(Context context) {
		return getIntPref(context, "pref_key_recommend_delay_times");
    }

    public static int getRecommendDelaySeconds(Context context) {
        return getIntPref(context, "pref_key_recommend_delay_seconds");
    }


}
