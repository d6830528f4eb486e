package dorvetro;

/** 文件夹应用表的列名 */
public class AppTable {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String ICON = "icon";
	public static final String PACKNAME = "packname";
	public static final String INTRO = "intro";
	public static final String SDKCODE = "sdkcode";
	public static final String INSTALLED = "installed";
	public static final String ENABLED = "enabled";
	public static final String WIFI_AUTO = "wifiauto";
	public static final String POSITION = "position";
}
