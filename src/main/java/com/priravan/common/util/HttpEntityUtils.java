package com.priravan.common.util;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.HttpEntity;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.impl.SocketHttpClientConnection;
import org.apache.http.impl.conn.AbstractClientConnAdapter;

/**
 * HttpEntity工具类
 * 
 */
public class HttpEntityUtils {
	public static InetAddress getConnectionAddress(HttpEntity httpEntity) {
		InetAddress inetAddress = null;
		if (httpEntity == null) {
			return null;
		}
		try {
			Class<?> cls = BasicManagedEntity.class;
			Field field = cls.getDeclaredField("managedConn");
			field.setAccessible(true);
			Object entityImpl = field.get((Object) httpEntity);
			Field field_conn = AbstractClientConnAdapter.class
					.getDeclaredField("wrappedConnection");
			field_conn.setAccessible(true);
			Object connectionImpl = field_conn.get(entityImpl);
			Field field_conn2 = SocketHttpClientConnection.class
					.getDeclaredField("socket");
			field_conn2.setAccessible(true);
			Socket socket = (Socket) field_conn2.get(connectionImpl);
			inetAddress = socket.getInetAddress();

		} catch (Exception e) {
			inetAddress = null;
		}
		return inetAddress;
	}
}
