/*
 * Holds one downloadable resource record and converts it between a ResourceTable cursor row, a
 * server JSON object and ContentValues for storage. The icon, URL and image_tan fields are encoded
 * with ViewUtils on the way into the table and decoded on the way out, so in-memory values are
 * plain while stored ones are encoded.
 */
package dorvetro;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceItem extends BaseItem {
	public String type;
	public String intro, sdkCode;
	public String imageTan;
    public long sizeBytes;
	
	/**
	 * The cursor must contain every ResourceTable column read here, including SIZE_BYTES, which is
	 * read as a long.
	 */
	public ResourceItem(Cursor cur) {
        id = cur.getString(cur.getColumnIndex(ResourceTable.ID));
        name = cur.getString(cur.getColumnIndex(ResourceTable.NAME));
        type = cur.getString(cur.getColumnIndex(ResourceTable.TYPE));
        // These three decodes undo the ViewUtils.encode calls in toContentValues.
        iconUrl = ViewUtils.decode(cur.getString(cur.getColumnIndex(ResourceTable.ICON)));
        url = ViewUtils.decode(cur.getString(cur.getColumnIndex(ResourceTable.URL)));
        intro = cur.getString(cur.getColumnIndex(ResourceTable.INTRO));
        packageName = cur.getString(cur.getColumnIndex(ResourceTable.PACKNAME));
        sdkCode = cur.getString(cur.getColumnIndex(ResourceTable.SDKCODE));
        imageTan = ViewUtils.decode(cur.getString(cur.getColumnIndex(ResourceTable.IMAGE_TAN)));
        position = cur.getInt(cur.getColumnIndex(ResourceTable.POSITION));
        sizeBytes = cur.getLong(cur.getColumnIndex(ResourceTable.SIZE_BYTES));
	}
	
    /**
     * Every key except packname is required; a missing one is logged and the JSONException
     * rethrown.
     */
    public ResourceItem(JSONObject json) throws JSONException {
        try {

            id = json.getString("id");
            name = json.getString("name");
            type = json.getString("type");
            // The JSON key "image", not "icon", fills iconUrl.
            iconUrl = json.getString("image");
            url = json.getString("url");
            intro = json.getString("intro");
            // Without packname, packageName keeps whatever value it already had.
            if (json.has("packname"))
            	packageName = json.getString("packname");
            sdkCode = json.getString("sdkcode");
            imageTan = json.getString("image_tan");
            // getLong throws when sizebytes is absent or not numeric.
            sizeBytes = json.getLong("sizebytes");

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        // Every JSON-built item gets position 1, unlike AppEntry, which takes a position from the
        // caller.
        position = 1;
    }

    /**
     * Writes the same columns the cursor constructor reads, so saving and reloading returns the
     * same values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ResourceTable.ID, id);
        values.put(ResourceTable.NAME, name);
        values.put(ResourceTable.TYPE, type);
        values.put(ResourceTable.ICON, ViewUtils.encode(iconUrl));
        values.put(ResourceTable.URL, ViewUtils.encode(url));
        values.put(ResourceTable.INTRO, intro);
        values.put(ResourceTable.PACKNAME, packageName);
        values.put(ResourceTable.SDKCODE, sdkCode);
        values.put(ResourceTable.SIZE_BYTES, sizeBytes);
        values.put(ResourceTable.POSITION, position);
        values.put(ResourceTable.IMAGE_TAN, ViewUtils.encode(imageTan));
        return values;
    }

}
