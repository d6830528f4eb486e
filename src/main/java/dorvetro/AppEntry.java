/*
 * Holds one app record and converts it between three forms: a database Cursor row, a server JSON
 * object and ContentValues for writing back. URL fields are encoded with ViewUtils before storage
 * and decoded when read, so the table holds the encoded form while the object holds plain values.
 * Booleans are stored as 1 or 0.
 */
package dorvetro;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEntry extends BaseItem {
    public String type;
    public String intro;
    public String sdkCode;
    public boolean installed;
    public boolean enabled = true;
    public boolean wifiAuto = false;

    /**
     * The cursor must contain every AppTable column read here; getColumnIndex returns -1 for a
     * missing column and the following get call then fails.
     */
    public AppEntry(Cursor cur) {
    	id = cur.getString(cur.getColumnIndex(AppTable.ID));
    	name = cur.getString(cur.getColumnIndex(AppTable.NAME));
    	type = cur.getString(cur.getColumnIndex(AppTable.TYPE));
    	// Decoding mirrors the ViewUtils.encode calls in toContentValues, so a row written by that
    	// method reads back as the original URL.
    	url = ViewUtils.decode(cur.getString(cur.getColumnIndex(AppTable.URL)));
        iconUrl = ViewUtils.decode(cur.getString(cur.getColumnIndex(AppTable.ICON)));
        packageName = cur.getString(cur.getColumnIndex(AppTable.PACKNAME));
        intro = cur.getString(cur.getColumnIndex(AppTable.INTRO));
        sdkCode = cur.getString(cur.getColumnIndex(AppTable.SDKCODE));
        // Only the value 1 means true; 0 and any other integer read as false.
        installed =  cur.getInt(cur.getColumnIndex(AppTable.INSTALLED)) == 1;
        enabled = cur.getInt(cur.getColumnIndex(AppTable.ENABLED)) == 1;
        wifiAuto = cur.getInt(cur.getColumnIndex(AppTable.WIFI_AUTO)) == 1;
        position = cur.getInt(cur.getColumnIndex(AppTable.POSITION));
    }
    
    /**
     * The JSON carries no enabled flag, so enabled keeps its initializer value of true; position
     * comes from the caller instead of the payload.
     */
    public AppEntry(JSONObject json, int defaultPosition) throws JSONException {
        try {
            id = json.getString("id");
            name = json.getString("name");
            type = json.getString("type");
            url = json.getString("url");
            iconUrl = json.getString("icon");
            // packname is the only optional key; every other key read here is required and a
            // missing one throws JSONException.
            if (json.has("packname"))
            	packageName = json.getString("packname");
            intro = json.getString("intro");
            sdkCode = json.getString("sdkcode");
            // Integer flags map to booleans as in the cursor constructor: 1 is true, anything else
            // false.
            installed = json.getInt("install") == 1;
            wifiAuto = json.getInt("wifiauto") == 1;
            
        } catch (JSONException e) {
            e.printStackTrace();
            // The exception is logged and rethrown, so a half-filled object never reaches the
            // caller.
            throw e;
        }
        // Reached only when every required key parsed.
        position = defaultPosition;
    }
    
    /**
     * Writes the same columns the cursor constructor reads, so a save and a reload give back an
     * equal record, including enabled and position.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(AppTable.ID, id);
        values.put(AppTable.NAME, name);
        values.put(AppTable.TYPE, type);
        // URLs are stored encoded and decoded again when loaded through the cursor constructor.
        values.put(AppTable.URL, ViewUtils.encode(url));
        values.put(AppTable.ICON, ViewUtils.encode(iconUrl));
        values.put(AppTable.PACKNAME, packageName);
        values.put(AppTable.INTRO, intro);
        values.put(AppTable.SDKCODE, sdkCode);
        values.put(AppTable.INSTALLED, installed? 1: 0);
        values.put(AppTable.ENABLED, enabled? 1: 0);
        values.put(AppTable.WIFI_AUTO, wifiAuto? 1: 0);
        values.put(AppTable.POSITION, position);
        return values;
    }
    
}
