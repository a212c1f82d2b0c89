/*
 * Holds a border's color, line style, width, spacing and flags. Every setter calls checkMutable
 * first. create fills a new instance and passes it through canonicalize, which can swap it for an
 * equal border already kept in the parent cache's borderCache. deepCopy instead returns a
 * separate, uncanonicalized instance. equals and writeFields both cover the same nine fields.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class BorderFormat extends BorderFormatBase {
	private ColorValue color;
	private int lineStyle;
	private float width;
	private boolean shadow;
	private boolean frame;
	private float space;
	private boolean antiAlias;
	private boolean visible;
	private boolean shadowEnabled;
	/**
	 * Computed once at class initialization and exposed only through getDefaultWidthPx.
	 */
	private static int defaultWidthPx = ObjectUtils.toIntRounded(1.45D);
	/**
	 * Shared default border built in the static initializer with zero width, style 0 and the empty
	 * color, then marked invisible and locked.
	 */
	static BorderFormat instance;

	BorderFormat(ConvertSettings settings, boolean flag) {
		super(settings);
		// Color starts as ColorValue.EMPTY, while the numeric and boolean fields keep Java's zero
		// and false defaults.
		this.color = ColorValue.EMPTY;
		this.lineStyle = 0;
	}

	@Override
	public final boolean equals(Object obj) {
		BorderFormat other;
		// Width and space are floats compared with ==, so a NaN width or space never equals
		// itself, even against the same field values.
		return obj == this || this.isSameType(obj)
				&& this.width == (other = (BorderFormat) obj).width
				&& this.lineStyle == other.lineStyle
				&& ObjectUtils.areEqual(this.color, other.color)
				&& this.visible == other.visible
				&& this.shadow == other.shadow && this.frame == other.frame
				&& this.space == other.space
				&& this.antiAlias == other.antiAlias
				&& this.shadowEnabled == other.shadowEnabled;
	}

	@Override
	protected final void writeFields() {
		this.writeFlag(this.shadow);
		this.writeFlag(this.frame);
		this.writeFlag(this.visible);
		this.writeColor(this.color);
		this.writeFlag(this.antiAlias);
		this.writeInt(this.lineStyle);
		this.writeFloat(this.width);
		this.writeFloat(this.space);
		this.writeFlag(this.shadowEnabled);
	}

	final ColorValue getColor() {
		return this.color;
	}

	final void setColor(ColorValue color) {
		this.checkMutable();
		// Stores the result of color.copy() instead of the argument itself, and a null argument
		// fails on that dereference.
		this.color = color.copy();
	}

	final boolean isAntiAlias() {
		return this.antiAlias;
	}

	final void setAntiAlias(boolean antiAlias) {
		this.checkMutable();
		this.antiAlias = antiAlias;
	}

	final int getLineStyle() {
		return this.lineStyle;
	}

	final void setLineStyle(int value) {
		this.checkMutable();
		this.lineStyle = value;
	}

	final float getWidth() {
		return this.width;
	}

	final void setWidth(float width) {
		this.checkMutable();
		this.width = width;
	}

	final boolean isShadow() {
		return this.shadow;
	}

	final void setShadow(boolean shadow) {
		this.checkMutable();
		this.shadow = shadow;
	}

	final boolean isFrame() {
		return this.frame;
	}

	final void setFrame(boolean frame) {
		this.checkMutable();
		this.frame = frame;
	}

	final float getSpace() {
		return this.space;
	}

	final void setSpace(float space) {
		this.checkMutable();
		this.space = space;
	}

	final boolean isVisibleFlag() {
		return this.visible;
	}

	final void setVisible(boolean visible) {
		this.checkMutable();
		this.visible = visible;
	}

	final boolean isShadowEnabled() {
		return this.shadowEnabled;
	}

	final void setShadowEnabled(boolean shadowEnabled) {
		this.checkMutable();
		this.shadowEnabled = shadowEnabled;
	}

	/**
	 * Derived from line style, width and space through Border.zzWKM, and unlike isVisibleFlag it
	 * ignores the visible field.
	 */
	final boolean isVisible() {
		return Border.zzWKM(this.lineStyle, this.width,
				this.space);
	}

	/**
	 * Rounded border width, doubled when shadow is set, plus rounded space. For example, a border
	 * width of 2, space of 1 and shadow on give (2 << 1) + 1 = 5. An invisible border gives 0
	 * whatever its space.
	 */
	final int getPixelWidth() {
		if (this.isVisible()) {
			int pixels = ObjectUtils
					.toIntRounded(this.getBorderWidth());
			if (this.shadow) {
				pixels <<= 1;
			}

			pixels += ObjectUtils.toIntRounded(this.space);
			return pixels;
		} else {
			return 0;
		}
	}

	private float getBorderWidth() {
		return Border.zzrk(this.lineStyle, this.width);
	}

	static int getDefaultWidthPx() {
		return defaultWidthPx;
	}

	// Returns the cached equal instance when the border belongs to a cache and is not locked.
	static BorderFormat canonicalize(BorderFormat src) {
		if (src == null) {
			throw new IllegalArgumentException("src");
		} else if (src.getParentCache() == null || src.isLocked()) {
			return src;
		} else {
			// src is the lookup key, so an equal cached border wins and src is dropped. On a miss,
			// src itself becomes the cached value for later equal borders.
			BorderFormat cached = ObjectUtils
					.mapGet(src.getParentCache().borderCache, src);
			if (cached == null) {
				cached = src;
				ObjectUtils.mapPut(src
						.getParentCache().borderCache, src, cached);
			}

			return cached;
		}
	}

	static BorderFormat deepCopy(BorderFormat src) {
		if (src == null) {
			// A null source gives a fresh default border built with null settings instead of null.
			return new BorderFormat((ConvertSettings) null, false);
		} else {
			BorderFormat dest;
			// The copy is never passed through canonicalize, so it stays a distinct instance even
			// when the cache holds an equal border. Unlike create, it also carries over the
			// visible flag.
			dest = new BorderFormat(src.getParentCache(),
					false);
			dest.setColor(src.color);
			dest.setWidth(src.width);
			dest.setLineStyle(src.lineStyle);
			dest.setShadow(src.shadow);
			dest.setFrame(src.frame);
			dest.setSpace(src.space);
			dest.setVisible(src.visible);
			dest.setAntiAlias(src.antiAlias);
			dest.setShadowEnabled(src.shadowEnabled);
			return dest;
		}
	}

	static BorderFormat create(ConvertSettings settings, float width,
			int lineStyle, ColorValue color, float space, boolean shadow,
			boolean frame) {
		return create(settings, width, lineStyle, color, space, shadow, frame, false,
				false);
	}

	/**
	 * Every field except visible is set, so visible stays false. The returned border may be an
	 * instance already held in the parent cache, not the one built here.
	 */
	static BorderFormat create(ConvertSettings settings, float width,
			int lineStyle, ColorValue color, float space, boolean shadow, boolean frame,
			boolean shadowEnabled, boolean antiAlias) {
		BorderFormat border;
		(border = new BorderFormat(settings, false)).setWidth(width);
		border.setLineStyle(lineStyle);
		border.setColor(color);
		border.setSpace(space);
		border.setShadow(shadow);
		border.setFrame(frame);
		border.setShadowEnabled(shadowEnabled);
		border.setAntiAlias(antiAlias);
		return canonicalize(border);
	}

	static {
		// Built through create like any other border, then made invisible and locked before any
		// other code can reach it.
		instance = create((ConvertSettings) null, 0.0F, 0,
				ColorValue.EMPTY, 0.0F, false, false);
		instance.setVisible(false);
		instance.lock();
	}
}
