/*
 * Exception for XML parse or validation errors that can carry a line number, line position and
 * source URI. Constructors that take position data chain to the message-and-inner-exception
 * constructor and then fill the position fields, either from an aH object's o() and p() or from
 * explicit ints. getMessage adds the URI and position to the base message only when the line
 * number is not zero.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Xml;

import com.belvovio.redaction.internal.c.a.n.internal.aP.aH;
import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.internal.ax.b;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
发生XML解析或验证错误时引发的异常。
**/
public class  XmlException extends SystemException {
	/**
	 * 默认异常消息
	 */
	private final static String DEFAULT_MESSAGE = "An XML error has occurred";
	/**
	 * 占位符格式
	 */
	private final static String PLACEHOLDER_FORMAT = "{0}";
	/**
	 * 行号
	 */
	private int lineNumber;
	/**
	 * 行位置
	 */
	private int linePosition;
	/**
	 * 源uri
	 */
	private String sourceUri;
	/**
	 * 消息格式
	 */
	private String messageFormat;
	/**
	 * 消息参数
	 */
	private String[] messageArgs;
	
	/**
	 * xml exception
	 */
	public XmlException() {
		this.messageFormat = DEFAULT_MESSAGE;
		this.messageArgs = new String[1];
	}
	
	/**
	 * xml exception
	 */
	public XmlException(String message, Exception innerException) {
		super(message, innerException);
		this.messageFormat = PLACEHOLDER_FORMAT;
		this.messageArgs = new String[] { message };
	}
	
	/**
	 * xml exception
	 */
	public XmlException(String message) {
		super(message);
		this.messageFormat = PLACEHOLDER_FORMAT;
		this.messageArgs = new String[] { message };
	}
	
	/**
	 * Passes a null inner exception.
	 */
	public XmlException(aH info, String sourceUri, String message) {
		this(info, null, sourceUri, message);
	}
	
	public XmlException(aH info, Exception innerException, String sourceUri,
	String message) {
		this(message, innerException);
		// A null info leaves line and position at 0, so getMessage then returns the plain base
		// message.
		if (info != null) {
			this.lineNumber = info.o();
			this.linePosition = info.p();
		}
		this.sourceUri = sourceUri;
	}
	
	public XmlException(String message, Exception innerException, int lineNumber,
	int linePosition) {
		this(message, innerException);
		this.lineNumber = lineNumber;
		this.linePosition = linePosition;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	public int getLinePosition() {
		return linePosition;
	}
	
	public String getSourceUri() {
		return sourceUri;
	}
	
	/**
	消息，对应.net：string Message { get; }
	@return 行号不为0时附加源uri和位置的消息
	*/
	@Override
	public String getMessage() {
		if (lineNumber == 0) {
			return super.getMessage();
		} else {
			return au.a(b.d(), "{0} {3} Line {1}, position {2}.", new Object[] { super.getMessage(), lineNumber, linePosition, sourceUri });
		}
	}
}
