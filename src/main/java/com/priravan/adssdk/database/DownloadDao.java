/*
 * Stores download tasks as rows of the "download" SQLite table and turns each row into a
 * DownloadInfo and back. A single shared instance comes from getInstance. The Context overload
 * also records the context that onUpgrade reads to find this app's own package, so that overload
 * must have run before a schema upgrade happens. fromCursor and toContentValues are the two halves
 * of the row mapping that the DatabaseTable base declares, and the queries here use them. The
 * update methods rewrite only chosen columns of the row whose aid matches. onUpgrade removes this
 * app's own tasks and then adds columns step by step according to the old schema version.
 */
package com.priravan.adssdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.common.data.db.DatabaseTable;
import com.priravan.common.data.db.Column;
import com.priravan.common.data.db.DatabaseHelper;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Class DownloadDao.
 */
public class DownloadDao extends DatabaseTable {

	/** The instance. */
	private static DownloadDao instance;
	
	/**
	 * Set on every call to getInstance(Context) and never by the DatabaseHelper overload;
	 * deleteTasksForPackage calls context.getPackageName(), so it must be set before onUpgrade
	 * runs.
	 */
	private static Context context;

	/** The columns. */
	private Column[] columns = new Column[] {
			Column.primaryKey("_id", true),
			Column.integer("aid").unique(true),
			Column.text("name"),
			Column.text("package_name").unique(true),
			Column.text("icon"),
			Column.text("author"),
			Column.integer("download_state"),
			Column.text("version_name"),
			Column.integer("size"),
			Column.integer("create_time"),
			Column.integer("version_code"),
			Column.integer("is_history",false,true,0),
			Column.text("download_url"),
			Column.text("apk_path"),
			Column.integer("current_bytes"),
			Column.integer("range_from"),
			Column.integer("range_to"),
			Column.text("multipart_url"),
			Column.integer("part_size"),
			Column.integer("current_part"),
			Column.text("analysis"),
			Column.integer("is_delta_mode",false,true,0),
			Column.integer("delta_size"),
			Column.text("target_md5"),
			Column.text("brief_description"),
			Column.integer("file_type",false,true,1),
			Column.integer("from_silent",false,true,0),
			Column.integer("from_silent_push",false,true,0),
			Column.integer("minsdk_ver",false,true,0),
			Column.integer("maxsdk_ver",false,true,Integer.MAX_VALUE),
			Column.integer("third_from_id",false,true,0),
			Column.integer("field_ad_type")
	};

	/**
	 * Narrows the base class's untyped argument by cast; passing anything other than a
	 * DownloadInfo throws ClassCastException.
	 */
	@Override
	public ContentValues toContentValues(Object tInfo) {
		return toContentValues((DownloadInfo)tInfo);
	}

	/**
	 * Instantiates a new download dao.
	 * 
	 * @param dbOpenHelper
	 *            the db open helper
	 */
	private DownloadDao(DatabaseHelper dbOpenHelper) {
		super(dbOpenHelper);
	}
	
	/**
	 * The same literal "download" is written into the raw SQL of onUpgrade and
	 * deleteTasksForPackage, so renaming the table means changing those strings too.
	 */
	@Override
	protected String getTableName() {
		return "download";
	}
	
	@Override
	protected Column[] getColumns() {
		return columns;
	}
	
	/**
	 * Gets the single instance of DownloadDao.
	 * 
	 * @param dbOpenHelper
	 *            the db open helper
	 * @return single instance of DownloadDao
	 */
	public synchronized static DownloadDao getInstance(DatabaseHelper dbOpenHelper) {
		// Lazily builds the one shared instance; a helper passed on any later call is ignored and
		// the first one stays in use.
		if (instance == null) {
			instance = new DownloadDao(dbOpenHelper);
		}

		return instance;
	}
	
