package com.priravan.common.apn;

public class ApnInfo
{

	private String name;

	private String apn;

	private int port;

	private NetworkType type;

	private String typeName;

	private String mmsc;

	private String mmscUrl;

	public String getName()
	{
		return name;
	}

	public String getApn()
	{
		return apn;
	}

	public int getPort()
	{
		return port;
	}

	public NetworkType getType()
	{
		return type;
	}

	public String getTypeName()
	{
		return (typeName != null || type == null) ? typeName : type.name();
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
		this.mmsc = proxy;
	}

	public void setMmsc(String mmsc)
	{
		this.mmscUrl = mmsc;
	}
}
