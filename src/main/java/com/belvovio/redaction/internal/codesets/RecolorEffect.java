/*
 * Replaces pixels that match one color with another color, working in place on raw image bytes.
 * Each constructor first calls initColors, so both BorderData fields exist and report their
 * changes through onTransformChanged, then sets the colors and calls invalidate. apply resolves
 * both colors against the canvas, builds a tolerance window for each channel around the first
 * color, and rewrites every matching pixel. equals, computeKey and format all combine the two
 * colors, and equals and format also use changeAlpha.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.internal.equality.EqualityHelper;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.imaging.ImageFormats;
import com.belvovio.redaction.internal.codesets.internal.j2n.ColorValue;
import com.belvovio.redaction.internal.codesets.ms.System.MathUtil;
import com.belvovio.redaction.internal.codesets.ms.System.ObjectUtil;
import com.belvovio.redaction.internal.codesets.ms.System.StringUtil;
import com.belvovio.redaction.internal.codesets.ms.System.ValueComparer;

public final class RecolorEffect extends TransformEffect implements EffectProvider, RecolorSettings {
	private BorderData firstColor;
	private BorderData secondColor;
	private boolean changeAlpha = true;

	RecolorEffect(CellArea obj) {
		super(obj);
		// initColors must run before anything touches firstColor or secondColor, because both
		// fields start out null.
		initColors();

	}

	@Override
	public final BorderKey getFirstColor() {
		return firstColor;
	}

	@Override
	public final BorderKey getSecondColor() {
		return secondColor;
	}

	RecolorEffect(BorderData firstColor, BorderData secondColor, boolean changeAlpha, CellArea obj) {
		super(obj);
		initColors();
		this.firstColor.copyFrom(firstColor);
		this.secondColor.copyFrom(secondColor);
		this.changeAlpha = changeAlpha;
		invalidate();
	}

	RecolorEffect(ColorValue firstColor, ColorValue secondColor, boolean changeAlpha, CellArea obj) {
		super(obj);
		initColors();
		this.firstColor.setColor(firstColor.toColor());
		this.secondColor.setColor(secondColor.toColor());
		this.changeAlpha = changeAlpha;
		invalidate();
	}

	RecolorEffect(ColorValue firstColor, int secondColor, boolean changeAlpha, CellArea obj) {
		super(obj);
		initColors();
		this.firstColor.setColor(firstColor.toColor());
		this.secondColor.setColorValue(secondColor);
		this.changeAlpha = changeAlpha;
		invalidate();
	}

	private void initColors() {
		this.firstColor = new BorderData(this);
		this.secondColor = new BorderData(this);
		// A change to either color is forwarded to onTransformChanged on this effect, and the
		// second listener is registered the same way.
		this.firstColor.changed.add(new ChangeListener() {
			@Override
			public String getName() {
				return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
			}

			@Override
			public void invoke() {
				RecolorEffect.this.onTransformChanged();

			}
		});
		this.secondColor.changed.add(new ChangeListener() {
			@Override
			public String getName() {
				return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
			}

			@Override
			public void invoke() {
				RecolorEffect.this.onTransformChanged();

			}
		});
	}

	private RecolorWrapper wrapper;

	public final RecolorView asEffect() {
		return getWrapper();
	}

	/**
	 * The wrapper is created once and reused, with bindType called on every access, so asEffect,
	 * cloneObject and cloneEffect all return the same wrapper instance.
	 */
	final RecolorWrapper getWrapper() {
		if (wrapper == null) {
			wrapper = new RecolorWrapper(this);
		}
		wrapper.bindType(RecolorWrapper.class);
		return wrapper;
	}

	final boolean isChangeAlpha() {
		return this.changeAlpha;
	}

	final void setChangeAlpha(boolean value) {
		this.changeAlpha = value;
		invalidate();
	}

	@Override
	PathData apply(PathData pathData, Canvas canvas) {

		ColorValue firstColor = this.firstColor.resolve(canvas, null).toColor();
		ColorValue secondColor = this.secondColor.resolve(canvas, null).toColor();
		byte[] data = pathData.getData();

		// The tolerance is 1 per channel, widened to 16 when the image format's id equals the
		// default format's id.
		int gap = 1;
		if (ValueComparer.areEqual(pathData.getFormat().getId(), ImageFormats.getDefault().getId())) {
			gap = 16;
		}

		// Masking with 0xff reads a signed byte as 0..255, and each window is that value plus or
		// minus gap, clamped to 0..255. For example, red 250 with gap 16 gives 234..255, and red 0
		// with gap 1 gives 0..1.
		int redFrom = MathUtil.max(0, (firstColor.getR() & 0xff) - gap);
		int redTo = MathUtil.min(255, (firstColor.getR() & 0xff) + gap);
		int greenFrom = MathUtil.max(0, (firstColor.getG() & 0xff) - gap);
		int greenTo = MathUtil.min(255, (firstColor.getG() & 0xff) + gap);

		int blueFrom = MathUtil.max(0, (firstColor.getB() & 0xff) - gap);
		int blueTo = MathUtil.min(255, (firstColor.getB() & 0xff) + gap);

		int alphaFrom = MathUtil.max(0, (firstColor.getA() & 0xff) - gap);
		int alphaTo = MathUtil.min(255, (firstColor.getA() & 0xff) + gap);

		// Pixels are laid out as B, G, R, A.
		for (int i = 0; i < data.length; i += 4) {
			// data's length must be a multiple of 4, or the reads for a final partial pixel index
			// past the end.
			byte blue = data[i];
			byte green = data[i + 1];
			byte red = data[i + 2];
			byte alpha = data[i + 3];
			// When changeAlpha is false, alpha plays no part in matching and is left unchanged;
			// when it is true, alpha must fall inside its window and is then replaced.
			boolean alphaMatch = !changeAlpha || ((alpha & 0xff) >= alphaFrom && (alpha & 0xff) <= alphaTo);
			// The checks chain alpha, then red, green and blue, so third is true only when all
			// four channels are inside their windows.
			boolean first = alphaMatch && (red & 0xff) >= redFrom && (red & 0xff) <= redTo;
			boolean second = first && (green & 0xff) >= greenFrom && (green & 0xff) <= greenTo;
			boolean third = second && (blue & 0xff) >= blueFrom && (blue & 0xff) <= blueTo;
			if (third) {
				// Bytes are written back in place, so the returned PathData is the same object
				// that was passed in, now modified.
				data[i + 2] = secondColor.getR();
				data[i + 1] = secondColor.getG();
				data[i] = secondColor.getB();
				if (changeAlpha) {
					data[i + 3] = secondColor.getA();
				}
			}
		}

		return pathData;
	}

	@Override
	String format(Canvas canvas, ColorSample colorSample) {
		return StringUtil.concat(super.format(canvas, colorSample), this.firstColor.resolve(canvas, colorSample), " ", this.secondColor.resolve(canvas, colorSample), ' ', this.changeAlpha);
	}

	@Override
	public long computeKey() {
		// Each part is masked to its low 32 bits and the running sum is kept to 32 bits, so
		// overflow wraps around; changeAlpha does not affect the key.
		long key = super.computeKey() & 0xFFFFFFFFl;
		key = (key + (firstColor.computeKey() & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
		key = (key + (secondColor.computeKey() & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
		return key;
	}

	@Override
	public boolean equals(Object obj) {
		// Anything tryCast cannot turn into a RecolorEffect returns false before the identity
		// shortcut is checked.
		RecolorEffect mog = NumericHelper.tryCast(obj, RecolorEffect.class);

		if (mog == null) {
			return false;
		}

		if (ObjectUtil.referenceEquals(this, obj)) {
			return true;
		}

		return EqualityHelper.equal(this.firstColor, mog.firstColor) && EqualityHelper.equal(this.secondColor, mog.secondColor)
				&& this.changeAlpha == mog.changeAlpha;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public Object cloneObject() {
		return this.asEffect();
	}

	@Override
	public EffectView cloneEffect() {
		return this.asEffect();
	}

}
