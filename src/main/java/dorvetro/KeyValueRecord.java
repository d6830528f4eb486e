package dorvetro;

import android.database.Cursor;

public class KeyValueRecord {
    public String label;
    public int count;
    
    public KeyValueRecord(Cursor cursor) {
    	count = cursor.getInt(cursor.getColumnIndex(KeyValueTable.COUNT));
    	label = cursor.getString(cursor.getColumnIndex(KeyValueTable.LABEL));	
    }
}
