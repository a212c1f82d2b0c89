/*
 * Animates one float property: the start and end values are read from the target on the first
 * step, and each step applies the value linearly interpolated between them; for example, with from
 * 10, to 20 and t 0.25, 12.5 is applied.
 */
package com.belvovio.redaction.internal.codesets;

final class FloatTween implements Tween
{
	private final AnimationTarget target;
	private final PropertyAnimator.FloatSetter applier;
	private final FloatGetter fromSource;
	private final FloatGetter toSource;
	private float fromValue = 0f;
	private float toValue = 0f;
	private boolean pending = true;

	public FloatTween(AnimationTarget target, PropertyAnimator.FloatSetter applier, FloatGetter fromSource, FloatGetter toSource)
	{
		this.target = target;
		this.applier = applier;
		this.fromSource = fromSource;
		this.toSource = toSource;
	}

	@Override
	public final void interpolate(float t)
	{
		// The endpoints are read lazily, so they reflect the target at the first step rather than
		// at construction.
		if (pending)
		{
			pending = false;
			fromValue = fromSource.read(target);
			toValue = toSource.read(target);
		}
		float current = fromValue + (toValue - fromValue) * t;
		applier.apply(current);
	}

	@Override
	public final void finish()
	{
		// If no step ran, the endpoints are read here so the end value is still current.
		if (pending)
		{
			fromValue = fromSource.read(target);
			toValue = toSource.read(target);
		}
		applier.apply(toValue);
	}
}
