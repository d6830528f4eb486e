/*
 * Maps DownloadInfo objects to rows of an SQLite table named hide_download and back, on top of the
 * DatabaseTable base class. buildValues and the update methods turn a DownloadInfo into column
 * values, while fromCursor rebuilds one from a full row or a partial projection. One shared
 * instance is created by whichever getInstance overload runs first, and the Context overload also
 * stores the static context that onUpgrade needs to find the running app's package name and
 * version code. On upgrade, rows for that package are deleted before missing columns are added.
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

public class HideDownloadDb extends DatabaseTable {

	/**
	 * Column definitions returned by getColumns; fromCursor and buildValues address each column by
	 * name, not by its position in this array.
	 */
	private Column columns[] = {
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
		Column.integer("is_history", false, true, 0),
		Column.text("download_url"),
		Column.text("apk_path"),
		Column.integer("current_bytes"),
		Column.integer("range_from"),
		Column.integer("range_to"),
		Column.text("multipart_url"),
		Column.integer("part_size"),
		Column.integer("current_part"),
		Column.text("analysis"),
		Column.integer("is_delta_mode", false, true, 0),
		Column.integer("delta_size"),
		Column.text("target_md5"),
		Column.integer("file_type", false, true, 1),
		Column.integer("is_silent_push", false, true, 0)
	};
	
	/**
	 * Set on every call of getInstance(Context) and read by deleteTasksForPackage;
	 * getInstance(DatabaseHelper) leaves it untouched, so an upgrade relies on the Context
	 * overload having run at least once before.
	 */
	private static Context sContext;
	
	/**
	 * Shared instance; whichever getInstance overload runs first decides which helper backs it,
	 * and helpers or contexts passed later do not replace it.
	 */
	private static HideDownloadDb sInstance;
	
	private HideDownloadDb(DatabaseHelper helper) {
		super(helper);
	}
	
	/**
	 * Casts to DownloadInfo, so passing any other type throws ClassCastException.
	 */
	@Override
	public ContentValues toContentValues(Object o) {
		return buildValues((DownloadInfo) o);
	}
	
	@Override
    protected String getTableName() {
	    return "hide_download";
    }

	@Override
    protected Column[] getColumns() {
	    return columns;
    }

	/**
	 * The given helper is used only when no instance exists yet; this overload does not store a
	 * context.
	 */
	public synchronized static HideDownloadDb getInstance(DatabaseHelper helper) {
		if (sInstance == null) {
			sInstance = new HideDownloadDb(helper);
		}
		return sInstance;
	}
	
	/**
	 * Builds the instance over AdsDatabase only on the first call, but stores the context on every
	 * call, so deleteTasksForPackage sees the context from the most recent caller.
	 */
	public synchronized static HideDownloadDb getInstance(Context context) {
		if (sInstance == null) {
			AdsDatabase adb = AdsDatabase.getInstance(context);
			sInstance = new HideDownloadDb(adb);
		}
		
		sContext = context;
		
		return sInstance;
	}
	
	@Override
    protected void onCreate(SQLiteDatabase db) {
		
    }

	/**
	 * Runs the row cleanup on every upgrade, whatever the versions, and only then adds columns.
	 * With oldVersion 0 every row for this app's package is removed; from oldVersion 1 up, only
	 * rows whose version_code equals the installed version code are removed.
	 */
	@Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		deleteTasksForPackage(db, oldVersion>=1); 
		
		if (newVersion > oldVersion) {
			// columns missing from tables created before schema version 6
			if (oldVersion < 6) {
				// Both ALTER statements share one try, so if the first fails, for example because
				// file_type already exists, the second is skipped and the error is only logged.
				try {
					db.execSQL("alter table hide_download add file_type integer not null default 1");
					db.execSQL("alter table hide_download add is_silent_push integer not null default 0");
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
    }
	
	/**
	 * Deletes rows whose package_name equals this app's own package; withVersion narrows the match
	 * to the version_code of the installed build.
	 */
	private void deleteTasksForPackage(SQLiteDatabase db, boolean withVersion) {
		String packageName = sContext.getPackageName();
		if (withVersion) {
			// Fallback used when the package lookup fails: then only rows of this package with
			// version_code 1000 are deleted.
			int currVersion = 1000;
			try {
				PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo!=null)
					currVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e);
			}
			// The number of deleted rows returned by SQLiteDatabase.delete is only logged, not
			// returned.
			int count = db.delete("hide_download", "package_name='" + packageName + "' AND version_code=" + currVersion, null);
			Logger.debug("Deleted " + count + " tasks for " + packageName + ", v[" + currVersion + "].");
		} else {
			int count = db.delete("hide_download", "package_name='" + packageName + "'", null);
			Logger.debug("Deleted " + count + " tasks for " + packageName + ".");
		}
	}
	
    /**
     * Each column is looked up by name and copied only when present, since index -1 means the
     * cursor lacks it; a narrow projection or an older table therefore leaves the other fields at
     * DownloadInfo's defaults.
     */
    @Override
    public DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        
        int columnIndex = cursor.getColumnIndex("aid");
        if (columnIndex != -1) {
        	info.setAppId(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
        	info.setAppName(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("package_name");
        if (columnIndex != -1) {
        	info.setPackageName(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("icon");
        if (columnIndex != -1) {
        	info.setIconUrl(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("author");
        if (columnIndex != -1) {
        	info.setAuthor(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("download_state");
        if (columnIndex != -1) {
        	info.setDownloadState(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("version_name");
        if (columnIndex != -1) {
        	info.setAppVersionName(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("size");
        if (columnIndex != -1) {
        	info.setAppSize(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("create_time");
        if (columnIndex != -1) {
        	info.setDownloadSizeTotal(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("version_code");
        if (columnIndex != -1) {
        	info.setAppVersionCode(cursor.getInt(columnIndex));
        }
        
        // Flags count as true only when the stored integer is exactly 1; buildValues writes them
        // as Java booleans, which Android's SQLite binding stores as 1 or 0.
        columnIndex = cursor.getColumnIndex("is_history");
        if (columnIndex != -1) {
        	info.setResumable(cursor.getInt(columnIndex)==1);
        }
        
        columnIndex = cursor.getColumnIndex("download_url");
        if (columnIndex != -1) {
        	info.setIntegrateUrl(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("apk_path");
        if (columnIndex != -1) {
        	info.setApkPath(cursor.getString(columnIndex));
        }
        
        /**======== 断点续传相关字段 ========**/
        
        columnIndex = cursor.getColumnIndex("current_bytes");
        if (columnIndex != -1) {
        	info.setDownloadedBytes(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("range_from");
        if (columnIndex != -1) {
        	info.setPieceOffset(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("range_to");
        if (columnIndex != -1) {
        	info.setPieceIndexBytes(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("multipart_url");
        if (columnIndex != -1) {
        	info.setMultipartUrlString(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("part_size");
        if (columnIndex != -1) {
        	info.setPartSizeLimit(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("current_part");
        if (columnIndex != -1) {
        	info.setCurrentPartIndex(cursor.getInt(columnIndex));
        }
        
        // Reverses the packing done in buildValues. For example "home;3;7;0" sets path "home",
        // source position 3, activity id 7 and extra index 0; a value without semicolons sets only
        // the path, and an empty or null value leaves all four fields untouched.
        columnIndex = cursor.getColumnIndex("analysis");
        if (columnIndex != -1) {
        	String analysis = cursor.getString(columnIndex);
        	if (!TextUtils.isEmpty(analysis)) {
        		// String.split drops trailing empty strings but keeps leading ones, so ";3;7;0"
        		// yields an empty path followed by the three numbers.
        		String[] analysisArray = analysis.split(";");
        		info.setAnalysisPath(analysisArray[0]);
        		if(analysisArray.length>1){
        			info.setSrcPosition(TextUtilsCompat.parseInt(analysisArray[1]));
        		}
        		if(analysisArray.length>2){
        			info.setActivityId(TextUtilsCompat.parseInt(analysisArray[2]));
        		}
        		if(analysisArray.length>3){
        			info.setExtraIndex(TextUtilsCompat.parseInt(analysisArray[3]));
        		}
        	}
        }
        
        columnIndex = cursor.getColumnIndex("is_delta_mode");
        if (columnIndex != -1) {
        	info.setDeltaMode(cursor.getInt(columnIndex) == 1);
        }
        
        columnIndex = cursor.getColumnIndex("delta_size");
        if (columnIndex != -1) {
        	info.setDeltaSize(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("target_md5");
        if(columnIndex!=-1){
        	info.setTargetMD5(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("file_type");
        if(columnIndex!=-1){
        	info.setFileType(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("is_silent_push");
        if(columnIndex!=-1){
        	info.setPushSilentDownload(cursor.getInt(columnIndex)==1? true : false);
        }
        
        return info;
    }
    
    @Override
    protected int getVersion() {
    	return 3;
    }
    
    /**
     * Produces a value for every column except _id, whereas the update methods below write only
     * subsets of them.
     */
    public ContentValues buildValues(DownloadInfo info) {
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
    	values.put("is_history", info.isResumable());
    	values.put("download_url", info.getIntegrateUrl());
    	values.put("apk_path", info.getApkPath());
    	
    	values.put("current_bytes", info.getDownloadedBytes());
    	values.put("range_from", info.getPieceOffset());
    	values.put("range_to", info.getPieceIndexBytes());
    	values.put("multipart_url", info.getMultipartUrlString());
    	values.put("part_size", info.getPartSizeLimit());
    	values.put("current_part", info.getCurrentPartIndex());
    	// A null path becomes empty text so the stored form always has four semicolon-separated
    	// fields; path null with 3, 7 and 0 gives ";3;7;0".
    	values.put("analysis", (info.getAnalysisPath() == null ? "" : info.getAnalysisPath())+";"+info.getSrcPosition()+";"+info.getActivityId()+";"+info.getExtraIndex());
    	
    	values.put("is_delta_mode", info.isDeltaMode());
    	values.put("delta_size", info.getDeltaSize());
    	values.put("target_md5", info.getTargetMD5());
    	
    	values.put("file_type", info.getFileType());
    	values.put("is_silent_push", info.isPushSilentDownload());
    	
	    return values;
    }
    
    /**
     * Column names and values are paired by position, so a column added to either branch needs its
     * value at the same index. includeState adds download_state; without it the stored state is
     * left as it is. The row is picked by aid, so an app id of 42 gives the clause "aid=42"; the
     * result is whatever updateColumns returns.
     */
    public int updateDownloadInfo(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.getAppId();
    	return includeState 
    			? updateColumns(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getIntegrateUrl(), info.getMultipartUrlString(), 
    						info.getPartSizeLimit(), info.getAppSize(), info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.getDownloadState(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			)
    			: updateColumns(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getIntegrateUrl(), info.getMultipartUrlString(), 
    						info.getPartSizeLimit(), info.getAppSize(), info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			); 
    }
    
    /**
     * Same pattern as updateDownloadInfo, but writes apk_path with progress and delta fields
     * instead of the URLs, part size and size.
     */
    public int updateApkInfo(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.getAppId();
    	return includeState 
    			? updateColumns(
    				whereClause,
    				new String[] {
    						"apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getApkPath(), info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.getDownloadState(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			)
    			: updateColumns(
    				whereClause,
    				new String[] {
    						"apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getApkPath(), info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			); 
    }
    
    /**
     * Combines the column sets of updateDownloadInfo and updateApkInfo, writing URLs, part size,
     * size and apk_path together with the progress and delta fields in one call.
     */
    public int updateDownloadAndApk(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.getAppId();
    	return includeState 
    			? updateColumns(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getIntegrateUrl(), info.getMultipartUrlString(), 
    						info.getPartSizeLimit(), info.getAppSize(), info.getApkPath(), 
    						info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.getDownloadState(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			)
    			: updateColumns(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "apk_path",
    						"current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.getIntegrateUrl(), info.getMultipartUrlString(), 
    						info.getPartSizeLimit(), info.getAppSize(), info.getApkPath(), 
    						info.getDownloadedBytes(), info.getPieceOffset(), 
    						info.getCurrentPartIndex(), info.isDeltaMode(), info.getDeltaSize(), info.getTargetMD5()
    				}
    			); 
    }
    
    /**
     * Writes only state and progress columns; range_to is not among them here or in the other
     * update methods, so it keeps the value stored by buildValues.
     */
    public int updateProgressWithState(DownloadInfo info) {
    	String whereClause = "aid=" + info.getAppId();
    	return updateColumns(
    		whereClause,
			new String[] { "download_state", "current_bytes", "range_from", "current_part" },
			new Object[] { info.getDownloadState(), info.getDownloadedBytes(), info.getPieceOffset(), info.getCurrentPartIndex() }
		); 
    }
    
    /**
     * Same as updateProgressWithState without download_state, so the stored state stays unchanged.
     */
    public int updateProgress(DownloadInfo info) {
    	String whereClause = "aid=" + info.getAppId();
    	return updateColumns(
    		whereClause,
			new String[] { "current_bytes", "range_from", "current_part" },
			new Object[] { info.getDownloadedBytes(), info.getPieceOffset(), info.getCurrentPartIndex() }
		); 
    }
}
