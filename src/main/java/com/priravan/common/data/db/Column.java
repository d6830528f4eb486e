/*
 * Describes one SQLite column as a ready-made definition fragment for a CREATE TABLE statement.
 * The static factories are the only way to build one, and each composes the definition text once.
 * DatabaseTable joins these definitions into its CREATE TABLE statement and scans the unique flag
 * to add indexes.
 */
package com.priravan.common.data.db;

public class Column {
   private String name;
   private String type;
   private String definition;
   /**
    * Set only through unique(boolean) and never written into the definition;
    * DatabaseTable.createIndexes reads it to add a separate unique index.
    */
   private boolean unique;

   private Column() {
   }

   public String getName() {
      return this.name;
   }

   public String getDefinition() {
      return this.definition;
   }

   public boolean isUnique() {
      return this.unique;
   }

   /**
    * Returns this so the call can chain on a factory, e.g. Column.text("title").unique(true).
    */
   public Column unique(boolean unique) {
      this.unique = unique;
      return this;
   }

   private static String columnDefinition(String name, String type) {
      StringBuilder builder = new StringBuilder();
      builder.append(name).append(' ').append(type);
      return builder.toString();
   }

   private static String primaryKeyDefinition(String name, String type, boolean autoIncrement) {
      StringBuilder builder = new StringBuilder();
      builder.append(name).append(' ').append(type);
      if(autoIncrement) {
         builder.append(" PRIMARY KEY AUTOINCREMENT");
      } else {
         builder.append(" PRIMARY KEY");
      }

      return builder.toString();
   }

   /**
    * For ("count", "INTEGER", false, true, "0") this produces "count INTEGER NOT NULL  DEFAULT 0".
    * DEFAULT is added only inside the notNull branch, and UNIQUE here is an inline constraint,
    * separate from the unique field.
    */
   private static String fullDefinition(String name, String type, boolean unique, boolean notNull, String defaultValue) {
      StringBuilder builder = new StringBuilder();
      builder.append(name).append(' ').append(type);
      if(unique) {
         builder.append(" UNIQUE");
      }

      if(notNull) {
         builder.append(" NOT NULL ");
         if(defaultValue != null) {
            builder.append(" DEFAULT ");
            builder.append(defaultValue);
         }
      }

      return builder.toString();
   }

   public static Column integer(String name) {
      Column column = new Column();
      column.name = name;
      column.type = "INTEGER";
      column.definition = columnDefinition(name, "INTEGER");
      return column;
   }

   public static Column integer(String name, boolean unique, boolean notNull, int defaultValue) {
      Column column = new Column();
      column.name = name;
      column.type = "INTEGER";
      column.definition = fullDefinition(name, "INTEGER", unique, notNull, String.valueOf(defaultValue));
      return column;
   }

   /**
    * "_id" with autoIncrement true yields "_id INTEGER PRIMARY KEY AUTOINCREMENT".
    */
   public static Column primaryKey(String name, boolean autoIncrement) {
      Column column = new Column();
      column.name = name;
      column.type = "INTEGER";
      column.definition = primaryKeyDefinition(name, "INTEGER", autoIncrement);
      return column;
   }

   public static Column text(String name) {
      Column column = new Column();
      column.name = name;
      column.type = "TEXT";
      column.definition = columnDefinition(name, "TEXT");
      return column;
   }
}
