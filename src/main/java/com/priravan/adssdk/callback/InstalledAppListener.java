/*
 * A callback given the package name, list position and ad type of a newly installed app.
 */
package com.priravan.adssdk.callback;

public interface InstalledAppListener {
	void installedApp(String packageName, int position, int adType);

}
