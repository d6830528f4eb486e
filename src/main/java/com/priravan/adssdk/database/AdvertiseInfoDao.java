/*
 * Stores advertisement records (AdverInfo) in the advertiseInfo table, with one row per ad type
 * because ad_type is unique. Callers get the shared DAO from getInstance, which binds it to the
 * AdsDatabase singleton. The lookups build WHERE clauses as strings and take the first matching
 * row through queryFirst, while save and saveAll upsert by ad type. fromCursor and toContentValues
 * map between the model and the column list, so both must change whenever a column is added.
 */
package com.priravan.adssdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.adssdk.model.AdverInfo;
import com.priravan.common.data.db.DatabaseTable;
import com.priravan.common.data.db.DatabaseHelper;
import com.priravan.common.data.db.Column;

import java.util.List;

public class AdvertiseInfoDao extends DatabaseTable<AdverInfo> {
	private static AdvertiseInfoDao instance = null;
	private static Context context;

	/**
	 * Schema for the table: _id is the primary key and ad_type has a unique constraint, so two
	 * rows can never share an ad type. A new column also needs matching lines in fromCursor and
	 * toContentValues.
	 */
	private Column[] columns = { Column.primaryKey("_id", true), Column.integer("ad_type").unique(true), Column.integer("ad_opentype"),
			Column.integer("ad_id"), Column.integer("ad_starttime"), Column.integer("ad_endtime"), Column.text("ad_picture_1"),
			Column.text("ad_picture_2"), Column.text("ad_picture_3"), Column.text("ad_picture_4"),
			Column.text("ad_OpenUrl"), Column.integer("ad_OpenUrlType"), Column.text("ad_downAzUrl"),
			Column.text("ad_downUrl"), Column.text("ad_downpckageNmne"), Column.text("ad_downappName"),
			Column.text("ad_downappID"), Column.text("ad_downappVersion"), Column.integer("ad_downtype"),
			Column.integer("ad_downsize"), Column.integer("ad_showtype"), Column.integer("ad_bannertypr"),Column.integer("ad_downappversioncode") , Column.integer("ad_showdelayedtimes") };

	/**
	 * The first call creates the DAO on the shared AdsDatabase, and later calls return that same
	 * object.
	 */
	public static synchronized AdvertiseInfoDao getInstance(Context context) {
		if (instance == null) {
			AdsDatabase database = AdsDatabase.getInstance(context);
			instance = new AdvertiseInfoDao(database);
		}

		AdvertiseInfoDao.context = context;

		return instance;
	}

	public AdvertiseInfoDao(DatabaseHelper database) {
		super(database);

	}

	/**
	 * Matches the ad_downappID column, not ad_id. The number goes straight into the clause, so 42
	 * gives ad_downappID=42, and queryFirst's result is returned as it is.
	 */
	public AdverInfo findByAdId(long downAppId) {
		return queryFirst("ad_downappID=" + downAppId);
	}

	/**
	 * Returns the ad type of the first row with this package name, or -1 when none matches.
	 * String.valueOf turns a null argument into the text null, so null is looked up as a name
	 * rather than throwing.
	 */
	public int findAdTypeByPackage(String downPackage2) {
		// Quotes are doubled so the package name stays inside the SQL literal
		AdverInfo advertiseInfo = queryFirst("ad_downpckageNmne='" + String.valueOf(downPackage2).replace("'", "''")
				+ "'");
		if (advertiseInfo == null) {
			return -1;
		} else {
			return advertiseInfo.getAdType();
		}
	}

	/**
	 * Same package lookup as findAdTypeByPackage, but it returns the whole record, or null when no
	 * row matches.
	 */
	public AdverInfo findByPackageName(String packageNme) {
		AdverInfo advertiseInfo = queryFirst("ad_downpckageNmne='" + String.valueOf(packageNme).replace("'", "''")
				+ "'");
		if (advertiseInfo == null) {
			return null;
		} else {
			return advertiseInfo;
		}
	}

	/**
	 * Returns the ad id of the row with the given ad type, or -1 when there is none. Because
	 * ad_type is unique, at most one row can match.
	 */
	public long findAdIdByType(int adType) {
		AdverInfo advertiseInfo = queryFirst("ad_type=" + adType);
		if (advertiseInfo == null) {
			return -1;
		} else {
			return advertiseInfo.getAdId();
		}
	}

	public long insert(AdverInfo info) {
		return super.insert(info);
	}

	@Override
	public List<AdverInfo> queryAll() {
		return super.queryAll();
	}

	// Updates the row with the same ad type, or inserts a new one.
	public void save(AdverInfo advertiseInfo) {
		// This is a read followed by a separate write. For ad type 3, an existing row with ad_type
		// 3 is overwritten in place and keeps its _id; otherwise a new row is added.
		List<AdverInfo> exitList = query("ad_type=" + advertiseInfo.getAdType(),null,null,null);
		if(exitList.size()>0){
			update(advertiseInfo, "ad_type="+advertiseInfo.getAdType());
		}else {
			insert(advertiseInfo);
		}
	}

	/**
	 * A null or empty list does nothing. Otherwise each record goes through save in list order, so
	 * when two entries share an ad type the later one wins.
	 */
	public void saveAll(List<AdverInfo> advertInfoList) {
		if (advertInfoList == null || advertInfoList.size() < 1) {
			return;
		}
		for (AdverInfo info : advertInfoList) {
			save(info);
		}
	}

	@Override
	protected String getTableName() {
		return "advertiseInfo";
	}

