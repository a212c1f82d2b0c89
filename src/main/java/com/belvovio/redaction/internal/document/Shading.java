/*
 * Holds shading settings for a formatted element: a texture code, foreground and background
 * colors, and a theme name, tint and shade string for each color. An instance with a non-null
 * parent is inherited, so texture and color reads go to the shading that parent returns for
 * parentKey, while theme strings are always read from this instance's own fields. The texture and
 * color setters call prepareForChange first, which calls notifyChanging, copies the resolved
 * values in and cuts the parent link, so a write never reaches the shared parent attribute.
 * Equality and hashing use resolved texture and colors plus the own theme strings.
 */
package com.belvovio.redaction.internal.document;

import java.awt.Color;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 * Class to represent shading for document element.
 */
public class Shading extends InternableComplexAttr implements ComplexAttribute, Cloneable {
	/**
	 * A non-null value makes this instance inherited, so the texture and color getters ask this
	 * object for the shading stored under parentKey instead of reading the own fields.
	 */
	private BorderableFormat parent;
	/**
	 * Key passed to parent when the inherited shading is fetched; clearFormatting leaves it
	 * unchanged.
	 */
	private int parentKey;
	/**
	 * Own texture code, read only while not inherited; isVisible treats 65535 and 0 specially.
	 */
	private int texture;
	private ColorValue foregroundColor;
	private ColorValue backgroundColor;
	private String themeForeground;
	private String themeForegroundTint;
	private String themeForegroundShade;
	private String themeBackground;
	private String themeBackgroundTint;
	private String themeBackgroundShade;

	/**
	 * Initializes empty attribute.
	 */
    Shading() {
        // Going through clearFormatting leaves parent null, so a shading made here starts as an
        // own attribute with empty colors.
        clearFormatting();
    }

    /**
     * Creates an inherited shading whose own colors stay null until prepareForChange copies values
     * in; until then, texture and color reads delegate to the parent.
     */
    Shading(BorderableFormat parent, int parentKey) {
        this.parent = parent;
        this.parentKey = parentKey;
    }

	/**
	 * Resets to an own, empty state: texture becomes 0 and both colors become ColorValue.EMPTY,
	 * which isVisible reports as not visible.
	 */
	public void clearFormatting() {
		parent = null;
		texture = 0;
		foregroundColor = ColorValue.EMPTY;
		backgroundColor = ColorValue.EMPTY;

        themeForeground = null;
        themeForegroundTint = null;
        themeForegroundShade = null;
        themeBackground = null;
        themeBackgroundTint = null;
        themeBackgroundShade = null;
	}

	public boolean equals(Shading rhs) {
        try {
            if (ObjectUtils.referenceEquals(null, rhs))
                return false;
            if (ObjectUtils.referenceEquals(this, rhs))
                return true;

            // Texture and colors go through the getters, so an inherited shading compares by the
            // values it resolves, while theme strings are compared field to field on both sides.
            return getTexture() == rhs.getTexture() &&
                    ColorValue.areEqual(getForegroundColor(), rhs.getForegroundColor()) &&
                    ColorValue.areEqual(getBackgroundColor(), rhs.getBackgroundColor()) &&
                    StringFormatter.areEqual(themeForeground, rhs.themeForeground) &&
                    StringFormatter.areEqual(themeForegroundTint, rhs.themeForegroundTint) &&
                    StringFormatter.areEqual(themeForegroundShade, rhs.themeForegroundShade) &&
                    StringFormatter.areEqual(themeBackground, rhs.themeBackground) &&
                    StringFormatter.areEqual(themeBackgroundTint, rhs.themeBackgroundTint) &&
                    StringFormatter.areEqual(themeBackgroundShade, rhs.themeBackgroundShade);
        } catch (Exception e) {
            // Any exception from the comparisons, including one raised while fetching inherited
            // values, is rethrown unchecked with the original as its cause.
            throw new RuntimeException(e);
        }
	}

	@Override
	public boolean equals(Object obj) {
        // Requires the exact Shading class, so an instance of a subclass never equals anything
        // under this overload, even with identical fields.
        return !ObjectUtils.referenceEquals(null, obj) && (ObjectUtils.referenceEquals(this, obj) || obj.getClass() == Shading.class && equals((Shading) obj));
	}

	@Override
	public int hashCode() {
		// Texture and colors are read through the getters, like equals, so an inherited instance
		// hashes its resolved values. Each step multiplies by 397 and XORs the next hash, and int overflow simply
		// wraps: texture 1 followed by a zero hash gives 397.
		int result = getTexture();
		result = (result * 397) ^ ((getForegroundColor() != null) ? getForegroundColor().hashCode() : 0);
		result = (result * 397) ^ ((getBackgroundColor() != null) ? getBackgroundColor().hashCode() : 0);

		result = (result * 397) ^ ((themeForeground != null) ? themeForeground.hashCode() : 0);
        result = (result * 397) ^ ((themeForegroundTint != null) ? themeForegroundTint.hashCode() : 0);
        result = (result * 397) ^ ((themeForegroundShade != null) ? themeForegroundShade.hashCode() : 0);
        result = (result * 397) ^ ((themeBackground != null) ? themeBackground.hashCode() : 0);
        result = (result * 397) ^ ((themeBackgroundTint != null) ? themeBackgroundTint.hashCode() : 0);
        result = (result * 397) ^ ((themeBackgroundShade != null) ? themeBackgroundShade.hashCode() : 0);

		return result;
	}

