/*
 * Reads one type id and type name pair from the current row of a cursor over KeyValueTable.
 */
package dorvetro;

import android.database.Cursor;

public class KeyValueRecord {
    public String typeName;
    public int typeId;
    
    public KeyValueRecord(Cursor cursor) {
    	typeId = cursor.getInt(cursor.getColumnIndex(KeyValueTable.TYPE_ID));
    	typeName = cursor.getString(cursor.getColumnIndex(KeyValueTable.TYPE_NAME));	
    }
}
