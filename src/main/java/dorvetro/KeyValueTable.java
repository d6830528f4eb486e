package dorvetro;

/** 积分墙分类(类型id, 类型名)的列名 */
public class KeyValueTable {
	public static final String TYPE_ID = "typeid";
	public static final String TYPE_NAME = "typename";
}
