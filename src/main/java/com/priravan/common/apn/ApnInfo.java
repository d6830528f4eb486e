/*
 * Holds one access point entry: its name, APN string, proxy host and port, network type and MMSC
 * URL. All of it is filled through setters and read back through getters without checks; setPort
 * feeds getProxyPort and setProxy feeds getProxyHost.
 */
package com.priravan.common.apn;

public class ApnInfo
{

	private String name;

	private String apn;

	private int port;

	private NetworkType type;

	private String typeName;

	private String proxy;

	private String mmscUrl;

	public String getName()
	{
		return name;
	}

	public String getApn()
	{
		return apn;
	}

	public int getProxyPort()
	{
		return port;
	}

	public NetworkType getType()
	{
		return type;
	}

	/**
	 * Returns the explicit type name when one is set, otherwise the enum constant's name (e.g.
	 * CMWAP), or null when neither is set.
	 */
	public String getTypeName()
	{
		return (typeName != null || type == null) ? typeName : type.name();
	}

	public String getProxyHost()
	{
		return proxy;
	}

	public String getMmsc()
	{
		return mmscUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setApn(String apn)
	{
		this.apn = apn;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setType(NetworkType type)
	{
		this.type = type;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	public void setProxy(String proxy)
	{
		this.proxy = proxy;
	}

	public void setMmsc(String mmsc)
	{
		this.mmscUrl = mmsc;
	}
}
