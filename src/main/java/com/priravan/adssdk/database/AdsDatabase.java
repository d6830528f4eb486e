/*
 * Opens one shared SQLite file, adssdk.db at schema version 1, and lists the ad tables it holds;
 * both upgrade hooks only log a message.
 */
package com.priravan.adssdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.data.db.DatabaseTable;
import com.priravan.common.data.db.DatabaseHelper;
import com.priravan.common.util.Logger;

public class AdsDatabase extends DatabaseHelper {
    private static AdsDatabase instance =null;
    private Context context;

    /**
     * 从构造函数可以看出，对数据库的操作和Context有很大的关系。
     */
    private AdsDatabase(Context context) {
        super(context, "adssdk.db", null, 1);
        this.context =context;
    }

    /**
     * Lazily creates the single instance. Only the first caller's Context is kept, and later
     * arguments are ignored. It is synchronized so two threads cannot build two helpers.
     */
    public static synchronized AdsDatabase getInstance(Context context){
        if(instance==null){
            instance =new AdsDatabase(context);
        }
        return instance;
    }


    @Override
    protected DatabaseTable[] getTables() {
        // Two tables are given this helper directly. The other three take a Context and reach the
        // database through AdsDatabase.getInstance.
        DatabaseTable[] daos = {DownloadDao.getInstance(this),
                HideDownloadDb.getInstance(this), AdvertiseInfoDao.getInstance(context), RecommendAppDao.getInstance(context)
                , CurAdvertiseInfoDao.getInstance(context)};

        return daos;
    }

    @Override
    protected void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("onPreUpgrade");
    }

    @Override
    protected void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("onPostUpgrade");
    }


}
