// Stand-in for xUtils 2 (not served by any registry here): a failed database call.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
	public DbException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
