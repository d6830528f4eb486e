/*
 * Creates and migrates a SQLite database built from the DatabaseTable objects that a subclass
 * returns from getTables. Creation builds every table. An upgrade or downgrade runs onPreUpgrade,
 * then creates or migrates each table according to its version, then runs onPostUpgrade. A null
 * table array skips all of this, the hooks included.
 */
package com.priravan.common.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
   /**
    * Refreshed from getTables at the start of each create or upgrade, and read only within those
    * calls.
    */
   private DatabaseTable[] tables;

   public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      this.tables = this.getTables();
      if(this.tables != null) {
         for(DatabaseTable table : this.tables) {
            table.createTable(db);
         }

      }
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      this.tables = this.getTables();
      if(this.tables != null) {
         this.onPreUpgrade(db, oldVersion, newVersion);
         for(DatabaseTable table : this.tables) {
            int tableVersion = table.getVersion();
            // Example with oldVersion 2 and newVersion 4: a version-1 table is upgraded, a
            // version-3 table is created, and a version-5 table is left alone.
            if(oldVersion < newVersion) {
               // Tables that did not exist in the old version are created instead of upgraded.
               if(oldVersion >= tableVersion) {
                  table.onUpgrade(db, oldVersion, newVersion);
               } else if(newVersion >= tableVersion) {
                  table.createTable(db);
               }
            } else {
               // On a downgrade, delegated from onDowngrade with oldVersion above newVersion,
               // every table gets onUpgrade whatever its version.
               table.onUpgrade(db, oldVersion, newVersion);
            }
         }

         this.onPostUpgrade(db, oldVersion, newVersion);
      }
   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      this.onUpgrade(db, oldVersion, newVersion);
   }

   protected abstract void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

   protected abstract DatabaseTable[] getTables();

   protected abstract void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
