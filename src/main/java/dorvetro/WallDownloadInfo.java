package dorvetro;

import android.database.Cursor;

import java.io.Serializable;

/**
 * 积分墙应用的下载状态
 */
public class WallDownloadInfo implements Serializable {
	public String key;
	public int typeId;
	public String packageName;
	public int state;
	public boolean pending;
	public boolean readyToInstall;
	public long downloaded, total;
	public String filePath;

	public WallDownloadInfo(WallAppInfo info) {
		key = info.key;
		typeId = info.typeId;
		packageName = info.packageName;
		total = info.size;
	}

	WallDownloadInfo(Cursor cur) {
		key = cur.getString(cur.getColumnIndex("key"));
		typeId = cur.getInt(cur.getColumnIndex("typeid"));
		packageName = cur.getString(cur.getColumnIndex("packname"));
		state = cur.getInt(cur.getColumnIndex("state"));
		pending = cur.getInt(cur.getColumnIndex("pending")) == 1;
		readyToInstall = cur.getInt(cur.getColumnIndex("ready")) == 1;
		downloaded = cur.getLong(cur.getColumnIndex("downloaded"));
		total = cur.getLong(cur.getColumnIndex("total"));
		filePath = cur.getString(cur.getColumnIndex("path"));
	}
}
