/*
 * Schema validation exception that reuses each XmlSchemaException constructor form and adds its
 * own Object source field. That field is separate from the parent's private fO sourceObject, which
 * getSourceSchemaObject still returns. No constructor fills the new field; it is set only through
 * setSourceObject and read by getSourceObject.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Xml;

import com.belvovio.redaction.internal.c.a.n.internal.aP.fO;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception;

/**
发生模式验证错误时引发的异常
**/
public class XmlSchemaValidationException extends XmlSchemaException {
	/**
	 * Stays null unless setSourceObject is called.
	 */
	private Object sourceObject;
	
	/**
	XmlSchema验证错误，构造函数。
	**/
	public XmlSchemaValidationException() {
	}
	
	/**
	使用指定的错误消息初始化XmlSchema验证错误的新实例。
	
	@param message 解释异常原因的描述。
	**/
	public XmlSchemaValidationException(String message) {
		// The message gets the parent's "XmlSchema error: " prefix with no position clause.
		super(message);
	}
	
	public XmlSchemaValidationException(String message, Exception innerException,
	int lineNumber, int linePosition) {
		super(message, lineNumber, linePosition, null, null, innerException);
	}
	
	/**
	 * Package-private, so only classes in this package can supply the schema object and URI
	 * directly.
	 */
	XmlSchemaValidationException(String message, int lineNumber, int linePosition,
	fO sourceObject, String sourceUri,
	Exception innerException) {
		super(message, lineNumber, linePosition, sourceObject, sourceUri, innerException);
	}
	
	public XmlSchemaValidationException(String message, Object sender, String sourceUri,
	fO sourceObject, Exception innerException) {
		super(message, sender, sourceUri, sourceObject, innerException);
	}
	
	/**
	 * The parent reads position and URI from sourceObject, so it must not be null.
	 */
	XmlSchemaValidationException(String message, fO sourceObject,
	Exception innerException) {
		super(message, sourceObject, innerException);
	}
	
	/**
	使用指定的错误消息和导致此异常的内部异常初始化XmlSchema验证错误的新实例。
	
	@param message 解释异常原因的描述。
	
	@param innerException 导致当前异常的异常。
	**/
	public XmlSchemaValidationException(String message, Exception innerException) {
		super(message, innerException);
	}
	
	/**
	 * Protected, so only subclasses and this package can set the value.
	 */
	protected void setSourceObject(Object value) {
		this.sourceObject = value;
	}
	
	/**
	获取架构验证错误发生时的源对象。
	@return 生成验证错误的对象。
	**/
	public Object getSourceObject() {
		return this.sourceObject;
	}
}
