/*
 * Exception for XSLT processing errors whose message is formatted at construction from a format
 * string. The slots are the message {0}, source URI {1}, line {2} and position {3}. The navigator
 * constructor takes position from a cr nav that is an aH and the URI from nav.n(), and picks a
 * format that mentions the position only for a non-zero line. addTemplateFrame accumulates frames
 * that getMessage appends after the base message.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Xml;

import com.belvovio.redaction.internal.c.a.n.internal.aP.aH;
import com.belvovio.redaction.internal.c.a.n.internal.aP.cr;
import com.belvovio.redaction.internal.c.a.n.internal.aq.aa;
import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.internal.ax.b;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
Xslt处理错误异常
*/
public class XsltException extends SystemException {
	/**
	行号
	*/
	private int lineNumber;
	
	/**
	行位置
	*/
	private int linePosition;
	
	/**
	Uri 的来源
	*/
	private String sourceUri;
	
	/**
	模板帧
	*/
	private String templateFrame;
	
	/**
	 * A null or non-aH nav gives line and position 0. A null nav also uses au.a as the URI.
	 */
	static String createMessage(String message, cr nav) {
		aH info = (nav instanceof aH) ? (aH) nav : null;
		final int lineNumber = (info) != null ? info.o() : 0;
		final int linePosition = (info) != null ? info.p() : 0;
		final String sourceUri = nav != null ? nav.n() : au.a;
		if (lineNumber != 0) {
			return createMessage("{0} at {1}({2},{3}).", message, lineNumber, linePosition, sourceUri);
		}
		return createMessage("{0}.", message, lineNumber, linePosition, sourceUri);
	}
	
	static String createMessage(String msgFormat, String message, int lineNumber, int linePosition,
	String sourceUri) {
		// Line and position are converted with aa.a and b.d() before being placed in slots {2} and
		// {3}.
		return au.a(b.d(), msgFormat, new Object[] { message, sourceUri,
		aa.a(lineNumber, b.d()),
		aa.a(linePosition, b.d()) });
	}
	
	/**
	xslt exception。
	*/
	public XsltException() {
		this(au.a, (Exception) null);
	}
	
	/**
	xslt exception
	*/
	public XsltException(String message) {
		this(message, (Exception) null);
	}
	
	/**
	xslt exception
	*/
	public XsltException(String message, Exception innerException) {
		// The "{0}" format keeps the message as given, with no URI or position text.
		this("{0}", message, innerException, 0, 0, (String) null);
	}
	
	/**
	xslt exception
	*/
	public XsltException(String msgFormat, String message, Exception innerException, int lineNumber,
	int linePosition, String sourceUri) {
		super(createMessage(msgFormat, message, lineNumber, linePosition, sourceUri), innerException);
		this.lineNumber = lineNumber;
		this.linePosition = linePosition;
		this.sourceUri = sourceUri;
	}
	
	/**
	xslt exception
	*/
	public XsltException(String message, Exception innerException, cr nav) {
		super(createMessage(message, nav), innerException);
		// The nav is inspected again because fields cannot be assigned before super returns; the
		// values match those used in the message.
		aH info = (nav instanceof aH) ? (aH) nav : null;
		this.lineNumber = (info) != null ? info.o() : 0;
		this.linePosition = (info) != null ? info.p() : 0;
		this.sourceUri = nav != null ? nav.n() : au.a;
	}
	
	/**
	获取行号
	导致异常的Xml的行号。
	*/
	public int getLineNumber() {
		return lineNumber;
	}
	
	/**
	获取行位置
	产生异常的Xml的列号。
	*/
	public int getLinePosition() {
		return linePosition;
	}
	
	/**
	获取消息
	有模板帧时附加在基础消息之后。
	*/
	@Override
	public String getMessage() {
		// A null templateFrame means no frame has been added yet.
		return templateFrame != null ? au.a(new String[] { super.getMessage(), templateFrame })
		: super.getMessage();
	}
	
	/**
	获取文件路径
	*/
	public String getSourceUri() {
		return sourceUri;
	}
	
	public void addTemplateFrame(String frame) {
		// Each call joins the accumulated frames with the new one through au.a; before the first
		// call templateFrame is null.
		templateFrame = au.a(templateFrame, frame);
	}
}
