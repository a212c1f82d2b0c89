/*
 * Plain holder for a codec's identity and format attributes, filled through setters. The two Guid
 * setters write into Guid objects created with this instance through cloneTo instead of replacing
 * them, and the getters hand out those same objects. Strings and the signature and mask arrays are
 * stored by reference.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Guid;

public final class ImageCodecInfo implements Cloneable {
	private Guid codecClsid = new Guid();
	private String formatDescription;
	private String codecName;	
	private int flags;
	private String dllName;
	private Guid formatGuid = new Guid();
	private String mimeType;
	private byte[][] signatures;
	private byte[][] masks;
	private int version;

	public Guid getCodecClsid() {
		return codecClsid;
	}
	
	/**
	 * Copies through value.cloneTo, so a null value throws NullPointerException and the field
	 * keeps its own Guid object.
	 */
	public void setCodecClsid(Guid value)
	{
		value.cloneTo(codecClsid);
	}

	public String getFormatDescription() {
		return formatDescription;
	}
	
	public void setFormatDescription(String formatDescription)
	{
		this.formatDescription = formatDescription;
	}

	public String getCodecName() {
		return codecName;
	}
	
	public void setCodecName(String codecName)
	{
		this.codecName = codecName;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	public void setDllName(String dllName)
	{
		this.dllName = dllName;
	}
	
	public Guid getFormatGuid()
	{
		return formatGuid;
	}
	
	public void setFormatGuid(Guid value){
		value.cloneTo(formatGuid);
	}
	
	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * The outer and inner arrays are kept as given, not copied.
	 */
	public void setSignatures(byte[][] signatures) {
		this.signatures = signatures;
	}
	
	public void setMasks(byte[][] masks) {
		this.masks = masks;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
}
