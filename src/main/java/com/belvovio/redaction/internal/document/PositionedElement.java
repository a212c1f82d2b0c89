/*
 * Contract for a layout element with a settable x and y position that can be hidden, look up or
 * create child layouts, accept listeners and report whether it is complete.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Drawing;

interface PositionedElement
{
	float getX();

	void setX(float value);

	float getY();

	void setY(float value);

	void setHidden(boolean value);

	Object getChild(ContainerLayout container);

	Drawing createLayout(Object child, long size, float offset, Shading shading,
		boolean availableHeight) throws Exception;

	boolean canContain(ContainerLayout child);

	void addListener(LayoutListener listener);

	boolean isComplete();
}
