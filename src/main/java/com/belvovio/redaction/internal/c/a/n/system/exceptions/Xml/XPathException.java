/*
 * Exception for XPath processing errors; the message-only constructor passes a null inner
 * exception to the two-argument one, and create is a static shortcut for that same form.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Xml;

import com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
XPath处理错误异常
*/
public class XPathException extends SystemException {
	/**
	XPath异常，错误消息为空
	*/
	public XPathException() {
		super("");
	}
	
	public XPathException(String message, Exception innerException) {
		super(message, innerException);
	}
	
	/**
	XPath异常，使用指定的错误消息
	
	@param message 解释异常原因的错误消息。
	*/
	public XPathException(String message) {
		this(message, null);
	}
	
	/**
	 * Builds the exception with the argument used as its message, same as the single-string
	 * constructor.
	 */
	public static XPathException create(String res) {
		return new XPathException(res);
	}
	
	/**
	 * Returns the base message unchanged, with no position text added.
	 */
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