	/**
	 * Table version reported to the base class. onUpgrade is empty, so an upgrade changes no rows
	 * or columns of this table.
	 */
	@Override
	protected int getVersion() {
		return 1;
	}

	@Override
	protected Column[] getColumns() {
		return columns;
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Builds a record from the cursor's current row. Each column is read only if the cursor
	 * contains it, because getColumnIndex gives -1 otherwise. A query that projects a subset of
	 * columns therefore leaves the other fields at the model's defaults, and _id is never read.
	 */
	@Override
	public AdverInfo fromCursor(Cursor c) {
		AdverInfo advertiseInfo=new AdverInfo();
	    int colum;
	    
	    colum=c.getColumnIndex("ad_type");
	    if(colum!=-1){
	    	advertiseInfo.setAdType(c.getInt(colum));
	    }

	    colum=c.getColumnIndex("ad_id");
	    if(colum!=-1){
	    	advertiseInfo.setAdId(c.getLong(colum));
	    }

	    colum=c.getColumnIndex("ad_starttime");
	    if(colum!=-1){
	    	advertiseInfo.setStartTime(c.getLong(colum));
	    }

	    colum=c.getColumnIndex("ad_endtime");
	    if(colum!=-1){
	    	advertiseInfo.setEndTime(c.getLong(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_picture_1");
	    if(colum!=-1){
	    	advertiseInfo.setAdPicture1(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_picture_2");
	    if(colum!=-1){
	    	advertiseInfo.setAdPicture2(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_picture_3");
	    if(colum!=-1){
	    	advertiseInfo.setAdPicture3(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_picture_4");
	    if(colum!=-1){
	    	advertiseInfo.setAdPicture4(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_OpenUrl");
	    if(colum!=-1){
	    	advertiseInfo.setAdOpenUrl(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_opentype");
	    if(colum!=-1){
	    	advertiseInfo.setAdOpenType(c.getInt(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downAzUrl");
	    if(colum!=-1){
	    	advertiseInfo.setDownAzUrl(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downUrl");
	    if(colum!=-1){
	    	advertiseInfo.setDownUrl(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downpckageNmne");
	    if(colum!=-1){
	    	advertiseInfo.setDownPackageName(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downappName");
	    if(colum!=-1){
	    	advertiseInfo.setDownAppName(c.getString(colum));
	    }
	    
	    // Declared as a text column but read with getLong, matching the long that toContentValues
	    // writes.
	    colum=c.getColumnIndex("ad_downappID");
	    if(colum!=-1){
	    	advertiseInfo.setDownAppId(c.getLong(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downappVersion");
	    if(colum!=-1){
	    	advertiseInfo.setDownAppVersion(c.getString(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downtype");
	    if(colum!=-1){
	    	advertiseInfo.setDownType(c.getInt(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_downsize");
	    if(colum!=-1){
	    	advertiseInfo.setDownSize(c.getLong(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_showtype");
	    if(colum!=-1){
	    	advertiseInfo.setShowType(c.getInt(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_OpenUrlType");
	    if(colum!=-1){
	    	advertiseInfo.setAdOpenUrlType(c.getInt(colum));
	    }
	    
	    colum=c.getColumnIndex("ad_bannertypr");
	    if(colum!=-1){
	    	advertiseInfo.setBannerType(c.getInt(colum));
	    }

	    colum=c.getColumnIndex("ad_downappversioncode");
	    if(colum!=-1){
	    	advertiseInfo.setDownVersionCode(c.getInt(colum));
	    }

	    colum=c.getColumnIndex("ad_showdelayedtimes");
	    if(colum!=-1){
	    	advertiseInfo.setShowDelayedTimes(c.getInt(colum));
	    }


		return advertiseInfo;
	}

	/**
	 * Maps every data column except _id, so inserts and updates never set the row key from the
	 * model.
	 */
	@Override
	protected ContentValues toContentValues(AdverInfo advertiseInfo) {
		ContentValues values = new ContentValues();
		  values.put("ad_type", advertiseInfo.getAdType());
          values.put("ad_opentype", advertiseInfo.getAdOpenType());
          values.put("ad_id", advertiseInfo.getAdId());
          values.put("ad_starttime", advertiseInfo.getStartTime());
          values.put("ad_endtime", advertiseInfo.getEndTime());
          values.put("ad_picture_1", advertiseInfo.getAdPicture1());
          values.put("ad_picture_2", advertiseInfo.getAdPicture2());
          values.put("ad_picture_3", advertiseInfo.getAdPicture3());
          values.put("ad_picture_4", advertiseInfo.getAdPicture4());
          values.put("ad_OpenUrl", advertiseInfo.getAdOpenUrl());
          values.put("ad_OpenUrlType", advertiseInfo.getAdOpenUrlType());
          values.put("ad_downAzUrl", advertiseInfo.getDownAzUrl());
          values.put("ad_downUrl", advertiseInfo.getDownUrl());
          values.put("ad_downpckageNmne", advertiseInfo.getDownPackageName());
          values.put("ad_downappName", advertiseInfo.getDownAppName());
          values.put("ad_downappID", advertiseInfo.getDownAppId());
          values.put("ad_downappVersion", advertiseInfo.getDownAppVersion());
          values.put("ad_downtype", advertiseInfo.getDownType());
          values.put("ad_downsize", advertiseInfo.getDownSize());
          values.put("ad_showtype", advertiseInfo.getShowType());
          values.put("ad_bannertypr", advertiseInfo.getBannerType());
          values.put("ad_downappversioncode", advertiseInfo.getDownVersionCode());
          values.put("ad_showdelayedtimes", advertiseInfo.getShowDelayedTimes());
		return values;
	}
}
