/*
 * Read-only view of an image property's format, length, type and integer value, exposed only
 * through getters.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;

@SuppressWarnings("all")
public final class PropertyItem implements Disposable {
	private ImageFormat formatId;
	private int length;
	private int type;
	private int intValue;
	
	public ImageFormat getFormatId(){
		return formatId;
	}
	
	public int intValue(){
		return intValue;
	}
	
	public int getLength() {
		return length;
	}

	public int getType() {
		return type;
	}
	
	private void setDisposed(boolean isDisposed){
		
	}

	/**
	 * Disposal goes through setDisposed(true), whose body is empty, so it leaves every field
	 * unchanged.
	 */
	@Override
	public void dispose() {
		setDisposed(true);
	}
}
