/*
 * Maps one SQLite table to entities of type T; a subclass supplies the table name, columns,
 * version and the conversion between T and rows. DatabaseHelper calls createTable or onUpgrade
 * during schema setup, while the read and write methods fetch a database from the shared helper on
 * each call. Failures are caught rather than thrown: list and cursor queries return null, and
 * counts or row IDs come back as -2. The key-based update and delete helpers write their values
 * into the WHERE clause as literal SQL text through buildCondition and appendValue, with no bound
 * arguments.
 */
package com.priravan.common.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseTable<T> {
   /**
    * Supplies the readable or writable database for every query and write; createTable instead
    * uses the database it is passed.
    */
   private DatabaseHelper helper;

   public DatabaseTable(DatabaseHelper helper) {
      this.helper = helper;
   }

   /**
    * Builds "CREATE TABLE IF NOT EXISTS name (a INTEGER, b TEXT )", then the unique indexes, then
    * the onCreate hook. IF NOT EXISTS lets the statement repeat on an existing table without
    * error.
    */
   protected void createTable(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder();
      Column[] columns = this.getColumns();
      builder.append("CREATE TABLE IF NOT EXISTS ").append(this.getTableName()).append(" (");
      if(columns != null) {
         for(Column column : columns) {
            builder.append(column.getDefinition()).append(", ");
         }

         // Every definition got ", " appended, so removing the character at length-2 drops only
         // the final comma and leaves its space before the closing bracket.
         builder.deleteCharAt(builder.length() - 2);
      }

      builder.append(")");
      db.execSQL(builder.toString());
      this.createIndexes(db);
      this.onCreate(db);
   }

   /**
    * For table "notes" with column "title" flagged unique, this runs "CREATE UNIQUE INDEX IF NOT
    * EXISTS notes_title_index ON notes(title)".
    */
   protected void createIndexes(SQLiteDatabase db) {
      Column[] columns = this.getColumns();
      if(columns != null) {
         for(Column column : columns) {
            if(column.isUnique()) {
               StringBuilder builder = new StringBuilder();
               builder.append("CREATE UNIQUE INDEX IF NOT EXISTS ").append(this.getTableName()).append('_').append(column.getName()).append("_index").append(" ON ").append(this.getTableName()).append("(").append(column.getName()).append(")");
               db.execSQL(builder.toString());
            }
         }

      }
   }

   /**
    * Runs once the table and its indexes exist, e.g. to seed rows; does nothing unless overridden.
    */
   protected void onCreate(SQLiteDatabase db) {
   }

   /**
    * Returns every column of every row, or null if the query failed.
    */
   public List<T> queryAll() {
      return this.queryColumns(null, null, null, null, null);
   }

   public List<T> query(String selection, String groupBy, String having, String orderBy) {
      return this.queryInternal(null, selection, groupBy, having, orderBy, null);
   }

   public List<T> queryColumns(String[] columns, String selection, String groupBy, String having, String orderBy) {
      return this.queryInternal(columns, selection, groupBy, having, orderBy, null);
   }

   /**
    * Limits the query to one row; returns null when no row matches or the query failed.
    */
   public T queryFirst(String selection) {
      List<T> list = this.queryInternal(null, selection, null, null, null, "1");
      return list != null && list.size() > 0?list.get(0):null;
   }

   /**
    * Common reader for the list queries: it visits exactly getCount rows, calling fromCursor at
    * each position, so fromCursor must read the current row without moving the cursor. Returns an
    * empty list if db.query yields no cursor and null on any Throwable, closing the cursor on both
    * paths.
    */
   private List<T> queryInternal(String[] columns, String selection, String groupBy, String having, String orderBy, String limit) {
      ArrayList<T> list = new ArrayList<T>();
      Cursor cursor = null;

      try {
         SQLiteDatabase db = this.helper.getReadableDatabase();
         // Selection arguments are null, so any values in selection must already be literal SQL.
         cursor = db.query(false, this.getTableName(), columns, selection, null, groupBy, having, orderBy, limit);
         if(cursor == null) {
            return list;
         }

         int count = cursor.getCount();
         cursor.moveToFirst();

         for(int index = 0; index < count; ++index) {
            list.add(this.fromCursor(cursor));
            cursor.moveToNext();
         }
      } catch (Throwable e) {
         if(cursor != null) {
            cursor.close();
         }

         return null;
      }

      if(cursor != null) {
         cursor.close();
      }

      return list;
   }

   /**
    * Returns the open cursor, which the caller must close; null if opening or querying threw.
    */
   public Cursor queryCursor(String selection, String groupBy, String having, String orderBy) {
      Cursor cursor = null;

      try {
         SQLiteDatabase db = this.helper.getReadableDatabase();
         cursor = db.query(this.getTableName(), null, selection, null, groupBy, having, orderBy);
      } catch (Throwable e) {
      }

      return cursor;
   }

   /**
    * Returns -2 when an exception is thrown (including inside toContentValues), otherwise the
    * result of SQLiteDatabase.insert: the new row ID, or -1 when SQLite rejects the row.
    */
   public long insert(T entity) {
      long result = -2L;

      try {
         SQLiteDatabase db = this.helper.getWritableDatabase();
         ContentValues values = this.toContentValues(entity);
         result = db.insert(this.getTableName(), null, values);
         return result;
      } catch (Throwable e) {
         return result;
      }
   }

   /**
    * Returns the number of rows changed, or -2 on an exception; a null whereClause updates every
    * row.
    */
   public int update(T entity, String whereClause) {
      int result = -2;

      try {
         SQLiteDatabase db = this.helper.getWritableDatabase();
         ContentValues values = this.toContentValues(entity);
         result = db.update(this.getTableName(), values, whereClause, null);
      } catch (Throwable e) {
      }

      return result;
   }

   /**
    * Pairs columns[i] with values[i], so values must be at least as long as columns. An empty
    * values array returns 0 without touching the database.
    */
   public int updateColumns(String whereClause, String[] columns, Object... values) {
      if(values != null && values.length == 0) {
         return 0;
      } else {
         int result = -2;

         try {
            SQLiteDatabase db = this.helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            for(int index = 0; index < columns.length; ++index) {
               if(values[index] instanceof Integer) {
                  contentValues.put(columns[index], (Integer)values[index]);
               } else if(values[index] instanceof Byte) {
                  contentValues.put(columns[index], (Byte)values[index]);
               } else if(values[index] instanceof Short) {
                  contentValues.put(columns[index], (Short)values[index]);
               } else if(values[index] instanceof Long) {
                  contentValues.put(columns[index], (Long)values[index]);
               } else if(values[index] instanceof Double) {
                  contentValues.put(columns[index], (Double)values[index]);
               } else if(values[index] instanceof Float) {
                  contentValues.put(columns[index], (Float)values[index]);
               } else if(values[index] instanceof Boolean) {
                  contentValues.put(columns[index], (Boolean)values[index]);
               } else if(values[index] instanceof byte[]) {
                  contentValues.put(columns[index], (byte[])values[index]);
               } else {
                  contentValues.put(columns[index], (String)values[index]);
               }
            }

            result = db.update(this.getTableName(), contentValues, whereClause, null);
         } catch (Throwable e) {
         }

         return result;
      }
   }

   public int updateColumn(String column, String value, String whereClause) {
      int result = -2;

      try {
         SQLiteDatabase db = this.helper.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put(column, value);
         result = db.update(this.getTableName(), values, whereClause, null);
      } catch (Throwable e) {
      }

      return result;
   }

   /**
    * An empty keys list returns 0; a null keys array yields a null where clause, so every row is
    * updated. Example: ("title", "x", "_id", 3) updates rows where "_id=3".
    */
   public int updateStringColumn(String column, String value, String keyColumn, Object... keys) {
      if(keys != null && keys.length == 0) {
         return 0;
      } else {
         String whereClause = this.buildCondition(keyColumn, keys);
         return this.updateColumn(column, value, whereClause);
      }
   }

   public int updateIntColumn(String column, int value, String whereClause) {
      int result = -2;

      try {
         SQLiteDatabase db = this.helper.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put(column, value);
         result = db.update(this.getTableName(), values, whereClause, null);
      } catch (Throwable e) {
      }

      return result;
   }

   /**
    * Same key handling as updateStringColumn, delegating to the int overload with the built
    * clause.
    */
   public int updateIntColumn(String column, int value, String keyColumn, Object... keys) {
      if(keys != null && keys.length == 0) {
         return 0;
      } else {
         String whereClause = this.buildCondition(keyColumn, keys);
         return this.updateIntColumn(column, value, whereClause);
      }
   }

   /**
    * Returns the number of deleted rows, or -2 on an exception; a null whereClause deletes every
    * row.
    */
   public int delete(String whereClause) {
      int result = -2;

      try {
         SQLiteDatabase db = this.helper.getReadableDatabase();
         result = db.delete(this.getTableName(), whereClause, null);
      } catch (Throwable e) {
      }

      return result;
   }

   /**
    * Example: ("_id", new long[]{4, 7}) deletes with "_id IN(4,7)"; passing no keys deletes
    * nothing and returns 0.
    */
   public int deleteWhere(String keyColumn, Object... keys) {
      return keys != null && keys.length == 0?0:this.delete(this.buildCondition(keyColumn, keys));
   }

   /**
    * This and the three converters below box a primitive array so appendArray can take it as
    * Object[]; a null array stays null.
    */
   private Integer[] toIntegers(int[] values) {
      if(values != null) {
         Integer[] result = new Integer[values.length];

         for(int index = 0; index < values.length; ++index) {
            result[index] = Integer.valueOf(values[index]);
         }

         return result;
      } else {
         return null;
      }
   }

   private Long[] toLongs(long[] values) {
      if(values != null) {
         Long[] result = new Long[values.length];

         for(int index = 0; index < values.length; ++index) {
            result[index] = Long.valueOf(values[index]);
         }

         return result;
      } else {
         return null;
      }
   }

   private Float[] toFloats(float[] values) {
      if(values != null) {
         Float[] result = new Float[values.length];

         for(int index = 0; index < values.length; ++index) {
            result[index] = Float.valueOf(values[index]);
         }

         return result;
      } else {
         return null;
      }
   }

   private Double[] toDoubles(double[] values) {
      if(values != null) {
         Double[] result = new Double[values.length];

         for(int index = 0; index < values.length; ++index) {
            result[index] = Double.valueOf(values[index]);
         }

         return result;
      } else {
         return null;
      }
   }

   // Builds "column=value" for a single value, or "column IN(...)" for several values or a primitive array.
   private String buildCondition(String column, Object... values) {
      String condition;
      // A null varargs array gives a null condition, which the update and delete methods treat as
      // matching every row.
      if(values == null) {
         condition = null;
      } else {
         StringBuilder builder = new StringBuilder();
         if(values.length == 1) {
            Object value = values[0];
            if(value instanceof int[]) {
               Integer[] integers = this.toIntegers((int[])value);
               builder.append(column).append(" IN(");
               this.appendArray(builder, integers);
               builder.append(')');
            } else if(value instanceof long[]) {
               Long[] longs = this.toLongs((long[])value);
               builder.append(column).append(" IN(");
               this.appendArray(builder, longs);
               builder.append(')');
            } else if(value instanceof double[]) {
               Double[] doubles = this.toDoubles((double[])value);
               builder.append(column).append(" IN(");
               this.appendArray(builder, doubles);
               builder.append(')');
            } else if(value instanceof float[]) {
               Float[] floats = this.toFloats((float[])value);
               builder.append(column).append(" IN(");
               this.appendArray(builder, floats);
               builder.append(')');
            } else if(value == null) {
               builder.append(column).append(" IS NULL");
            } else {
               builder.append(column);
               builder.append('=');
               this.appendValue(builder, value);
            }
         } else {
            // Example: ("_id", 1, null, 3) becomes "_id IN(1,3)", because appendArray skips the
            // null.
            builder.append(column).append(" IN(");
            this.appendArray(builder, values);
            builder.append(')');
         }

         condition = builder.toString();
      }

      return condition;
   }

   /**
    * Writes the non-null values separated by commas; first tracks whether a comma is due, so
    * skipped nulls leave no empty slots.
    */
   private void appendArray(StringBuilder builder, Object[] values) {
      if(values != null) {
         boolean first = true;
         for(Object value : values) {
            if(value != null) {
               if(first) {
                  first = false;
               } else {
                  builder.append(',');
               }

               this.appendValue(builder, value);
            }
         }

      }
   }

   /**
    * Numbers are written bare, and Byte and Boolean as their text (true or false). Strings,
    * characters and any other object are single-quoted with embedded quotes doubled, so "O'Neil"
    * becomes 'O''Neil'. A null value appends nothing.
    */
   private void appendValue(StringBuilder builder, Object value) {
      if(value != null) {
         if(value instanceof Integer) {
            builder.append(((Integer)value).intValue());
         } else if(value instanceof String) {
            builder.append("\'");
            builder.append(((String)value).replace("\'", "\'\'"));
            builder.append("\'");
         } else if(value instanceof Long) {
            builder.append(((Long)value).longValue());
         } else if(value instanceof Float) {
            builder.append(((Float)value).floatValue());
         } else if(value instanceof Double) {
            builder.append(((Double)value).doubleValue());
         } else if(value instanceof Byte) {
            builder.append(String.valueOf(value));
         } else if(value instanceof Boolean) {
            builder.append(String.valueOf(value));
         } else if(value instanceof Character) {
            builder.append("\'");
            builder.append(String.valueOf(((Character)value).charValue()).replace("\'", "\'\'"));
            builder.append("\'");
         } else if(value instanceof Object[]) {
            this.appendArray(builder, (Object[])value);
         } else {
            builder.append("\'");
            builder.append(value.toString().replace("\'", "\'\'"));
            builder.append("\'");
         }
      }
   }

   /**
    * Called by DatabaseHelper for tables whose version is at or below the old database version,
    * and for every table on a downgrade.
    */
   protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

   protected abstract ContentValues toContentValues(T entity);

   /**
    * Must build one entity from the cursor's current row; queryInternal moves the cursor between
    * calls.
    */
   public abstract T fromCursor(Cursor cursor);

   protected abstract String getTableName();

   protected abstract Column[] getColumns();

   /**
    * The database version in which this table first appears; DatabaseHelper compares it with the
    * old and new versions to choose between creating and upgrading.
    */
   protected abstract int getVersion();
}
