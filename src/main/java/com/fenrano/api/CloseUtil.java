/*
 * Closes JDBC, object-stream, XML-parser and plain Closeable resources without letting errors
 * escape. Every closeQuietly overload forwards to one private dispatcher, which casts the argument
 * back to its type, calls close and only writes failures to the Android log. The overloads keep
 * type checking at the call site, while the dispatcher holds the single close path.
 */
package com.fenrano.api;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.Closeable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 关闭可关闭对象类
 */
public class CloseUtil {
	private static final String TAG = "ClosableUtil";

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(Closeable closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(Connection closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(ObjectInput closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(ObjectOutput closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(ResultSet closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(Statement closable) {
		closeObject(closable);
	}

	/**
	 * 关闭对象，异常时只记录日志
	 * @param closable 可关闭对象
	 */
	public static void closeQuietly(XmlResourceParser closable) {
		closeObject(closable);
	}

	/**
	 * Takes Object so all overloads can share it, which loses the static type, so the instanceof
	 * chain below works out which close method to call.
	 */
	private static void closeObject(Object object) {
		if (object == null) {
			Log.i(TAG, "object is null");
		}

		try {
			// Branches are tried in order and the first match wins, so an object that is both
			// Closeable and a Statement is closed through Closeable.
			if (object instanceof Closeable) {
				((Closeable) object).close();
			} else if (object instanceof Connection) {
				((Connection) object).close();
			} else if (object instanceof ObjectInput) {
				((ObjectInput) object).close();
			} else if (object instanceof ObjectOutput) {
				((ObjectOutput) object).close();
			} else if (object instanceof ResultSet) {
				((ResultSet) object).close();
			} else if (object instanceof Statement) {
				((Statement) object).close();
			} else if (object instanceof XmlResourceParser) {
				((XmlResourceParser) object).close();
			} else {
				Log.e(TAG, "object is not support to be closed");
			}
		} catch (Exception e) {
			// Exceptions from close are logged and swallowed; String.valueOf turns a null message
			// into the text "null".
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
	}
}
