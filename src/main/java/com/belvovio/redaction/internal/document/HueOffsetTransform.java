/*
 * Applies a hue shift to a color. It converts the color to an ArcGeometry, moves its angle by the
 * offset, then rebuilds RGB and keeps the original alpha. Equality and hashing depend only on the
 * offset's value, together with the superclass check in equals. writeTo emits an empty
 * "{prefix}:hueOff" element whose val attribute holds the offset value. clone copies the offset
 * reference, not the LengthValue itself.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ArcGeometry;
import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

class HueOffsetTransform extends ColorTransformBase {
	private LengthValue offset = new LengthValue();

	@Override
	public final ColorValue transform(ColorValue c) {
		ArcGeometry geometry = new ArcGeometry(c);
		// The offset amount is divided by 360, so an amount of 90 adds 0.25 to the angle.
		geometry.setAngle(geometry.getAngle()
				+ this.offset.getAmount() / 360.0D);
		return new ColorValue(c.getAlpha(), geometry.toRgb());
	}

	@Override
	public final ColorTransform clone() {
		HueOffsetTransform copy = new HueOffsetTransform();
		copy.offset = this.offset;
		return copy;
	}

	@Override
	public int hashCode() {
		int hash = 14;
		if (this.offset != null) {
			hash ^= BooleanHasher
					.hash(this.offset.getValue());
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		HueOffsetTransform other;
		// A null offset matches only another null offset. Otherwise valueEquals decides, and the
		// superclass equals must still agree.
		if ((other = ObjectUtils.safeCast(obj,
				HueOffsetTransform.class)) != null
				&& (this.offset == null && other.offset == null
						|| this.offset != null && this.offset
								.valueEquals(other.offset))) {
			return super.equals(obj);
		} else {
			return false;
		}
	}

	@Override
	public final void writeTo(String prefix, RenderContext2 context) {
		VmlWriter writer = context.getWriter();
		String name = StringFormatter.format(
				"{0}:hueOff", prefix);
		Object[] attributes = new Object[2];
		attributes[0] = XmlEscaper.qualifiedName(prefix,
				"val");
		attributes[1] = this.offset.getValue();
		writer.writeEmptyElement(name, attributes);
	}

	@Override
	public final int getTypeId() {
		return 14;
	}

	public final void setOffset(LengthValue offset) {
		this.offset = offset;
	}
}
