/*
 * Exception for schema errors whose message buildMessage composes once, at construction, and hands
 * to the base class. The text is prefixed with "XmlSchema error: ". A position clause is added
 * when the line number is positive, and a related-item clause is added when a schema object fO is
 * given. Position fields come from explicit ints, from a sender that is an aH, or from the fO's
 * F(), G() and H(). For an aH sender, the message overload reads o() and p() directly, while the
 * constructor stores them only when q() is true.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Xml;

import com.belvovio.redaction.internal.c.a.n.internal.aP.aH;
import com.belvovio.redaction.internal.c.a.n.internal.aP.fO;
import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.internal.ax.b;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
架构中出现错误时引发的异常。
**/
public class XmlSchemaException extends SystemException {
	/**
	行号
	**/
	private int lineNumber;
	
	/**
	行位置
	**/
	private int linePosition;
	
	/**
	架构对象
	**/
	private fO sourceObject;
	
	/**
	源uri
	**/
	private String sourceUri;
	
	/**
	XmlSchema错误，构造函数。
	**/
	public XmlSchemaException() {
		this("A schema error occurred.");
	}
	
	/**
	使用指定的错误消息构造XmlSchema错误。
	
	@param message 解释异常原因的描述。
	**/
	public XmlSchemaException(String message) {
		this(message, null);
	}
	
	public XmlSchemaException(String message, Exception innerException,
	int lineNumber, int position) {
		// Null schema object and URI mean only the position clause can be added to the message.
		this(message, lineNumber, position, null, null, innerException);
	}
	
	public XmlSchemaException(String message, int lineNumber, int linePosition,
	fO sourceObject, String sourceUri,
	Exception innerException) {
		super(XmlSchemaException.buildMessage(message, sourceUri, lineNumber,
		linePosition, sourceObject),
		innerException);
		// The stored fields hold the same values that were used to build the message.
		this.lineNumber = lineNumber;
		this.linePosition = linePosition;
		this.sourceObject = sourceObject;
		this.sourceUri= sourceUri;
	}
	
	public XmlSchemaException(String message, Object sender, String sourceUri,
	fO sourceObject, Exception innerException) {
		super(XmlSchemaException.buildMessage(message, sourceUri, sender,
		sourceObject), innerException);
		aH info = sender instanceof aH ? (aH)sender : null;
		// Line fields are copied only when q() is true; otherwise they stay 0.
		if (info != null && info.q()) {
			this.lineNumber = info.o();
			this.linePosition = info.p();
		}
		this.sourceObject = sourceObject;
	}
	
	public XmlSchemaException(String message, fO sourceObject, Exception innerException) {
		super(XmlSchemaException.buildMessage(message, null, 0, 0, sourceObject),
		innerException);
		this.lineNumber = sourceObject.F();
		this.linePosition = sourceObject.G();
		this.sourceObject = sourceObject;
		this.sourceUri = sourceObject.H();
	}
	
	/**
	使用指定的错误消息和导致此异常的内部异常构造XmlSchema错误。
	
	@param message 解释异常原因的描述。
	
	@param innerException 导致当前异常的异常。
	**/
	public XmlSchemaException(String message, Exception innerException) {
		// With zeros and nulls, the message is only the prefix plus the given text.
		super(XmlSchemaException.buildMessage(message, null, 0, 0, null), innerException);
	}
	
	/**
	获取生成异常的XML的行号。
	
	@return 发生XmlSchema错误时的行号。
	**/
	public int getLineNumber() {
		return lineNumber;
	}
	
	/**
	获取生成异常的XML的列号。
	
	@return 发生XmlSchema错误时的列号。
	**/
	public int getLinePosition() {
		return linePosition;
	}
	
	/**
	获取发生XmlSchema错误时的源架构对象。
	
	@return 生成异常的架构对象。
	**/
	public fO getSourceSchemaObject() {
		return sourceObject;
	}
	
	/**
	获取发生XmlSchema错误的文档的URI。
	
	@return 发生异常的文档的路径和文件名。
	**/
	public String getSourceUri() {
		return sourceUri;
	}
	
	// 发送者提供行信息时取其行号和位置，否则按0处理
	private static String buildMessage(String message, String sourceUri,
	Object sender, fO sourceObject) {
		aH info = sender instanceof aH ? (aH)sender : null;
		if (info == null) {
			return buildMessage(message, sourceUri, 0, 0, sourceObject);
		} else {
			return buildMessage(message, sourceUri, info.o(), info.p(), sourceObject);
		}
	}
	
	private static String buildMessage(String message, String sourceUri, int lineNumber,
	int linePosition, fO sourceObject) {
		String result = au.a(new String[] { "XmlSchema error: " , message});
		// A non-positive line, including the 0 used when no position is known, skips this clause.
		// A null or empty URI leaves the {0} slot blank.
		if (lineNumber > 0) {
			result = au.a(result, au.a(b.d(), " XML {0} Line {1}, Position {2}.",
			new Object[] {(sourceUri != null && !"".equals(sourceUri))
			? au.a(new String[] { "URI: "
			, sourceUri
			, " ." })
			: "",
			lineNumber, linePosition}));
		}
		// The related item's own URI and position are reported, independent of the error's
		// location.
		if (sourceObject != null) {
			result = au.a(result, au.a(b.d(),
			" Related schema item SourceUri: {0}, Line {1}, Position {2}.",
			new Object[] {sourceObject.H(), sourceObject.F(), sourceObject.G()}));
		}
		return result;
	}
	
	/**
	消息，对应.net：string Message { get; }
	@return 异常消息
	*/
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
