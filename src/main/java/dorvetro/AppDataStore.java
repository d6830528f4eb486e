package dorvetro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 积分墙、文件夹、弹窗广告的本地数据库
 */
public class AppDataStore extends SQLiteOpenHelper {
	static final String FOLDERS = "folders", PIC_ADS = "picads", CASES = "cases", DOWNLOADS = "downloads";
	private static AppDataStore instance;
	private final Context context;

	private AppDataStore(Context context) {
		super(context, "dorvetro.db", null, 1);
		this.context = context;
	}

	static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppDataStore(app);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + FOLDERS + " (" + AppTable.ID + " TEXT, " + AppTable.NAME + " TEXT, " + AppTable.TYPE
				+ " TEXT, " + AppTable.URL + " TEXT, " + AppTable.ICON + " TEXT, " + AppTable.PACKNAME + " TEXT, "
				+ AppTable.INTRO + " TEXT, " + AppTable.SDKCODE + " TEXT, " + AppTable.INSTALLED + " INTEGER, "
				+ AppTable.ENABLED + " INTEGER, " + AppTable.WIFI_AUTO + " INTEGER, " + AppTable.POSITION + " INTEGER)");
		db.execSQL("CREATE TABLE " + PIC_ADS + " (" + ResourceTable.ID + " TEXT, " + ResourceTable.NAME + " TEXT, "
				+ ResourceTable.TYPE + " TEXT, " + ResourceTable.ICON + " TEXT, " + ResourceTable.URL + " TEXT, "
				+ ResourceTable.INTRO + " TEXT, " + ResourceTable.PACKNAME + " TEXT, " + ResourceTable.SDKCODE + " TEXT, "
				+ ResourceTable.IMAGE_TAN + " TEXT, " + ResourceTable.POSITION + " INTEGER, " + ResourceTable.SIZE_BYTES
				+ " INTEGER)");
		db.execSQL("CREATE TABLE " + CASES + " (" + KeyValueTable.TYPE_ID + " INTEGER, " + KeyValueTable.TYPE_NAME
				+ " TEXT, data TEXT)");
		db.execSQL("CREATE TABLE " + DOWNLOADS + " (key TEXT PRIMARY KEY, typeid INTEGER, packname TEXT, state INTEGER,"
				+ " pending INTEGER, ready INTEGER, downloaded INTEGER, total INTEGER, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存积分墙数据的有效期 */
	public static void replaceRecord(Context context, long dateline) {
		AdHelper.getStore(context).putValue("key_wall_dateline", Long.valueOf(dateline));
	}

	public static void clearCases(Context context) {
		db(context).delete(CASES, null, null);
	}

	public static void insertCases(Context context, ArrayList<WallAppInfo> items) {
		for (WallAppInfo info : items) {
			ContentValues values = new ContentValues();
			values.put(KeyValueTable.TYPE_ID, info.typeId);
			values.put(KeyValueTable.TYPE_NAME, info.typeName);
			values.put("data", info.json);
			db(context).insert(CASES, null, values);
		}
	}

	public static ArrayList<WallAppInfo> queryCasesByType(Context context, int typeId) {
		ArrayList<WallAppInfo> list = new ArrayList<WallAppInfo>();
		Cursor cur = db(context).query(CASES, new String[] { "data" }, KeyValueTable.TYPE_ID + "=?",
				new String[] { Integer.toString(typeId) }, null, null, "rowid");
		try {
			while (cur.moveToNext()) {
				list.add(new WallAppInfo(new JSONObject(cur.getString(0))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return list;
	}

	/** 积分墙的分类: typeId = 类型id, typeName = 类型名 */
	public static ArrayList<KeyValueRecord> queryTypes(Context context) {
		ArrayList<KeyValueRecord> list = new ArrayList<KeyValueRecord>();
		Cursor cur = db(context).query(CASES, new String[] { KeyValueTable.TYPE_ID, KeyValueTable.TYPE_NAME }, null, null,
				KeyValueTable.TYPE_ID, null, "MIN(rowid)");
		while (cur.moveToNext()) {
			list.add(new KeyValueRecord(cur));
		}
		cur.close();
		return list;
	}

	public static void clearFolders(Context context) {
		db(context).delete(FOLDERS, null, null);
	}

	public static void insertFolders(Context context, ArrayList<AppEntry> entries) {
		for (AppEntry entry : entries) {
			db(context).insert(FOLDERS, null, entry.toContentValues());
		}
	}

	public static ArrayList<AppEntry> queryFolders(Context context) {
		ArrayList<AppEntry> list = new ArrayList<AppEntry>();
		Cursor cur = db(context).query(FOLDERS, null, null, null, null, null, AppTable.POSITION + ", rowid");
		while (cur.moveToNext()) {
			list.add(new AppEntry(cur));
		}
		cur.close();
		return list;
	}

	public static void clearPicAds(Context context) {
		db(context).delete(PIC_ADS, null, null);
	}

	public static void insertPicAds(Context context, ArrayList<ResourceItem> ads) {
		for (ResourceItem ad : ads) {
			db(context).insert(PIC_ADS, null, ad.toContentValues());
		}
	}

	/** 新建一条下载记录, 返回行号, 失败返回-1 */
	public static long insertAppInfo(Context context, WallAppInfo info) {
		ContentValues values = new ContentValues();
		values.put("key", info.key);
		values.put("typeid", info.typeId);
		values.put("packname", info.packageName);
		values.put("total", info.size);
		return db(context).insert(DOWNLOADS, null, values);
	}

	/** 保存下载状态 */
	public static void updateDownload(Context context, WallDownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("state", info.state);
		values.put("pending", info.pending ? 1 : 0);
		values.put("ready", info.readyToInstall ? 1 : 0);
		values.put("downloaded", info.downloaded);
		values.put("total", info.total);
		values.put("path", info.filePath);
		db(context).update(DOWNLOADS, values, "key=?", new String[] { info.key });
	}

	/** 下载记录, 以WallAppInfo.key为键 */
	public static HashMap<String, WallDownloadInfo> getDownloadMap(Context context) {
		HashMap<String, WallDownloadInfo> map = new HashMap<String, WallDownloadInfo>();
		Cursor cur = db(context).query(DOWNLOADS, null, null, null, null, null, null);
		while (cur.moveToNext()) {
			WallDownloadInfo info = new WallDownloadInfo(cur);
			map.put(info.key, info);
		}
		cur.close();
		return map;
	}
}
