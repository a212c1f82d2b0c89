/*
 * Identifies a frame dimension by a Guid. getPage and getResolution each create a shared instance
 * on first request and reuse it afterwards. Equality and hash code use only the Guid, so instances
 * with different names but the same Guid compare equal.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.Guid;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.StringFormatter;

public final class FrameDimension {
	private Guid guid = new Guid();
	private String name;
	static FrameDimension pageInstance;
	static FrameDimension resolutionInstance;
	
	FrameDimension(Guid guid, String name){
		// The Guid is copied into this object's own Guid through cloneTo instead of keeping the
		// caller's reference.
		guid.cloneTo(this.guid);
		this.name = name;
	}
	
	public static FrameDimension getPage() {
		if(pageInstance == null)
			pageInstance = new FrameDimension(new Guid("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
		return pageInstance;
	}
	
	public static FrameDimension getResolution() {
		if(resolutionInstance == null) 
			resolutionInstance = new FrameDimension(new Guid("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
		return resolutionInstance;
	}
	
	@Override
	public boolean equals(Object obj) {
		FrameDimension fd = obj instanceof FrameDimension ? (FrameDimension) obj : null;
		return fd != null && Guid.areEqual(this.guid, fd.guid);
	}
	
	@Override
	public int hashCode() {
		return guid.hashCode();
	}
	
	@Override
	public String toString() {
		// When there is no name, the formatted Guid text is built once and cached in name.
		if(name == null) name = StringFormatter.format("[FrameDimension: {0}]", guid.toGuidString());
		return name;
	}
}
