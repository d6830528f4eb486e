package com.priravan.adssdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.common.storage.database.BaseTable;
import com.priravan.common.storage.database.Column;
import com.priravan.common.storage.database.DatabaseHelper;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

public class HideDownloadDb extends BaseTable {

	private Column columns[] = {
		Column.integer("_id", true),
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
	
	private static Context sContext;
	
	private static HideDownloadDb sInstance;
	
	private HideDownloadDb(DatabaseHelper helper) {
		super(helper);
	}
	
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

	public synchronized static HideDownloadDb getInstance(DatabaseHelper helper) {
		if (sInstance == null) {
			sInstance = new HideDownloadDb(helper);
		}
		return sInstance;
	}
	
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

	@Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		deleteTasksForPackage(db, oldVersion>=1); 
		
		if (newVersion > oldVersion) {
			// columns missing from tables created before schema version 6
			if (oldVersion < 6) {
				try {
					db.execSQL("alter table hide_download add file_type integer not null default 1");
					db.execSQL("alter table hide_download add is_silent_push integer not null default 0");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
    }
	
	private void deleteTasksForPackage(SQLiteDatabase db, boolean withVersion) {
		String packageName = sContext.getPackageName();
		if (withVersion) {
			int currVersion = 1000;
			try {
				PackageInfo packageInfo = sContext.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo!=null)
					currVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(e);
			}
			int count = db.delete("hide_download", "package_name='" + packageName + "' AND version_code=" + currVersion, null);
			Logger.debug("Deleted " + count + " tasks for " + packageName + ", v[" + currVersion + "].");
		} else {
			int count = db.delete("hide_download", "package_name='" + packageName + "'", null);
			Logger.debug("Deleted " + count + " tasks for " + packageName + ".");
		}
	}
	
    @Override
    public DownloadInfo toDownloadInfo(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        
        int columnIndex = cursor.getColumnIndex("aid");
        if (columnIndex != -1) {
        	info.a(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
        	info.G(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("package_name");
        if (columnIndex != -1) {
        	info.F(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("icon");
        if (columnIndex != -1) {
        	info.a(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("author");
        if (columnIndex != -1) {
        	info.b(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("download_state");
        if (columnIndex != -1) {
        	info.a(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("version_name");
        if (columnIndex != -1) {
        	info.H(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("size");
        if (columnIndex != -1) {
        	info.e(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("create_time");
        if (columnIndex != -1) {
        	info.b(cursor.getLong(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("version_code");
        if (columnIndex != -1) {
        	info.q(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("is_history");
        if (columnIndex != -1) {
        	info.a(cursor.getInt(columnIndex)==1);
        }
        
        columnIndex = cursor.getColumnIndex("download_url");
        if (columnIndex != -1) {
        	info.d(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("apk_path");
        if (columnIndex != -1) {
        	info.I(cursor.getString(columnIndex));
        }
        
        /**======== 断点续传相关字段 ========**/
        
        columnIndex = cursor.getColumnIndex("current_bytes");
        if (columnIndex != -1) {
        	info.c(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("range_from");
        if (columnIndex != -1) {
        	info.d(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("range_to");
        if (columnIndex != -1) {
        	info.e(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("multipart_url");
        if (columnIndex != -1) {
        	info.e(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("part_size");
        if (columnIndex != -1) {
        	info.f(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("current_part");
        if (columnIndex != -1) {
        	info.g(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("analysis");
        if (columnIndex != -1) {
        	String analysis = cursor.getString(columnIndex);
        	if (!TextUtils.isEmpty(analysis)) {
        		String[] analysisArray = analysis.split(";");
        		info.h(analysisArray[0]);
        		if(analysisArray.length>1){
        			info.b(TextUtilsCompat.parseNumber(analysisArray[1]));
        		}
        		if(analysisArray.length>2){
        			info.m(TextUtilsCompat.parseNumber(analysisArray[2]));
        		}
        		if(analysisArray.length>3){
        			info.n(TextUtilsCompat.parseNumber(analysisArray[3]));
        		}
        	}
        }
        
        columnIndex = cursor.getColumnIndex("is_delta_mode");
        if (columnIndex != -1) {
        	info.c(cursor.getInt(columnIndex) == 1);
        }
        
        columnIndex = cursor.getColumnIndex("delta_size");
        if (columnIndex != -1) {
        	info.c((long) cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("target_md5");
        if(columnIndex!=-1){
        	info.i(cursor.getString(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("file_type");
        if(columnIndex!=-1){
        	info.j(cursor.getInt(columnIndex));
        }
        
        columnIndex = cursor.getColumnIndex("is_silent_push");
        if(columnIndex!=-1){
        	info.f(cursor.getInt(columnIndex)==1? true : false);
        }
        
        return info;
    }
    
    @Override
    protected int getDatabaseVersion() {
    	return 3;
    }
    
    public ContentValues buildValues(DownloadInfo info) {
    	ContentValues values = new ContentValues();
    	values.put("aid", info.a());
    	values.put("name", info.y());
    	values.put("package_name", info.x());
    	values.put("icon", info.b());
    	values.put("author", info.c());
    	values.put("download_state", info.d());
    	values.put("version_name", info.z());
    	values.put("size", info.A());
    	values.put("create_time", info.e());
    	values.put("version_code", info.B());
    	values.put("is_history", info.l());
    	values.put("download_url", info.P());
    	values.put("apk_path", info.D());
    	
    	values.put("current_bytes", info.i());
    	values.put("range_from", info.j());
    	values.put("range_to", info.k());
    	values.put("multipart_url", info.n());
    	values.put("part_size", info.p());
    	values.put("current_part", info.q());
    	values.put("analysis", info.G()+";"+info.g()+";"+info.t()+";"+info.u());
    	
    	values.put("is_delta_mode", info.H());
    	values.put("delta_size", info.I());
    	values.put("target_md5", info.J());
    	
    	values.put("file_type", info.M());
    	values.put("is_silent_push", info.O());
    	
	    return values;
    }
    
    public int updateDownloadInfo(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.a();
    	return includeState 
    			? update(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.P(), info.n(), 
    						info.p(), info.A(), info.i(), info.j(), 
    						info.q(), info.d(), info.H(), info.I(), info.J()
    				}
    			)
    			: update(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.P(), info.n(), 
    						info.p(), info.A(), info.i(), info.j(), 
    						info.q(), info.H(), info.I(), info.J()
    				}
    			); 
    }
    
    public int updateApkInfo(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.a();
    	return includeState 
    			? update(
    				whereClause,
    				new String[] {
    						"apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.D(), info.i(), info.j(), 
    						info.q(), info.d(), info.H(), info.I(), info.J()
    				}
    			)
    			: update(
    				whereClause,
    				new String[] {
    						"apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.D(), info.i(), info.j(), 
    						info.q(), info.H(), info.I(), info.J()
    				}
    			); 
    }
    
    public int updateDownloadAndApk(DownloadInfo info, boolean includeState) {
    	String whereClause = "aid=" + info.a();
    	return includeState 
    			? update(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "apk_path", 
    						"current_bytes", "range_from", 
    						"current_part", "download_state", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.P(), info.n(), 
    						info.p(), info.A(), info.D(), 
    						info.i(), info.j(), 
    						info.q(), info.d(), info.H(), info.I(), info.J()
    				}
    			)
    			: update(
    				whereClause,
    				new String[] {
    						"download_url", "multipart_url", 
    						"part_size", "size", "apk_path",
    						"current_bytes", "range_from", 
    						"current_part", "is_delta_mode", "delta_size", "target_md5"
    				},
    				new Object[] {
    						info.P(), info.n(), 
    						info.p(), info.A(), info.D(), 
    						info.i(), info.j(), 
    						info.q(), info.H(), info.I(), info.J()
    				}
    			); 
    }
    
    public int updateProgressWithState(DownloadInfo info) {
    	String whereClause = "aid=" + info.a();
    	return update(
    		whereClause,
			new String[] { "download_state", "current_bytes", "range_from", "current_part" },
			new Object[] { info.d(), info.i(), info.j(), info.q() }
		); 
    }
    
    public int updateProgress(DownloadInfo info) {
    	String whereClause = "aid=" + info.a();
    	return update(
    		whereClause,
			new String[] { "current_bytes", "range_from", "current_part" },
			new Object[] { info.i(), info.j(), info.q() }
		); 
    }
}
