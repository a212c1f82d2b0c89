/*
 * Holds a gradient fill's start and end colors, a stop collection, and direction and level
 * integers, and exposes them through GradientSettings. The constructor creates the stops and both
 * colors, handing each color this fill, so the getters never return null.
 */
package com.belvovio.redaction.internal.codesets;

public class GradientFill extends FillBase implements GradientSettings {
	BorderData startColor;
	BorderData endColor;
	StopCollection stops;
	int direction, level;

	@Override
	public final BorderKey getStartColor() {
		return this.startColor;
	}

	@Override
	public final BorderKey getEndColor() {
		return this.endColor;
	}

	@Override
	public final StopList getStops() {
		return stops;
	}

	@Override
	public final int getLevel() {
		return level;
	}

	@Override
	public final void setLevel(int value) {
		level = value;
	}

	@Override
	public final int getDirection() {
		return direction;
	}

	@Override
	public final void setDirection(int value) {
		direction = value;
	}

	public GradientFill() {
		stops = new StopCollection();
		startColor = new BorderData(this);
		endColor = new BorderData(this);
	}
}
