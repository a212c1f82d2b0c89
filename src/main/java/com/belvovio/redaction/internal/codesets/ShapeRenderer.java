/*
 * Decides whether a paragraph's runs carry a background or an offset shadow, and for such
 * paragraphs draws the text through an offscreen image. drawBlock scans the runs the same way
 * hasVisibleContent does, may grow and shift the shape to fit overflowing text, and renders the
 * paragraph's shape onto a cleared transparent image. It then draws that image onto the target
 * canvas under a clip path. The shape's transform and position are saved first and restored
 * whatever the outcome.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.internal.diagnostics.ExceptionHandler;
import com.belvovio.redaction.internal.codesets.internal.drawing.GraphicsPath;
import com.belvovio.redaction.internal.codesets.internal.imaging.Color;
import com.belvovio.redaction.internal.codesets.internal.imaging.ImageGraphics;
import com.belvovio.redaction.internal.codesets.internal.imaging.RasterImage;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathUtils;
import com.belvovio.redaction.internal.codesets.ms.System.StringUtils;

class ShapeRenderer
{
	/**
	 * An empty paragraph returns false without iterating; a shadow counts only when both its X and
	 * Y offsets are nonzero.
	 */
	public static boolean hasVisibleContent(Paragraph paragraph)
	{
		if (paragraph.isEmpty())
			return false;

		boolean hasBackground = false;
		boolean hasShadow = false;
		boolean hasReflection = false;
		boolean hasGlow = false;

		java.util.Iterator<Line> lineIterator = paragraph.getLines().iterator();
		try
		{
			while (lineIterator.hasNext())
			{
				Line line = lineIterator.next();
				// Once a background is found, no further line is scanned.
				if (hasBackground)
					break;
				java.util.Iterator<Run> runIterator = line.getRuns().iterator();
				try
				{
					// The run loop stops early once both a background and a shadow are seen.
					while (runIterator.hasNext() && !(hasBackground && hasShadow))
					{
						Run run = runIterator.next();
						TextEffects textEffects = run.getProperties().getTextStyle().getFill();
						hasBackground = hasBackground || textEffects.getBackground() != null;
						if (textEffects.getShadow() != null)
						{
							if (textEffects.getShadow().getOffsetX() != 0d && textEffects.getShadow().getOffsetY() != 0d)
							{
								hasShadow = true;
							}
						}
					}
				}
				finally
				{
					// Iterators that also implement IDisposable are disposed even if reading a
					// run's properties throws.
					if (NumericHelper.canCast(runIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
					{
						((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)runIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (NumericHelper.canCast(lineIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
			{
				((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)lineIterator).dispose();
			}
		}

		return hasBackground || hasShadow || hasReflection || hasGlow;
	}

	public static boolean drawBlock(CanvasBase graphics, RenderOptions options, Shape2 shape, Paragraph paragraph)
	{
		// GraphicsCanvas targets are refused; that is the same type used for the offscreen pass
		// below.
		if (NumericHelper.isType(graphics, GraphicsCanvas.class) || paragraph.isEmpty())
			return false;

		// These copies let the outer finally undo the setSize, setX and setY calls below on every
		// exit, including the early false returns and caught exceptions.
		Vector2D savedTransform = shape.getTransform().copy();
		BoundsRect savedBounds = new BoundsRect(shape.getX(), shape.getY());
		try
		{
			boolean hasBackground = false;
			boolean hasShadow = false;
			boolean hasReflection = false;
			boolean hasGlow = false;
			float shadowOffset = 0f;

			java.util.Iterator<Line> lineIterator = paragraph.getLines().iterator();
			try
			{
				while (lineIterator.hasNext())
				{
					Line line = lineIterator.next();
					if (hasBackground)
						break;
					java.util.Iterator<Run> runIterator = line.getRuns().iterator();
					try
					{
						while (runIterator.hasNext() && !(hasBackground && hasShadow))
						{
							Run run = runIterator.next();
							TextEffects textEffects = run.getProperties().getTextStyle().getFill();
							hasBackground = hasBackground || textEffects.getBackground() != null;
							if (textEffects.getShadow() != null)
							{
								if (textEffects.getShadow().getOffsetX() != 0d && textEffects.getShadow().getOffsetY() != 0d)
								{
									hasShadow = true;
									// The largest shadow distance across all runs is kept, because
									// it pads the image height below.
									shadowOffset = MathUtils.maxFloat(shadowOffset, (float)textEffects.getShadow().getDistance());
								}
							}
						}
					}
					finally
					{
						if (NumericHelper.canCast(runIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
							((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)runIterator).dispose();
					}
				}
			}
			finally
			{
				if (NumericHelper.canCast(lineIterator, com.belvovio.redaction.internal.codesets.ms.System.IDisposable.class))
					((com.belvovio.redaction.internal.codesets.ms.System.IDisposable)lineIterator).dispose();
			}

			if (!hasBackground && !hasShadow && !hasReflection && !hasGlow)
				return false;

			TextLayout textLayout = paragraph.getFormat().getLayout();
			// The shape is auto-grown only for non-empty text when wrap mode, alignment and
			// rotation are all 0.
			if (textLayout.getWrapMode() == 0 && !StringUtils.isNullOrEmpty(paragraph.getText()) && textLayout.getSpacing().getAlignment() == 0 && textLayout.getRotation() == 0)
			{
				ShapeUtils.updateLayout(paragraph.shape);
				if (paragraph.shape.getBounds().width > shape.getWidth() || paragraph.shape.getBounds().height > shape.getHeight())
				{
					double textWidth = paragraph.shape.getBounds().width + textLayout.getMarginLeft() + textLayout.getMarginRight();
					double textHeight = paragraph.shape.getBounds().height + textLayout.getMarginTop() + textLayout.getMarginBottom();
					// The shape only grows, never shrinks: each side becomes the larger of the
					// text extent plus margins and the current size.
					shape.setSize(MathUtils.maxDouble(textWidth, shape.getWidth()), MathUtils.maxDouble(textHeight, shape.getHeight()));

					// The shift is measured against the saved height; for example, with saved
					// height 50 and textHeight 70, anchor 2 moves Y up by 20 and anchor 1 by 10.
					if (textLayout.getVerticalAnchor() == 2 && textHeight > savedTransform.height)
						shape.setY(shape.getY() - (float)(textHeight - savedTransform.height));
					if (textLayout.getVerticalAnchor() == 1 && textHeight > savedTransform.height)
						shape.setY(shape.getY() - (float)(textHeight - savedTransform.height) / 2f);
					if (textLayout.isCentered() && textWidth > savedTransform.width)
						shape.setX(shape.getX() - (float)(textWidth - savedTransform.width) / 2f);
				}
			}

			GraphicsPath path = ShapeUtils.getClipPath(paragraph.shape, options);

			// Sizes are converted to int; with a shadow the height becomes 2h plus 3 times the
			// offset, so h 40 and offset 5 give 95.
			int imageWidth = NumericHelper.castToInt32(shape.getWidth(), 13);
			int imageHeight = NumericHelper.castToInt32(shape.getHeight(), 13);
			if (hasShadow)
				imageHeight = 2 * imageHeight + NumericHelper.castToInt32(3f * shadowOffset, 13);
			if (hasReflection)
				imageHeight += NumericHelper.castToInt32(3f * shadowOffset, 13);

			// 2498570 is the 32 bpp ARGB pixel format
			RasterImage image = new RasterImage(imageWidth, imageHeight, 2498570);
			try
			{
				image.setResolution(96f, 96f);

				// This graphics object is disposed before the GraphicsCanvas is created over the
				// same image.
				ImageGraphics imageGraphics = ImageGraphics.fromImage(image);
				try
				{
					imageGraphics.clear(Color.getTransparent().copy());
				}
				finally
				{
					if (imageGraphics != null)
						imageGraphics.dispose();
				}

				GraphicsCanvas canvasHelper = new GraphicsCanvas(image, image.getHorizontalResolution(), image.getVerticalResolution());
				try
				{
					paragraph.shape.render(canvasHelper, options);
				}
				finally
				{
					if (canvasHelper != null)
						canvasHelper.dispose();
				}

				// The clip is reset in finally so that a failing draw does not leave it on the
				// target canvas.
				graphics.setClip(path);

				try
				{
					graphics.drawImage(image, 0, 0, imageWidth, imageHeight);
				}
				finally
				{
					graphics.resetClip();
				}

			}
			finally
			{
				if (image != null)
					image.dispose();
			}

			return true;
		}
		catch (RuntimeException e)
		{
			// A runtime failure is passed to the handler and reported as not drawn, rather than
			// propagated.
			ExceptionHandler.handle(e);
			return false;
		}
		finally
		{
			// Fresh copies are restored so that the shape does not share the saved objects.
			shape.restore(savedTransform.copy());
			shape.restore(savedBounds.duplicate());
		}
	}
}
