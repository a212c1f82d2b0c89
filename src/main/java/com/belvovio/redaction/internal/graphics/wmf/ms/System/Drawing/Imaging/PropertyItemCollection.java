/*
 * Wraps an array of property items that getItems returns by reference.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.GC;

@SuppressWarnings("all")
public final class PropertyItemCollection implements Disposable
{
	private PropertyItem[] items;
	
	public PropertyItem[] getItems(){
		return items;
	}

	/**
	 * Disposal releases nothing and only calls GC.suppressFinalize on this object.
	 */
	@Override
	public void dispose() {
		GC.suppressFinalize(this);
	}
}
