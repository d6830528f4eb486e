package com.priravan.adssdk.callback;

public interface InstalledAppListener {
	void installedApp(String packageName, int postion,int AdTye);

}
