/*
 * Holds up to five encoder parameter entries, a count and an extra colour, and can deep-copy the
 * whole set. getEntry creates entries lazily, seeding each new slot from a copy of entry 0 or, if
 * that is unset, from a default parameter. deepClone copies each entry and extraInfo through their
 * own copy methods. EncoderParameter.copy duplicates the two colour bounds but shares the quads,
 * segments, palette and label with the source.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Color2;

@SuppressWarnings("all")
public final class EncoderParameters implements DeepCloneable, Disposable {	
	private EncoderParameter entry0, entry1, entry2, entry3, entry4;
	/**
	 * Starts at 4 whatever number of entries is set; deepClone carries it over unchanged.
	 */
	public int parameterCount = 4;
	public Color2 extraInfo;
	
	@Override public void dispose(){}
	
	@Override public Object deepClone()
	{
		EncoderParameters copy = new EncoderParameters();
		copy.entry0 = this.entry0 == null ? null : this.entry0.copy();
		copy.entry1 = this.entry1 == null ? null : this.entry1.copy();
		copy.entry2 = this.entry2 == null ? null : this.entry2.copy();
		copy.entry3 = this.entry3 == null ? null : this.entry3.copy();
		copy.entry4 = this.entry4 == null ? null : this.entry4.copy();
		copy.extraInfo = this.extraInfo == null ? null : this.extraInfo.copy();
		copy.parameterCount = parameterCount;
		return copy;
	}
	
	public EncoderParameter getEntry(int index)
	{
		// The template is entry0 when set, else a fresh default, and it is only copied, never
		// stored as is.
		EncoderParameter entry = (entry0 == null ? new EncoderParameter() : entry0);
		switch(index)
		{			
			// Index 0 always replaces entry0 with a new copy of the template, so repeated calls
			// return different objects; slots 1 to 4 are filled once and then returned as is, and
			// any other index gives null. With entry0 unset, getEntry(2) fills entry2 from a
			// default while entry0 stays null.
			case 0: return entry0 = entry.copy();
			case 1: return entry1 == null ? entry1 = entry.copy() : entry1;
			case 2: return entry2 == null ? entry2 = entry.copy() : entry2;
			case 3: return entry3 == null ? entry3 = entry.copy() : entry3;
			case 4: return entry4 == null ? entry4 = entry.copy() : entry4;
			default: return null;	
		}
	} 
	
	public final class EncoderParameter 
	{
		public Quad firstQuad;
		public int elementCount;
		public Quad secondQuad;
		public float offsetValue;
		boolean isSRGBImage = false; 
		public float scaleValue;
		public int valueType;
		public String label;
		public Color2 minimum = new Color2();
		public Color2 maximum = new Color2();
		public Segment[] segments;
		public boolean visible;
		public PaletteColors palette;
		public boolean enabled;
		
		public EncoderParameter copy()
		{
			EncoderParameter copy = new EncoderParameter();
			copy.firstQuad = firstQuad;
			copy.elementCount = elementCount;
			copy.secondQuad = secondQuad;
			copy.offsetValue = offsetValue;
			copy.isSRGBImage = isSRGBImage;
			copy.scaleValue = scaleValue;
			copy.valueType = valueType;
			copy.label = label;
			// The bounds are copied into the new object's own Color2 instances through cloneTo,
			// while the quads, segments and palette are shared references.
			minimum.cloneTo(copy.minimum);
			maximum.cloneTo(copy.maximum);
			copy.segments = segments;
			copy.visible = visible;
			copy.palette = palette;
			copy.enabled = enabled;
			return copy;
		}
	}
}
