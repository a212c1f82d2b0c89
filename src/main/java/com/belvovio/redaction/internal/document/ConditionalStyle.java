package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BorderKeyMap;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/**
 Represents a set of formatting properties of a conditional table style.
 */
public final class ConditionalStyle implements BorderAttributes, BorderableFormat,AttributeSource,
        ParaAttributeHolder, Cloneable
        {

/**
 * This acts as the key under which base table styles are searched for the matching conditional
 * style.
 */
private int overrideType;
private ParagraphFormat2 paraAttrs;
private RunProperties runAttrs;
private CellProperties shadingAttrs;
private CellProperties cellAttrs;
private CellFormat3 borderAttrs;
/**
 * This is null after the one-argument constructor. The inherited lookups dereference it, so it
 * must be set before they are used.
 */
private TableStyle parentStyle;

ConditionalStyle(int overrideType)
{
    this(overrideType, null);
}

ConditionalStyle(int overrideType, TableStyle parentStyle)
{
    this.overrideType = overrideType;
    this.parentStyle = parentStyle;
}

final ConditionalStyle deepCopy()
{
    // The clone is shallow, so each attribute collection is copied below. parentStyle stays shared
    // with the copy.
    ConditionalStyle thisCopy = (ConditionalStyle) memberwiseClone();

    // Do a deep copy for the specific parts of the style
    if (paraAttrs != null)
        thisCopy.paraAttrs = (ParagraphFormat2) paraAttrs.copy();

    if (runAttrs != null)
        thisCopy.runAttrs = (RunProperties) runAttrs.copy();

    if (shadingAttrs != null)
        thisCopy.shadingAttrs = (CellProperties) shadingAttrs.copy();

    if (cellAttrs != null)
        thisCopy.cellAttrs = (CellProperties) cellAttrs.copy();

    if (borderAttrs != null)
        thisCopy.borderAttrs = (CellFormat3) borderAttrs.copy();

    return thisCopy;
}

/**
 Determines whether the current instance has been set to the same value as another instance.

 @param obj The ConditionalStyle instance which must be compared.
 @return True, if fields of current instance equal to the appropriate fields of another instance.
 */
@Override
public final boolean equals(Object obj)
{
    if (ObjectUtils.referenceEquals(null, obj))
        return false;

    if (ObjectUtils.referenceEquals(this, obj))
        return true;

    if (getClass() != obj.getClass())
        return false;

    return equalsStyle((ConditionalStyle) obj);
}

/**
 Determines whether the current instance has been set to the same value as another instance.

 @param other The ConditionalStyle instance which must be compared.
 @return True, if fields of current instance equal to the appropriate fields of another instance.
 */
final boolean equalsStyle(ConditionalStyle other)
{
    if (other == null)
        return false;

    // The getters create empty collections on demand, so an absent collection compares as an empty
    // one. Calling equals can allocate on both styles.
    if ((this.overrideType == other.overrideType) && this.getRunAttrs()
            .equalsAttrs(other.getRunAttrs(), Style.compareMode)
            && this.getParaAttrs().equalsAttrs(other.getParaAttrs(), Style.compareMode)
            && this.getBorderAttrs().equalsAttrs(other.getBorderAttrs(), Style.compareMode)
            && this.getCellAttrs().equalsAttrs(other.getCellAttrs(), Style.compareMode)
            && this.getShadingAttrs().equalsAttrs(other.getShadingAttrs(), Style.compareMode))
    {
        return true;
    }
    else
    {
        return false;
    }
}

@Override
public final int hashCode()
{
    int result = overrideType;
    // An absent or empty collection contributes 0, which agrees with equalsStyle treating them
    // alike. Multiplying by 397 may overflow, and the int simply wraps.
    result = (result * 397) ^ (hasRunAttrs() ? runAttrs.hashAttrs(Style.compareMode) : 0);
    result = (result * 397) ^ (hasParaAttrs() ? paraAttrs.hashAttrs(Style.compareMode) : 0);
    result = (result * 397) ^ (hasBorderAttrs() ? borderAttrs.hashAttrs(Style.compareMode) : 0);
    result = (result * 397) ^ (hasCellAttrs() ? cellAttrs.hashAttrs(Style.compareMode) : 0);
    result = (result * 397) ^ (hasShadingAttrs() ? shadingAttrs.hashAttrs(Style.compareMode) : 0);
    return result;
}

/**
 Links the conditional style to its parent to support attribute inheritance.

 @param parentStyle The parent {@link TableStyle}.
 */
final void setParentStyle(TableStyle parentStyle)
{
    this.parentStyle = parentStyle;
}

/**
 Returns a border attribute set directly on this style, or null.
 */
@Override
@Deprecated
public final Object getDirectBorderAttr(int key)
{
    return borderAttrs != null ? borderAttrs.get(key) : null;
}

/**
 Returns the specified border attribute by applying the inheritance rules until it is set.
 */
@Override
@Deprecated
public final Object fetchInheritedBorderAttr(int key)
{
    // Only the base styles are searched before the built-in default. parentStyle's own values are
    // not consulted for borders.
    Object attr = fetchInheritedAttr(2, key);
    if (attr != null)
        return attr;

    return CellFormat3.defaultBorderAttr(key);
}

/**
 Sets a border attribute on this style.
 */
@Override
@Deprecated
public final void setBorderAttr(int key, Object value)
{
    // The lazy getter creates the collection on first set. The remove and clear methods never
    // create one.
    getBorderAttrs().set(key, value);
}

/**
 Gets the collection of possible border keys.
 */
@Override
@Deprecated
public final BorderKeyMap<Integer, Integer> getPossibleBorderKeys()
{
    return CellFormat3.possibleBorderKeys;
}

/**
 Returns the specified shading attribute by applying the inheritance rules until it is set.
 */
@Override
@Deprecated
public final Object fetchInheritedShadingAttr(int key)
{
    return fetchInheritedCellAttr(key);
}

/**
 Sets a paragraph attribute on this style.
 */
@Override
@Deprecated
public final void setParaAttr(int key, Object value)
{
    getParaAttrs().set(key, value);
}

@Override
@Deprecated
public final void removeParaAttr(int attrKey)
{
    if (paraAttrs != null)
        paraAttrs.remove(attrKey);
}

@Override
@Deprecated
public final void clearParaAttrs()
{
    if (paraAttrs != null)
        paraAttrs.clear();
}

/**
 Returns the specified paragraph attribute by applying the inheritance rules until it is set.
 */
@Override
@Deprecated
public final Object fetchInheritedParaAttr(int key)
{
    // The lookup order is base styles' conditionals, then parentStyle for view 0, then the
    // document defaults.
    Object attr = fetchInheritedAttr(1, key);
    if (attr != null)
        return attr;

    if ((attr = parentStyle.fetchAttr(key, 0)) != null)
        return attr;

    return parentStyle.getStyles().getDefaults().getDefaultAttr(key);
}

/**
 Returns a paragraph attribute set directly on this style, or null.
 */
@Override
@Deprecated
public final Object getDirectParaAttr(int key)
{
    return paraAttrs != null ? paraAttrs.getDirect(key) : null;
}

@Override
@Deprecated
public final Object getDirectParaAttr(int key, int viewType)
{
    return paraAttrs != null ? paraAttrs.getDirectForView(key, viewType) : null;
}

/**
 Fetches a paragraph attribute by a key if it is set, regardless it is direct or inherited.
 */
@Override
@Deprecated
public final Object fetchParaAttr(int key)
{
    // A value present on this style wins. Only a null result falls through to inheritance.
    Object item = paraAttrs != null ? paraAttrs.get(key) : null;
    return item != null ? item : fetchInheritedParaAttr(key);
}

/**
 Returns a run attribute set directly on this style, or null.
 */
@Override
@Deprecated
public final Object getDirectRunAttr(int key)
{
    return getDirectRunAttr(key, 0);
}

@Override
@Deprecated
public final Object getDirectRunAttr(int key, int view)
{
    return runAttrs != null ? runAttrs.getDirectForView(key, view) : null;
}

/**
 Returns the specified run attribute by applying the inheritance rules until it is set.
 */
@Override
@Deprecated
public final Object fetchInheritedRunAttr(int key)
{
    Object attr = fetchInheritedAttr(0, key);
    if (attr != null)
        return attr;

    return parentStyle.fetchRunAttr(key, true);
}

/**
 Sets a run attribute on this style.
 */
@Override
@Deprecated
public final void setRunAttr(int key, Object value)
{
    getRunAttrs().set(key, value);
}

@Override
@Deprecated
public final void removeRunAttr(int attrKey)
{
    if (runAttrs != null)
        runAttrs.remove(attrKey);
}

@Override
@Deprecated
public final void clearRunAttrs()
{
    if (runAttrs != null)
        runAttrs.clear();
}

private Object fetchInheritedAttr(int attrCollectionType, int key)
{
    // Walk up the table styles this style is based on and return the first value set
    // in their conditional style of the same type.
    TableStyle currentStyle = parentStyle;
    // The walk starts at the parent's base style, not at the parent itself. It ends at the first
    // base that is not a TableStyle.
    while ((currentStyle = ObjectUtils.tryCast(currentStyle.getBasedOn(), TableStyle.class)) != null)
    {
        if (currentStyle.getConditionalStyles().hasConditional(overrideType))
        {
            WordAttrCollection collection = currentStyle.getConditionalStyles()
                    .getConditional(overrideType)
                    .getAttrCollection(attrCollectionType);
            // getAttrCollection returns the raw field, which may be null, and the lookup does not
            // allocate collections on base styles.
            if (collection != null)
            {
                Object attr = collection.get(key);
                if (attr != null)
                    return attr;
            }
        }
    }

    return null;
}

private Object fetchInheritedCellAttr(int key)
{
    // Look in the base styles first, then fall back to the parent table style.
    Object attr;

    if ((attr = fetchInheritedAttr(2, key)) != null)
        return attr;

    // The parent table style is used only when no base style holds the key.
    return parentStyle.fetchCellAttr(key);
}

/**
 Specifies which part of a table this conditional style belongs to.
 */
final int getOverrideType()
{
    return overrideType;
}

/**
 Contains formatting properties for paragraphs.
 */
final ParagraphFormat2 getParaAttrs()
{
    if (paraAttrs == null)
        paraAttrs = new ParagraphFormat2();

    return paraAttrs;
}

final void setParaAttrs(ParagraphFormat2 value)
{
    paraAttrs = value;
}

final boolean hasParaAttrs()
{
    // This is true only for a collection that exists and is non-empty.
    return paraAttrs != null && paraAttrs.getCount() > 0;
}

/**
 Contains formatting properties for runs.
 */
final RunProperties getRunAttrs()
{
    if (runAttrs == null)
        runAttrs = new RunProperties();

    return runAttrs;
}

final void setRunAttrs(RunProperties value)
{
    runAttrs = value;
}

final boolean hasRunAttrs()
{
    return runAttrs != null && runAttrs.getCount() > 0;
}

/**
 Contains table level shading, which belongs this style.
 */
final CellProperties getShadingAttrs()
{
    if (shadingAttrs == null)
        shadingAttrs = new CellProperties();

    return shadingAttrs;
}

final void setShadingAttrs(CellProperties value)
{
    shadingAttrs = value;
}

final boolean hasShadingAttrs()
{
    return shadingAttrs != null && shadingAttrs.getCount() > 0;
}

/**
 Contains table level cell formatting properties, which belongs to this style.
 */
final CellProperties getCellAttrs()
{
    if (cellAttrs == null)
        cellAttrs = new CellProperties();

    return cellAttrs;
}

final void setCellAttrs(CellProperties value)
{
    cellAttrs = value;
}

final boolean hasCellAttrs()
{
    return cellAttrs != null && cellAttrs.getCount() > 0;
}

/**
 Specifies table level border attributes which belongs to this conditional style.
 */
final CellFormat3 getBorderAttrs()
{
    if (borderAttrs == null)
        borderAttrs = new CellFormat3();

    return borderAttrs;
}

final void setBorderAttrs(CellFormat3 value)
{
    borderAttrs = value;
}

final boolean hasBorderAttrs()
{
    return borderAttrs != null && borderAttrs.getCount() > 0;
}

final boolean hasAnyAttrs()
{
    return hasShadingAttrs() || hasCellAttrs() || hasBorderAttrs() || hasParaAttrs() || hasRunAttrs();
}

// 0 = run, 1 = paragraph, 2 = border attributes.
final WordAttrCollection getAttrCollection(int attrCollectionType)
{
    // Shading and cell collections cannot be reached through this switch. Any other value throws.
    switch (attrCollectionType)
    {
        case 2:
            return this.borderAttrs;
        case 1:
            return this.paraAttrs;
        case 0:
            return this.runAttrs;
    }

    throw new IllegalStateException("Unexpected AttrCollectionType value.");
}

protected final Object memberwiseClone()
{
    try
    {
        // This class implements Cloneable, so Object.clone produces a shallow field copy here
        // rather than throwing.
        return clone();
    }
    catch (CloneNotSupportedException e)
    {
        throw new IllegalStateException(e);
    }
}

}