    private void prepareForChange() {
        // notifyChanging runs before any field changes, so it sees the old values.
        notifyChanging();

        // An inherited shading takes the resolved values before its first change, so the fields
        // not being set keep what the parent supplied instead of the null own fields.
        if (isInherited()) {
            copyFrom(getInheritedAttr());
            // copyFrom also copied the source's parent link, so this must come after the copy for
            // the instance to stop delegating.
            parent = null;
        }
    }

    private void copyFrom(Shading src) {
		if (src == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: src");

        // Texture and colors are read through src's getters, which resolve src's own inheritance;
        // the theme strings and the parent link are copied as stored.
        this.parent = src.parent;
        this.parentKey = src.parentKey;
        this.texture = src.getTexture();
        this.foregroundColor = src.getForegroundColor();
        this.backgroundColor = src.getBackgroundColor();
        this.themeForeground = src.themeForeground;
        this.themeForegroundTint = src.themeForegroundTint;
        this.themeForegroundShade = src.themeForegroundShade;
        this.themeBackground = src.themeBackground;
        this.themeBackgroundTint = src.themeBackgroundTint;
        this.themeBackgroundShade = src.themeBackgroundShade;
    }

    @Override
    @Deprecated
	public boolean isInheritedComplexAttr() {
		return isInherited();
	}

    @Override
    @Deprecated
	public ComplexAttribute deepCloneComplexAttr() {
		// Only an own shading can be cloned; an inherited one throws, as in cloneOwnAttr.
		if (isInherited())
			throw new IllegalStateException("Cannot clone an inherited attribute.");

		return (Shading) memberwiseClone();
	}

	final boolean isInherited() {
		boolean result;
        if (this.parent != null) {
            result = true;
        } else {
            result = false;
        }
		return result;
	}

	final ColorValue getBackgroundColor() {
		if (isInherited()) {
			return getInheritedAttr().getBackgroundColor();
        } else {
            return backgroundColor;
        }
	}

	final void setBackgroundColor(ColorValue backgroundColor) {
        // Detaching first makes the new color land in the own field that the getter reads
        // afterwards.
        prepareForChange();
        this.backgroundColor = backgroundColor;
	}

    public void setForegroundPatternColor(Color value) {
        // Sets the explicit color through setForegroundColor, then clears the foreground theme
        // name, tint and shade so no theme reference stays stored with the new color.
        this.setForegroundColor(ColorValue.fromColor(value));
        themeForeground = null;
        themeForegroundTint = null;
        themeForegroundShade = null;
	}

	final ColorValue getForegroundColor() {
		if (isInherited()) {
			return getInheritedAttr().getForegroundColor();
        } else {
            return foregroundColor;
        }
	}

	final void setForegroundColor(ColorValue foregroundColor) {
        prepareForChange();
        this.foregroundColor = foregroundColor;
	}

	public int getTexture() {
		if (isInherited()) {
			return getInheritedAttr().getTexture();
        } else {
            return texture;
        }
	}

	public void setTexture(int value) {
        prepareForChange();
        texture = value;
	}

	final String getThemeForeground() {
		return themeForeground;
	}

    final void setThemeForeground(String themeForeground) {
        // The theme setters write their field directly without prepareForChange, so they neither
        // call notifyChanging nor detach an inherited instance.
        this.themeForeground = themeForeground;
	}

	final String getThemeForegroundTint() {
		return themeForegroundTint;
	}

    final void setThemeForegroundTint(String themeForegroundTint) {
        this.themeForegroundTint = themeForegroundTint;
	}

	final String getThemeForegroundShade() {
		return themeForegroundShade;
	}

    final void setThemeForegroundShade(String themeForegroundShade) {
        this.themeForegroundShade = themeForegroundShade;
	}

	final String getThemeBackground() {
		return themeBackground;
	}

    final void setThemeBackground(String themeBackground) {
        this.themeBackground = themeBackground;
	}

	final String getThemeBackgroundTint() {
		return themeBackgroundTint;
	}

    final void setThemeBackgroundTint(String themeBackgroundTint) {
        this.themeBackgroundTint = themeBackgroundTint;
	}

	final String getThemeBackgroundShade() {
		return themeBackgroundShade;
	}

    final void setThemeBackgroundShade(String themeBackgroundShade) {
        this.themeBackgroundShade = themeBackgroundShade;
	}

	final boolean isVisible() {
		// Texture 65535 is never visible; texture 0 is visible only with a non-empty background,
		// and any other texture is visible. For example, texture 0 with an empty background gives
		// false, while texture 5 gives true.
		return getTexture() != 65535 && (getTexture() != 0 || !getBackgroundColor().isEmpty());
	}

	final Shading cloneOwnAttr() {
		if (isInherited())
			throw new IllegalStateException("Cannot clone an inherited attribute.");

		return (Shading) memberwiseClone();
	}

    private Shading getInheritedAttr() {
		// Valid only while parent is non-null; each caller checks isInherited first.
		return (Shading) parent.fetchInheritedShadingAttr(parentKey);
	}

    protected Object memberwiseClone() {
        try {
            // The checked CloneNotSupportedException is rethrown as an IllegalStateException so
            // that callers need no throws clause.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
