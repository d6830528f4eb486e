/*
 * Recovers the remote address behind an Apache HttpClient response entity by reading private
 * fields through reflection. It follows the entity's managedConn field, then that adapter's
 * wrappedConnection, then that connection's socket, and asks the socket for its InetAddress.
 */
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
			Field managedConnField = BasicManagedEntity.class.getDeclaredField("managedConn");
			managedConnField.setAccessible(true);
			Object managedConn = managedConnField.get(httpEntity);
			Field wrappedConnectionField = AbstractClientConnAdapter.class
					.getDeclaredField("wrappedConnection");
			wrappedConnectionField.setAccessible(true);
			Object wrappedConnection = wrappedConnectionField.get(managedConn);
			Field socketField = SocketHttpClientConnection.class
					.getDeclaredField("socket");
			socketField.setAccessible(true);
			Socket socket = (Socket) socketField.get(wrappedConnection);
			inetAddress = socket.getInetAddress();

		} catch (Exception e) {
			inetAddress = null;
		}
		return inetAddress;
	}
}