	/**
	 * Gets the single instance of DownloadDao.
	 * 
	 * @param c
	 *            the context
	 * @return single instance of DownloadDao
	 */
	public synchronized static DownloadDao getInstance(Context c) {
		if (instance == null) {
			DatabaseHelper dbOpenHelper = AdsDatabase.getInstance(c);
			instance = new DownloadDao(dbOpenHelper);
		}
		// Runs even when the instance already exists, so the most recent caller's context replaces
		// the stored one.
		context = c;
		return instance;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Migration runs in two stages: first this app's own tasks are purged, then the schema is
	 * patched for each version step passed.
	 */
	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除本应用自身包名对应的下载任务
		deleteTasksForPackage(db, oldVersion >= 1);

		// The version checks below add up rather than exclude one another: an upgrade from 5 runs
		// the <6, <10 and <12 blocks in that order, and one from 2 also runs the <3 block first.
		if (newVersion > oldVersion) {

			// Only an upgrade from exactly version 3 runs this cleanup; earlier versions get
			// file_type added with a default of 1 in the block below instead.
			if (oldVersion == 3) {
				// 第三版：删除file_type为空的记录
				db.execSQL("delete from download where file_type is null");
			}

			if (oldVersion < 3) {
				
				Cursor cursor1 = null;
				try {
					// If either ALTER fails, for example because the column already exists, the
					// catch below logs it and the rest of this block, including the loop, is
					// skipped.
					db.execSQL("alter table download add brief_description text");
					db.execSQL("alter table download add file_type text not null default 1");
					// 逐条回写非空的apk_path
					cursor1 = db.query("download", null, 
					null, null, null, null, null);
					// Walks every row and, for each non-empty apk_path, writes that same value
					// back to the row matching its aid. Rows with an empty path are left as they
					// are.
					if(cursor1 !=null && cursor1.getCount() > 0 ){
						cursor1.moveToFirst();
						int count = cursor1.getCount();
						for (int i = 0; i < count; i++) {
							String icon = cursor1.getString(cursor1.getColumnIndex("apk_path"));
							if (!TextUtilsCompat.isEmpty(icon)) {	
								ContentValues values = new ContentValues();
								values.put("apk_path", icon);
								
								db.update("download", values, 
										"aid=?",new String[]{cursor1.getString(cursor1.getColumnIndex("aid"))});
								
							}
							// Advancing at the end of each pass keeps the cursor in step with i,
							// so exactly getCount() rows are visited after the initial
							// moveToFirst.
							cursor1.moveToNext();
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (cursor1 != null) {
						cursor1.close();
					}
				}
			}

			// Each version block has its own try, so a failed ALTER here is logged without
			// stopping the <10 and <12 blocks.
			if (oldVersion < 6) {
				try { 
					db.execSQL("alter table download add from_silent integer not null default 0");
					db.execSQL("alter table download add from_silent_push ineger not null default 0");
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			if (oldVersion < 10) {
				// 新增API支持的最小值、最大值
				try {
					db.execSQL("alter table download add minsdk_ver integer not null default 0");
					// The default 2147483647 equals the Integer.MAX_VALUE default declared for
					// maxsdk_ver in the columns array, so migrated rows match new ones.
					db.execSQL("alter table download add maxsdk_ver ineger not null default 2147483647");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			
			if ( oldVersion < 12 ) {
				try {
					db.execSQL("alter table download add third_from_id integer not null default 0");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}

	}
	
	/**
	 * 删除本应用包名对应的下载任务，isUpgrade为true时只删除版本号与当前版本相同的任务
	 */
	private void deleteTasksForPackage(SQLiteDatabase db, boolean isUpgrade){
		// The package name comes from the stored static context, so this throws if
		// getInstance(Context) was never called.
		String packageName = context.getPackageName();
		// On upgrade, only tasks whose version_code equals the currently installed versionCode are
		// removed; otherwise every task for this package goes.
		if(isUpgrade) {
			PackageInfo info = null;
			// Fallback used when the package lookup fails, so the delete then matches only rows
			// stored with version_code 1000.
			int versionCode = 1000; // 默认为1000
			try {
				info = context.getPackageManager().getPackageInfo(packageName, 0);
				if (info != null) {
					versionCode = info.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e);
			} 
			
			// db.delete returns the number of rows removed, which is only logged.
			int delete = db.delete("download", "package_name='" + packageName + "' AND version_code=" + versionCode, null);
			Logger.debug("Deleted " + delete + " tasks for " + packageName + ", v[" + versionCode + "].");
		}else{
			int delete = db.delete("download", "package_name='" +  packageName + "'", null);
			Logger.debug("Deleted " + delete + " tasks for " + packageName + ".");
		}
	}
	
	/**
	 * 查询全部下载任务
	 * 
	 * @param list 结果列表，为空时新建
	 * @param infoByAid 以aid为key存放任务
	 * @param infoByPackage 以包名为key存放任务
	 * @return 任务列表
	 */
	public List queryAll(List list, Map infoByAid,Map infoByPackage) {
		// Queries every row with no filter, order or limit.
		Cursor c = queryCursor( null,	null, null,	null);
		if (c != null) {
			Logger.error("c " + c.getCount());
			// A null list is replaced by a new one sized to the row count; a list the caller
			// passes in is added to, not cleared.
			if (list == null) {
				list = new ArrayList(c.getCount());
			}
			DownloadInfo info = null;
			// Each row is inserted at index 0, so the list ends up in reverse cursor order. In the
			// maps, a later row with the same aid or package name overwrites the earlier entry.
			while (c.moveToNext()) {
				info = fromCursor(c);
				if(infoByAid != null){
					infoByAid.put(info.getAppId(), info);					
				}
				if(infoByPackage != null ){
					infoByPackage.put(info.getPackageName(), info);
				}
				list.add(0,info);
			}
			c.close();
		}

		return list;
	}
	
	
	
	/**
	 * To download info.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return the download info
	 */
	@Override
	public DownloadInfo fromCursor(Cursor cursor) {
		
		// Each column index is checked against -1, so a cursor carrying only some columns still
		// works; missing columns leave the DownloadInfo defaults in place.
		DownloadInfo info = new DownloadInfo();
		
		int aid = cursor.getColumnIndex("aid");
		if (aid != -1) {
			info.setAppId(cursor.getLong(aid));
		}
		
		int name = cursor.getColumnIndex("name");
		if (name != -1) {
			info.setAppName(cursor.getString(name));
		}

		int packageName = cursor.getColumnIndex("package_name");
		if (packageName != -1) {
			info.setPackageName(cursor.getString(packageName));
		}

		int icon = cursor.getColumnIndex("icon");
		if (icon != -1) {
			info.setIconUrl(cursor.getString(icon));
		}

		int author = cursor.getColumnIndex("author");
		if (author != -1) {
			info.setAuthor(cursor.getString(author));
		}
		
		int downloadState = cursor.getColumnIndex("download_state");
		if (downloadState != -1) {
			info.setDownloadState(cursor.getInt(downloadState));
		}
		
		int versionName = cursor.getColumnIndex("version_name");
		if (versionName != -1) {
			info.setAppVersionName(cursor.getString(versionName));
		}
		
		int size = cursor.getColumnIndex("size");
		if (size != -1) {
			info.setAppSize(cursor.getLong(size));
		}
		
		int createTime = cursor.getColumnIndex("create_time");
		if (createTime != -1) {
			// The create_time column is read into setDownloadSizeTotal, and toContentValues writes
			// getDownloadSizeTotal back into it, so the two sides must change together.
			info.setDownloadSizeTotal(cursor.getLong(createTime));
		}
		
		int versionCode = cursor.getColumnIndex("version_code");
		if (versionCode != -1) {
			info.setAppVersionCode(cursor.getInt(versionCode));
		}
		
		int isHistory = cursor.getColumnIndex("is_history");
		if (isHistory != -1) {
			// Only the stored value 1 becomes true; 0, any other number or NULL (read as 0)
			// becomes false.
			info.setResumable(cursor.getInt(isHistory) == 1);
		}
		
		int downloadUrl = cursor.getColumnIndex("download_url");
		if (downloadUrl != -1) {
			info.setIntegrateUrl(cursor.getString(downloadUrl));
		}
		
		// apk_path is stored through setApkPath; getApkPath(long) and the update methods read it
		// back from the same column.
		int filePath = cursor.getColumnIndex("apk_path");
		if (filePath != -1) {
			info.setApkPath(cursor.getString(filePath));
		}

		int currentBytes = cursor.getColumnIndex("current_bytes");
		if (currentBytes != -1) {
			info.setDownloadedBytes(cursor.getInt(currentBytes));
		}

		int rangeFrom = cursor.getColumnIndex("range_from");
		if (rangeFrom != -1) {
			info.setPieceOffset(cursor.getInt(rangeFrom));
		}

		int rangeTo = cursor.getColumnIndex("range_to");
		if (rangeTo != -1) {
			info.setPieceIndexBytes(cursor.getInt(rangeTo));
		}

		int multipartUrl = cursor.getColumnIndex("multipart_url");
		if (multipartUrl != -1) {
			info.setMultipartUrlString(cursor.getString(multipartUrl));
		}
		
		int partSize = cursor.getColumnIndex("part_size");
		if (partSize != -1) {
			info.setPartSizeLimit(cursor.getInt(partSize));
		}

		int currentPart = cursor.getColumnIndex("current_part");
		if (currentPart != -1) {
			info.setCurrentPartIndex(cursor.getInt(currentPart));
		}

		int analysis = cursor.getColumnIndex("analysis");
		if (analysis != -1) {
			// analysis packs four values as path;srcPosition;activityId;extraIndex, the format
			// toContentValues writes. For example, "p;3;12;0" gives path "p", then 3, 12 and 0.
			String extra = cursor.getString(analysis);
			if (!TextUtils.isEmpty(extra)) {
				// A stored value with a blank path, such as ";3;12;0", splits into an empty first
				// element, so the analysis path becomes "" rather than null. Trailing fields that
				// are absent are not set.
				String[] datas = extra.split(";");
				info.setAnalysisPath(datas[0]);
				if (datas.length > 1) {
					info.setSrcPosition(TextUtilsCompat.parseInt(datas[1]));
				}
				if (datas.length > 2) {
					info.setActivityId(TextUtilsCompat.parseInt(datas[2]));
				}
				if (datas.length > 3) {
					info.setExtraIndex(TextUtilsCompat.parseInt(datas[3]));
				}
			}
		}

		int isDeltaMode = cursor.getColumnIndex("is_delta_mode");
		if (isDeltaMode != -1) {
			// Same 1-means-true rule as is_history; the delta fields are written back together by
			// the update methods.
			info.setDeltaMode(cursor.getInt(isDeltaMode) == 1);
		}

		int deltaSize = cursor.getColumnIndex("delta_size");
		if (deltaSize != -1) {
			info.setDeltaSize(cursor.getLong(deltaSize));
		}

		int md5 = cursor.getColumnIndex("target_md5");
		if (md5 != -1) {
			info.setTargetMD5(cursor.getString(md5));
		}
		
		int briefDescription = cursor.getColumnIndex("brief_description");
		if (briefDescription != -1) {
			info.setBriefDescription(cursor.getString(briefDescription));
		}
		
		// Rows from before the version 3 schema get file_type filled with a default of 1 by
		// onUpgrade.
		int fileTyepe = cursor.getColumnIndex("file_type");
		if (fileTyepe != -1) {
			info.setFileType(cursor.getInt(fileTyepe));
		}
		
		int fromSilent = cursor.getColumnIndex("from_silent");
		if (fromSilent != -1) {
			info.setDownloadingFlag(cursor.getInt(fromSilent) == 1);
		}
		
		int fromSilentPush = cursor.getColumnIndex("from_silent_push");
		if (fromSilentPush != -1) {
			info.setPushSilentDownload(cursor.getInt(fromSilentPush) == 1);
		}
		
		int minsdk = cursor.getColumnIndex("minsdk_ver");
		if (minsdk != -1) {
			info.setMinSdk(cursor.getInt(minsdk));
		}
		
		int maxsdk = cursor.getColumnIndex("maxsdk_ver");
		if (maxsdk != -1) {
			info.setMaxSdk(cursor.getInt(maxsdk));
		}
		
		// third_from_id is carried in setExtraCount/getExtraCount, and field_ad_type below in
		// setExtraAppType/getExtraAppType; toContentValues uses the same pairing.
		int thirdFromId = cursor.getColumnIndex("third_from_id");
		if( thirdFromId != -1 ) {
			info.setExtraCount(cursor.getInt(thirdFromId));
		}
		
		int fieldAdType = cursor.getColumnIndex("field_ad_type");
		if( fieldAdType != -1 ) {
			info.setExtraAppType(cursor.getInt(fieldAdType));
		}
		
		
		return info;
	}

	/**
	 * To content values.
	 * 
	 * @param info
	 *            the info
	 * @return the content values
	 */
	public ContentValues toContentValues(DownloadInfo info) {
		// _id is never put, so inserts leave the primary key to the database; all other columns
		// are written, including nulls from the getters.
		ContentValues values = new ContentValues();
		values.put("aid", info.getAppId());
		values.put("name", info.getAppName());
		values.put("package_name", info.getPackageName());
		values.put("icon", info.getIconUrl());
		values.put("author", info.getAuthor());
		values.put("download_state", info.getDownloadState());
		values.put("version_name", info.getAppVersionName());
		values.put("size", info.getAppSize());
		values.put("create_time", info.getDownloadSizeTotal());
		values.put("version_code", info.getAppVersionCode());
		// Boolean values are put directly, so they are stored as 1 or 0, which the == 1 checks in
		// fromCursor read back.
		values.put("is_history", info.isResumable());
		values.put("download_url", info.getIntegrateUrl());
		values.put("apk_path", info.getApkPath());
		values.put("current_bytes", info.getDownloadedBytes());
		values.put("range_from", info.getPieceOffset());
		values.put("range_to", info.getPieceIndexBytes());
		values.put("multipart_url", info.getMultipartUrlString());
		values.put("part_size", info.getPartSizeLimit());
		values.put("current_part", info.getCurrentPartIndex());
		// Builds the semicolon-joined analysis string that fromCursor splits; a null path becomes
		// "". For example, path null with 3, 12 and 0 gives ";3;12;0".
		StringBuffer analysisSb = new StringBuffer();
		analysisSb.append(info.getAnalysisPath() == null ? "" : info.getAnalysisPath()).append(";").append(info.getSrcPosition()).append(";")
				.append(info.getActivityId()).append(";").append(info.getExtraIndex());
		values.put("analysis", analysisSb.toString());
		values.put("is_delta_mode", info.isDeltaMode());
		values.put("delta_size", info.getDeltaSize());
		values.put("target_md5", info.getTargetMD5());
		values.put("brief_description", info.getBriefDescription());
		values.put("file_type", info.getFileType());
		values.put("from_silent", info.isDownloadingFlag());
		values.put("from_silent_push", info.isPushSilentDownload());
		values.put("minsdk_ver", info.getMinSdk());
		values.put("maxsdk_ver", info.getMaxSdk());
		values.put("third_from_id", info.getExtraCount());
		values.put("field_ad_type", info.getExtraAppType());
		
		return values;
	}
	
	/**
	 * 根据aid查找应用下载状态
	 * @param aid
	 * @return 下载状态，未找到时为-1
	 */
	public int getDownloadState(long aid){
		// Looks up the first row whose aid matches and returns -1 when there is none, so callers
		// can tell a missing task from any stored state.
		DownloadInfo info = (DownloadInfo) queryFirst("aid=" + aid);
		if(info == null)
			return -1;
		return info.getDownloadState();
		
	}

	/**
	 * Returns -1 when no row has this aid.
	 */
	public float getProgress(long aid){
		DownloadInfo info = (DownloadInfo) queryFirst("aid=" + aid);
		if(info == null)
			return -1;
		long totalBytes = info.getTotalBytes();
		long downloadedBytes = info.getDownloadedBytes();
		// The downloaded fraction: 512 downloaded bytes of 2048 gives 0.25. A total of zero or
		// less gives 0 instead of dividing by zero.
		return totalBytes > 0 ? (float)downloadedBytes/(float)totalBytes : 0;
	}
	
	public String getApkPath(long aid) {
		DownloadInfo info = (DownloadInfo) queryFirst("aid=" + aid);
		if (info == null)
			return null;
		return info.getApkPath();
	}
	
	/**
	 * 删除广告数据
	 * @param aid
	 */
	public void deleteByAid(long aid){
		// Removes every row whose aid matches the given value.
		delete("aid="+ aid);
	}
	
	/**
	 * 获取广告数据
	 * @param aid
	 * @return 未找到时为null
	 */
	public DownloadInfo getByAid(long aid){
		DownloadInfo info = (DownloadInfo) queryFirst("aid=" + aid);
		return info;
	}

	/**
	 * In both branches the two arrays below are paired by index, so a column name and its value
	 * must be added or removed at the same position. isUpdate only decides whether download_state
	 * is written too.
	 */
	public int updateTaskInfo(DownloadInfo info ,boolean isUpdate){
		String whereClause = "aid=" + info.getAppId();
		if(isUpdate){
			String updateColumns[] = new String[]{ "download_url" , "multipart_url" ,  "part_size" , "size" , "current_bytes" , "range_from"  , "current_part" , "download_state" , "is_delta_mode" , "delta_size" , "target_md5"};
			Object objs[] = new Object[]{ info.getIntegrateUrl() , info.getMultipartUrlString() , info.getPartSizeLimit() , info.getAppSize() , info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex() , info.getDownloadState() , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
			return  updateColumns(whereClause, updateColumns,objs);
		}
		String updateColumns[] = new String[]{ "download_url" , "multipart_url" ,  "part_size" , "size" , "current_bytes" , "range_from"  , "current_part" , "is_delta_mode" , "delta_size" , "target_md5"};
		Object objs[] = new Object[]{ info.getIntegrateUrl() , info.getMultipartUrlString() , info.getPartSizeLimit() , info.getAppSize() , info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex() , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
		return  updateColumns(whereClause, updateColumns,objs);
	}
	
	
	/**
	 * 更新apk路径与下载进度
	 * @param info
	 */
	public int updateApkPathAndBytes(DownloadInfo info ,boolean isUpdate){
		// Same pairing as updateTaskInfo, but covering apk_path and progress instead of the URLs
		// and sizes.
		String whereClause = "aid=" + info.getAppId();
		if(isUpdate){
			String updateColumns[] = new String[]{ "apk_path", "current_bytes", "range_from" , "current_part" , "download_state"  , "is_delta_mode" , "delta_size" , "target_md5"};
			Object objs[] = new Object[]{ info.getApkPath() , info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex() , info.getDownloadState() , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
			return  updateColumns(whereClause, updateColumns,objs);
		}
		String updateColumns[] = new String[]{ "apk_path", "current_bytes", "range_from" , "current_part" , "is_delta_mode" , "delta_size" , "target_md5"};
		Object objs[] = new Object[]{ info.getApkPath() , info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex() , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
		return  updateColumns(whereClause, updateColumns,objs);
	}
	
	
	/**
	 * Combines the columns of updateTaskInfo and updateApkPathAndBytes: the URLs, sizes, apk_path
	 * and progress, with download_state added only when isUpdate is true.
	 */
	public int updateTaskFields(DownloadInfo info ,boolean isUpdate){
		String whereClause = "aid=" + info.getAppId();
		if(isUpdate){
			String updateColumns[] = new String[]{ "download_url" , "multipart_url" ,  "part_size" , "size" , "apk_path" ,  "current_bytes", "range_from" , "current_part" , "download_state"  , "is_delta_mode" , "delta_size" , "target_md5"};
			Object objs[] = new Object[]{ info.getIntegrateUrl() , info.getMultipartUrlString() , info.getPartSizeLimit() , info.getAppSize() , info.getApkPath() ,  info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex() , info.getDownloadState() , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
			return  updateColumns(whereClause, updateColumns,objs);
		}
		String updateColumns[] = new String[]{ "download_url" , "multipart_url" ,  "part_size" , "size" , "apk_path" ,  "current_bytes", "range_from" , "current_part"  , "is_delta_mode" , "delta_size" , "target_md5"};
		Object objs[] = new Object[]{ info.getIntegrateUrl() , info.getMultipartUrlString() , info.getPartSizeLimit() , info.getAppSize() , info.getApkPath() ,  info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex()  , info.isDeltaMode() , info.getDeltaSize()  ,info.getTargetMD5()};
		return  updateColumns(whereClause, updateColumns,objs);
	}

	
	/**
	 * 下载进度等信息
	 * @param info
	 */
	public int updateProgress(DownloadInfo info){
		// Writes the state together with the three progress counters, so state and progress are
		// saved in one update.
		String whereClause = "aid=" + info.getAppId();
		String updateColumns[] = new String[]{ "download_state" , "current_bytes", "range_from" , "current_part"};
		Object objs[] = new Object[]{ info.getDownloadState() , info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex()};
		return  updateColumns(whereClause, updateColumns,objs);
	}
	
	/**
	 * Like updateProgress but leaves download_state unchanged.
	 */
	public int updateBytes(DownloadInfo info){
		String whereClause = "aid=" + info.getAppId();
		String updateColumns[] = new String[]{"current_bytes", "range_from" , "current_part"};
		Object objs[] = new Object[]{info.getDownloadedBytes() , info.getPieceOffset() , info.getCurrentPartIndex()};
		return  updateColumns(whereClause, updateColumns,objs);
	}
	
	@Override
	protected int getVersion() {
		return 1;
	}

}
