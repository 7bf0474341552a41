// Stand-in for xUtils 2 (not served by any registry here): the base of its checked exceptions.
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
