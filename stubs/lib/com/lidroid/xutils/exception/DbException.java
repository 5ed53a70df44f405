/*
 * Stand-in for the DbException class of an outside ORM library
 * (com.lidroid.xutils). Thrown by the DbUtils stand-in; wraps SQLite and
 * reflection errors.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
