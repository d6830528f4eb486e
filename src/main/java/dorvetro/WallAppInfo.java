package dorvetro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙应用
 */
public class WallAppInfo extends BaseItem {
	public String key, appId;
	public String title, count, description;
	public String points, installPoints;
	public int version;
	public long size;
	public int typeId;
	public String typeName;
	final String json;

	public WallAppInfo(JSONObject json) throws JSONException {
		this.json = json.toString();
		id = key = appId = json.getString("id");
		name = title = json.getString("name");
		iconUrl = json.getString("icon");
		description = json.getString("intro");
		count = json.getString("downcount");
		points = json.getString("points");
		installPoints = json.getString("installpoints");
		packageName = json.getString("packname");
		version = json.getInt("versioncode");
		url = json.getString("url");
		size = json.getLong("size");
		typeId = json.getInt("typeid");
		typeName = json.getString("typename");
	}
}
