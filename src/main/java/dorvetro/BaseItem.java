package dorvetro;

import java.io.Serializable;

/**
 * 广告/应用条目的公共字段
 */
public class BaseItem implements Serializable {
	public String id;
	public String name;
	public String url;
	public String iconUrl;
	public String packageName;
	public int position;
	public int tid;
}
