/*
 * Presents one numeric property of a property container as a layout property. Reads and writes go
 * straight to the container, keyed by the property type. The preferred and minimum values both
 * equal the current value, and the maximum is unbounded. The layout-only aspects are fixed: always
 * flexible, never shared, no items and no constraint.
 */
package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class PropertyValueAdapter implements LayoutProperty
{
	public PropertyValueAdapter(PropertyContainer parent, int prop)
	{
		m_source = parent;
		// The stop list records the property type together with the name of the container's
		// definition.
		m_property = new StopList(prop,0, parent.getDefinition().getName());
	}


	@Override
	public final StopList getProperty()
	{
		return m_property;
	}

	@Override
	public final int getType()
	{
		return m_property.getType();
	}

	@Override
	public final float getValue()
	{
		return m_source.getPropertyValue(m_property.getType());
	}

	@Override
	public final void setValue(float value)
	{
		m_source.setPropertyValue(m_property.getType(), value);
	}

	@Override
	public final float getPreferredValue()
	{
		return getValue();
	}

	@Override
	public final void setPreferredValue(float value)
	{
		setValue(value);
	}

	@Override
	public final float getMinValue()
	{
		return getValue();
	}

	@Override
	public final float getMaxValue()
	{
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public final boolean isFlexible()
	{
		return true;
	}

	/**
	 * The flexible, modified and shared setters ignore their argument, so these flags stay fixed.
	 */
	@Override
	public final void setFlexible(boolean value)
	{
	}

	@Override
	public final void setModified(boolean value)
	{
	}

	@Override
	public final DrawingElement getOwner()
	{
		return m_source.getOwnerElement();
	}

	@Override
	public final void prepareUpdate()
	{
	}

	@Override
	public final void update()
	{
		// Updating is passed straight to the container, and prepareUpdate does nothing.
		m_source.update();
	}

	@Override
	public final ArrayList<LayoutItem> getItems()
	{
		return new ArrayList<LayoutItem>();
	}

	@Override
	public final LayoutConstraint getConstraint()
	{
		return null;
	}

	@Override
	public final boolean isShared()
	{
		return false;
	}

	@Override
	public final void setShared(boolean value)
	{
	}

	private PropertyContainer m_source;
	private StopList m_property;
}
