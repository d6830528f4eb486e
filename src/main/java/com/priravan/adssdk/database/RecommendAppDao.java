/*
 * Stores recommended-app entries from AdExtraInfo objects in the "RecommendAppInfo" table, one row
 * per re_appid. save decides whether to insert or update by checking whether that re_appid exists.
 * saveAll saves a batch and then drops rows whose re_adid differs from the first item's. The
 * lookups turn an app id into a stored name or a package into an id. Columns are filled from
 * AdExtraInfo getters whose names differ from the column names, so fromCursor and toContentValues
 * must keep the same pairings.
 */
package com.priravan.adssdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.common.data.db.DatabaseTable;
import com.priravan.common.data.db.Column;
import com.priravan.common.data.db.DatabaseHelper;

import java.util.List;

public class RecommendAppDao extends DatabaseTable {
	
	
	private static RecommendAppDao instance;
	private static Context	context;
	
	/** The columns. */
	private Column[]				columns	= new Column[] {
				Column.primaryKey("_id", true),	//0
					Column.integer("re_appid"),	//1
					Column.text("re_apppackagename"), //2
					Column.text("re_appiconurl"),//3
					Column.integer("RE_APPEVALUATE"),//4
					Column.integer("re_appsize"),//5
					Column.integer("re_appversion"),//6
					Column.text("re_appversionname"),//7
					Column.text("re_appdownurl"),//8
					Column.text("re_adid"),//9
					Column.text("re_appname"), //10		
					};
	
	@Override
	protected ContentValues toContentValues(Object tInfo) {
		return toContentValues((AdExtraInfo)tInfo);
	}
	
	/**
	 * Lazily creates the shared instance from the AdsDatabase helper and replaces the stored
	 * context on every call.
	 */
	public synchronized static RecommendAppDao getInstance(Context c){
		if(instance == null){
			DatabaseHelper dbOpenHelper = AdsDatabase.getInstance(c);
			instance = new RecommendAppDao(dbOpenHelper);
		}
		context = c;
		return instance;
	}
	
	

	public RecommendAppDao(DatabaseHelper dbOpenHelper) {
		super(dbOpenHelper);
	}
	
	
	
	@Override
	public AdExtraInfo fromCursor(Cursor c){
		
		AdExtraInfo info = new AdExtraInfo(); 
		
		// re_appid is carried in startTime and re_adid in expireTime, the same pairing
		// toContentValues uses.
		int index = c.getColumnIndex("re_appid");
		if(index != -1){
			info.setStartTime(c.getLong(index));
		}
		
		index = c.getColumnIndex("re_adid");
		if(index != -1){
			info.setExpireTime(c.getLong(index));
		}
		
		// re_appname maps to packageName and re_apppackagename maps to appName, and
		// toContentValues writes them back the same way.
		index = c.getColumnIndex("re_appname");
		if(index != -1){
			info.setPackageName(c.getString(index));
		}
		
		index = c.getColumnIndex("re_apppackagename");
		if(index != -1){
			info.setAppName(c.getString(index));
		}
		
		index = c.getColumnIndex("re_appiconurl");
		if(index != -1){
			info.setIconUrl(c.getString(index));
		}
		
		index = c.getColumnIndex("RE_APPEVALUATE");
		if(index != -1){
			info.setStatus(c.getInt(index));
		}
		
		index = c.getColumnIndex("re_appsize");
		if(index != -1){
			info.setFileSize(c.getLong(index));
		}
		
		index = c.getColumnIndex("re_appversion");
		if(index != -1){
			info.setVersionCode(c.getInt(index));
		}
		
		// re_appversionname is carried in filePath on both the read and write side.
		index = c.getColumnIndex("re_appversionname");
		if(index != -1){
			info.setFilePath(c.getString(index));
		}
		
		index = c.getColumnIndex("re_appdownurl");
		if(index != -1){
			info.setDownloadUrl(c.getString(index));
		}
		
		return info;
	}

	@Override
	protected String getTableName() {
		return "RecommendAppInfo";		
	}

	@Override
	protected Column[] getColumns() {
		return columns;
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	protected ContentValues toContentValues(AdExtraInfo info) {
		// _id is left out, so the database assigns it on insert.
		ContentValues values = new ContentValues();
		values.put("re_appid", info.getStartTime());
		values.put("re_apppackagename", info.getAppName());
		values.put("re_appiconurl", info.getIconUrl());
		values.put("RE_APPEVALUATE", info.getStatus());
		values.put("re_appsize", info.getFileSize());
		values.put("re_appversion", info.getVersionCode());
		values.put("re_appversionname", info.getFilePath());
		values.put("re_appdownurl", info.getDownloadUrl());
		values.put("re_adid", info.getExpireTime());
		values.put("re_appname", info.getPackageName());
		
		return values;
	}
	
	public void saveAll(List list){
		// A null or empty list returns without touching the table, so old rows survive.
		if( null == list || list.size() < 1 ){
			return;
		}
		for(int i=0;i<list.size(); i++){
			AdExtraInfo info = (AdExtraInfo) list.get(i);
			save(info);
		}
		// Keeps only rows from this batch, compared with the first item's expireTime. For example,
		// if that value is 42, rows with re_adid 7 are deleted.
		delete("re_adid<>" + ((AdExtraInfo)list.get(0)).getExpireTime() ); //删除非此次的信息
	}
	public List queryByAdId(long adId){
		return query("re_adid="+adId, null, null, null);
	}
	public void save(AdExtraInfo info){
		// Any existing row with the same re_appid is updated in place; otherwise a new row is
		// inserted.
		String clause = "re_appid="+info.getStartTime();
		if( query(clause, null, null, null) != null 
			&& query(clause, null, null, null).size() > 0  ){
			update(info, clause); //更新
		}else{
			insert(info);
		}
		
	}
	
	public String getPackageNameByAppId(long id){
		String clause = "re_appid="+id;
		if( queryFirst(clause) == null ){
			return null;
		}
		// Returns getAppName, which fromCursor fills from the re_apppackagename column.
		return ((AdExtraInfo)queryFirst(clause)).getAppName();
	}
	
	public long getAppIdByPackageName(String packageName) {
		// 转义单引号，避免拼接进SQL的包名改变查询条件
		String escaped = packageName == null ? null : packageName.replace("'", "''");
		// A null packageName becomes the text 'null' here and matches only a row holding that
		// literal text.
		String clause = "re_apppackagename='" + escaped + "'";
		if (queryFirst(clause) == null) {
			return -1;
		}
		// Returns startTime, which holds re_appid, or -1 when no row matches.
		return ((AdExtraInfo) queryFirst(clause)).getStartTime();
	}
	
	public String getAppNameByAppId(long id){
		String clause = "re_appid="+id;
		if( queryFirst(clause) == null ){
			return null;
		}
		// Returns getPackageName, which fromCursor fills from the re_appname column.
		return ((AdExtraInfo)queryFirst(clause)).getPackageName();
	}

	@Override
	protected int getVersion() {
		return 1;
	}

}
