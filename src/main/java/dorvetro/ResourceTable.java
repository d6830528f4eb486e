package dorvetro;

/** 弹窗图片广告表的列名 */
public class ResourceTable {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String ICON = "icon";
	public static final String URL = "url";
	public static final String INTRO = "intro";
	public static final String PACKNAME = "packname";
	public static final String SDKCODE = "sdkcode";
	public static final String IMAGE_TAN = "image_tan";
	public static final String POSITION = "position";
	public static final String SIZE_BYTES = "sizebytes";
}
