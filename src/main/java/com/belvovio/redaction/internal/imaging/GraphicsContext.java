/*
 * Turns drawing calls on a raster image into effect objects and sends each through
 * applyEffectInternal, which either renders it at once or records it. Outside a
 * beginUpdate/endUpdate session, pixel effects are rendered straight onto the resolved raster by
 * one lazily created EffectRenderer. Inside a session, a recorder collects them, and flush renders
 * the batch at endUpdate or, for the in-memory recorder, every 1024 effects. DpiEffect instances
 * change render settings or the native surface rather than pixels. pendingEffects holds the union
 * of the areas touched and limits the flush region when the raster has no pixel buffer.
 */
package com.belvovio.redaction.internal.imaging;

import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.imaging.internal.buffers.Effect;
import com.belvovio.redaction.internal.c.a.i.internal.buffers.EffectRenderer;
import com.belvovio.redaction.internal.imaging.EffectUtils;
import com.belvovio.redaction.internal.imaging.internal.buffers.FontProvider;
import com.belvovio.redaction.internal.imaging.ImageChecks;
import com.belvovio.redaction.internal.imaging.internal.buffers.ImageEffect;
import com.belvovio.redaction.internal.imaging.internal.buffers.StateAction;
import com.belvovio.redaction.internal.imaging.internal.buffers.StateTracker;
import com.belvovio.redaction.internal.imaging.internal.changes.ChangeToken;
import com.belvovio.redaction.internal.imaging.internal.drawing.FontHandle;
import com.belvovio.redaction.internal.imaging.internal.drawing.GlyphPoint;
import com.belvovio.redaction.internal.imaging.internal.drawing.RenderSettings;
import com.belvovio.redaction.internal.imaging.internal.drawing.TextMode;
import com.belvovio.redaction.internal.imaging.internal.drawing.TextOptions;
import com.belvovio.redaction.internal.imaging.internal.drawing.TextSize;
import com.belvovio.redaction.internal.imaging.internal.effects.BrushEllipseFill;
import com.belvovio.redaction.internal.imaging.internal.effects.BrushRectFill;
import com.belvovio.redaction.internal.imaging.internal.effects.ColorChange;
import com.belvovio.redaction.internal.imaging.internal.effects.ContextEffect;
import com.belvovio.redaction.internal.imaging.internal.effects.DpiEffect;
import com.belvovio.redaction.internal.imaging.internal.effects.ImageDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.MatrixOperation;
import com.belvovio.redaction.internal.imaging.internal.effects.OutlinedTextDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.ParallelogramDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.PathFill;
import com.belvovio.redaction.internal.imaging.internal.effects.PathPenDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.PenDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.StateChange;
import com.belvovio.redaction.internal.imaging.internal.effects.TextDraw;
import com.belvovio.redaction.internal.imaging.internal.effects.TransformChange;
import com.belvovio.redaction.internal.fontcache.FontCache;
import com.belvovio.redaction.internal.imaging.internal.graphics.GraphicsState;
import com.belvovio.redaction.internal.imaging.internal.layout.TextLayout;
import com.belvovio.redaction.internal.imaging.internal.pages.RasterPage;
import com.belvovio.redaction.internal.imaging.internal.persistence.PersistentList;
import com.belvovio.redaction.internal.imaging.internal.rendering.Renderer;
import com.belvovio.redaction.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.imaging.internal.storage.StreamStorage;
import com.belvovio.redaction.internal.imaging.internal.storage.TempFiles;
import com.belvovio.redaction.internal.c.a.i.internal.streams.LockedFileStream;
import com.belvovio.redaction.internal.imaging.internal.strings.StringHelper;
import com.belvovio.redaction.internal.imaging.internal.sync.SyncContext;
import com.belvovio.redaction.internal.imaging.internal.threading.UpdateLock;
import com.belvovio.redaction.internal.imaging.internal.typography.FontHandles;
import com.belvovio.redaction.internal.imaging.system.Disposable;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.imaging.system.io.Stream;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public final class GraphicsContext 
{
	/**
	 * The image given to the constructor, or its first page when it is a multi-page image with at
	 * least one page.
	 */
	private final RasterImage sourceImage;
	/**
	 * Guards updating and recorder; holders re-check updating after entering, because another call
	 * may have ended the session in the meantime.
	 */
	private final UpdateLock updateLock = new UpdateLock();
	/**
	 * Receives the dpi and, after state effects applied outside a session, the capability and
	 * extras; it is handed to the EffectRenderer when that is created.
	 */
	private final StateTracker stateTracker = new StateTracker();
	/**
	 * A method reference, so the image's font provider is looked up each time a font is resolved,
	 * not once at construction.
	 */
	private final FontProvider fontProvider;

	/**
	 * Its settings are stamped onto every image effect, and it is registered as a renderer
	 * listener in the constructor.
	 */
	private final GraphicsState graphicsState;
	/**
	 * Listeners are the graphics state, the recorder for the length of a session, and the effect
	 * renderer once it exists.
	 */
	private final Renderer renderer;
	/**
	 * True between beginUpdate and endUpdate; ChunkedRecorder clears it briefly while it flushes,
	 * so replayed effects are not recorded again.
	 */
	private boolean updating;
	/**
	 * Non-null only while updating is true.
	 */
	private Recorder recorder;
	/**
	 * Mirrors setTransform; multiplyTransform changes it in place only when it is non-null.
	 */
	private Matrix transform;
	/**
	 * This and the next three values are copied onto each image effect in applyEffectInternal;
	 * their setters also push them into the render settings.
	 */
	private int colorRendering = 0;
	private int pixelOffset = 0;
	private int compositingMode = 0;
	private int textRendering = 0;
	private Region clip;

	/**
	 * Starts at 1 in the constructor; it is written into every effect and into the state tracker.
	 */
	private int dpi;

	private float scale = 1.0f;

	// Area touched by effects that have not been flushed yet
	private final Rectangle pendingEffects = new Rectangle();
	/**
	 * True only for a VectorImage whose renderer is non-null; effects then go through
	 * ContextEffect.applyTo instead of pixel rendering.
	 */
	private boolean hasNativeSurface = false;

	/**
	 * Created on the first flushEffects and then reused through updateSource, so the state tracker
	 * and listener registration happen only once.
	 */
	private EffectRenderer effectRenderer;

	/**
	 * Taken from the source image; it decides which recorder a session uses and is released after
	 * every flush.
	 */
	private SyncContext syncContext;
	/**
	 * Both pages are the vector renderer; setTarget can replace target, while originalTarget keeps
	 * the page found at construction.
	 */
	private RasterPage originalTarget;
	private RasterPage target;
	/**
	 * When non-null, drawImage resolves the drawn image through it before recording.
	 */
	private ImageCodec imageProxy;

	public RasterPage getOriginalTarget() {
                return originalTarget;
            }

	public RasterPage getTarget() {
                return target;
            }

	public void setTarget(RasterPage value) {
                target = value;
            }

	/**
	 * Picks the page to draw on, the vector target if there is one, and the state objects. Outside
	 * a session, effects apply immediately.
	 */
	public GraphicsContext(RasterImage sourceImage)
	{


		if (sourceImage == null)
		{
			throw new ArgumentNullException("sourceImage");
		}

		// A multi-page image is drawn on its first page
		RasterImage masterSourceImage =  sourceImage;
		// A multi-page image with zero pages is kept as it is rather than replaced by a page.
		if (TypeHelper.isInstance(masterSourceImage, MultiPageImage.class))
		{
			MultiPageImage mp = (MultiPageImage)masterSourceImage;
			if (mp.getPageCount() > 0)
			{
				masterSourceImage = mp.getPages()[0];
			}
		}
		this.sourceImage = masterSourceImage;

		this.syncContext = this.sourceImage.getSyncContext();
		this.dpi = 1;
		this.fontProvider = this.sourceImage::getFontProvider;
		this.graphicsState = GraphicsState.create();
		// Only vector images get a native surface; for raster images target stays null and
		// hasNativeSurface false.
		if (TypeHelper.isInstance(masterSourceImage, VectorImage.class))
		{
			this.target = ((VectorImage)masterSourceImage).getRenderer();
			this.originalTarget = this.target;
			this.hasNativeSurface = this.target != null;
		}

		this.renderer = new Renderer();
		this.renderer.addListener(this.graphicsState);
		// The token is set on the argument passed in, which for a multi-page image is the
		// container, not the first page.
		sourceImage.setChangeToken(ChangeToken.create());
	}

	/**
	 * Comes from the graphics state and is independent of the dpi field.
	 */
	public float getResolutionX() {
                return this.graphicsState.getResolutionX();
            }

	public float getResolutionY() {
                return this.graphicsState.getResolutionY();
            }

	public int getDpi() {
                return this.dpi;
            }
	/**
	 * Affects only effects applied from now on; effects already recorded keep the resolution
	 * stamped on them.
	 */
	public void setDpi(int value) {
                this.dpi = value;
                this.stateTracker.setResolution(this.dpi);
            }

	public float getScale() {
                return this.scale;
            }

	public void setScale(float value) {
                this.scale = value;
            }

	public Region getClip() {
                return this.clip;
            }

	/**
	 * Records the state change before storing the region; null clears the clip through a null
	 * path.
	 */
	public void setClip(Region value)
	{
		StateChange effect = new StateChange();
		effect.setClip(value == null ? null : value.getPath());
		applyEffectInternal(effect);
		this.clip = value;
		if (this.clip != null) {
                    // Changes the region reports later arrive at draw as state actions and are
                    // recorded or applied like any other state change.
                    this.clip.addListener(this::draw);
                }
	}

	public Matrix getTransform() {
                return this.transform;
            }
	/**
	 * Records a Replace operation, so the new matrix overrides rather than combines with the
	 * current one.
	 */
	public void setTransform(Matrix value)
	{
		TransformChange effect = new TransformChange();
		effect.setMatrix(value != null ? new Matrix(value) : null);
		effect.setOperation(MatrixOperation.Replace);
		applyEffectInternal(effect);
		this.transform = value;
	}

	public boolean isUpdating() {
                return this.updating;
            }

	public void setColorRendering(int value)
	{
		this.colorRendering = value;
		this.graphicsState.getSettings().setColorRendering(value);
	}

	public void setPixelOffset(int value)
	{
		this.pixelOffset = value;
		this.graphicsState.getSettings().setPixelOffset(value);
	}

	public void setCompositingMode(int value)
	{
		this.compositingMode = value;
		this.graphicsState.getSettings().setCompositingMode(value);
	}

	public void setTextRendering(int value)
	{
		this.textRendering = value;
		this.graphicsState.getSettings().setTextRendering(value);
	}

	/**
	 * With no stored transform, only the Multiply effect is recorded and the local field stays
	 * null.
	 */
	public void multiplyTransform(Matrix matrix, int order)
	{
		if (this.transform != null)
		{
			this.transform.multiply(matrix, order);
		}

		TransformChange effect = new TransformChange();
		effect.setMatrix(matrix);
		effect.setOperation(MatrixOperation.Multiply);
		effect.setOrder(order);
		applyEffectInternal(effect);
		this.sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	/**
	 * A nested call first ends the running session, flushing its commands, and then starts a fresh
	 * one.
	 */
	public void beginUpdate()
	{
		this.updateLock.enter();
		if (this.updating)
		{
			this.endUpdate();
		}

		this.updating = true;
		// A synchronous context gets the temp-file-backed recorder; any other context gets the
		// in-memory recorder that flushes in chunks.
		this.recorder = this.syncContext.isSynchronous() ? new BufferedRecorder(this) : new ChunkedRecorder(this);
		this.renderer.addListener(this.recorder);
		this.updateLock.exit();
	}

	/**
	 * Does nothing when no session is open.
	 */
	public void endUpdate()
	{
		this.updateLock.enter();
		try
		{
			if (!this.updating) return;
			// Cleared before flushing so that replayed effects reach the target directly instead
			// of going back into the recorder.
			this.updating = false;
			if (!this.recorder.getCommands().isEmpty())
			{
				this.flush();
			}

			// The recorder is disposed and detached even when nothing was recorded.
			this.recorder.dispose();
			this.renderer.removeListener(this.recorder);
			this.recorder = null;
		}
		finally
		{
			this.updateLock.exit();
		}
	}

	/**
	 * On a native surface a ColorChange is applied without the given colour. Otherwise, a colour
	 * whose low flag byte is zero is replaced by the default colour and the fill value stays 0.
	 */
	public void clear(Color value)
	{
		if (this.hasNativeSurface)
		{
			applyEffectInternal(new ColorChange());
			return;
		}

		int color = 0;
		if ((value.getFlags() & 0xFF) != 0)
		{
			color = value.getValue();
		}
		else
		{
			value = Color.createDefault();
		}

		ColorChange effect = new ColorChange();
		effect.setColor(value);
		// Direct filling is used only when the settings' capability supports the current settings
		// and the image is not raster-backed; otherwise the clear is recorded or rendered like
		// other effects.
		if (this.graphicsState.getSettings().getCapability().supports(this.graphicsState.getSettings()) &&
				!ImageChecks.isRasterBacked(this.sourceImage))
		{
			// Fill the pixels directly; recorded effects are overwritten anyway
			((RasterImage3)this.sourceImage.resolve(null)).acceptNumber(color);

			// Anything recorded so far is discarded, since the fill has already replaced those
			// pixels.
			if (this.updating)
			{
				this.updateLock.enter();
				if (this.updating)
				{
					this.recorder.getCommands().clear();
				}

				this.updateLock.exit();
			}
		}
		else
		{
			applyEffectInternal(effect);
		}

		this.sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	public void drawImage(RasterImage image, int x, int y, int width, int height)
	{
		drawImage(image, new RectangleF(x, y, width, height));
	}

	/**
	 * Uses unit 2 and no image attributes.
	 */
	public void drawImage(RasterImage image, RectangleF rect)
	{
		drawImage(image, rect, 2, null);
	}

	/**
	 * The source rectangle is the whole image; an empty destination returns before the image size
	 * is read.
	 */
	public void drawImage(RasterImage image, RectangleF destRect, int srcUnit, ImageAttributes imageAttrs)
	{
		if (image == null)
		{
			throw new ArgumentNullException("sourceImage");
		}

		if (destRect.isEmpty())
		{
			return;
		}
		this.drawImage(image, destRect, new RectangleF(0 ,0, image.getWidth(), image.getHeight()), srcUnit, imageAttrs);
	}

	public void drawImage(RasterImage sourceImage, RectangleF destRect, RectangleF srcRect, int srcUnit, ImageAttributes imageAttrs)
	{
		if (sourceImage == null)
		{
			throw new ArgumentNullException("sourceImage");
		}

		// An empty source or destination draws nothing and sends no change notification.
		if (srcRect.isEmpty() || destRect.isEmpty())
		{
			return;
		}

		ImageDraw effect = new ImageDraw();
		effect.setImage(imageProxy != null ?
						(sourceImage.resolve(imageProxy)) : sourceImage);
		effect.setSource(srcRect);
		effect.setRect(destRect);
		effect.setMode(srcUnit);
		effect.setAttributes(imageAttrs);
		applyEffectInternal(effect);
		this.sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	// Draws the image into the parallelogram given by its upper-left, upper-right and lower-left corners.
	public void drawImageParallelogram(RasterImage image, PointF[] destPoints, RectangleF srcRect, int srcUnit, ImageAttributes imageAttrs)
	{
		if (image == null) {
			throw new ArgumentNullException("image");
		}
		if (destPoints == null)
		{
			throw new ArgumentNullException("destPoints");
		}

		// Any count other than three is rejected; the source rectangle is passed on without an
		// emptiness check.
		if (destPoints.length != 3)
		{
			throw new ArgumentOutOfRangeException("destPoints", "The array must contain exactly 3 " +
					"points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
		}
		ParallelogramDraw effect = new ParallelogramDraw();
		effect.setImage(image);
		effect.setPoints(destPoints);
		effect.setRect(srcRect);
		effect.setResolution(dpi);
		effect.setAttributes(imageAttrs);

		applyEffectInternal(effect);
		this.sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());

	}

	/**
	 * The point becomes a layout rectangle of zero size at that position.
	 */
	public void drawString(String message, Font font, Brush brush, PointF point, StringFormat format)
	{

		drawString(message, font, brush, new RectangleF(point, SizeF.empty()), format);
	}

	public void drawString(String message, Font font, Brush brush, RectangleF layout, StringFormat format)
	{
		drawTextInternal(message, font, brush, layout, format, false);
	}

	/**
	 * Draws with a zero-size layout at (x, y) and no string format.
	 */
	public void drawString(String message, Font font, Brush brush, float x, float y)
	{
		drawString(message, font, brush, new RectangleF(x, y, 0, 0), null);
	}

	public void drawStringOutlined(String message, Font font, Brush brush, RectangleF layout, StringFormat format)
	{
		drawTextInternal(message, font, brush, layout, format, true);
	}

	/**
	 * A null brush throws, while an empty rectangle returns quietly with no effect and no change
	 * notification.
	 */
	public void fillRectangle(Brush brush, RectangleF rect)
	{
		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}

		if (rect.isEmpty())
		{
			return;
		}

		BrushRectFill effect = new BrushRectFill();
		effect.setBrush(brush);
		effect.setRect(rect);
		applyEffectInternal(effect);
		sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	public void fillRectangle(Brush brush, Rectangle rect)
	{
		fillRectangle(brush, RectangleF.fromRectangle(rect));
	}

	/**
	 * Same checks as fillRectangle, with the pen in place of the brush.
	 */
	public void drawRectangle(Pen pen, RectangleF rect)
	{
		if (pen == null)
		{
			throw new ArgumentNullException("pen");
		}

		if (rect.isEmpty())
		{
			return;
		}

		PenDraw effect = new PenDraw();
		effect.setRect(rect);
		effect.setPen(pen);
		applyEffectInternal(effect);
		sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	public void drawRectangle(Pen pen, Rectangle rect)
	{
		drawRectangle(pen, RectangleF.fromRectangle(rect));
	}

	public void fillEllipse(Brush brush, RectangleF rect)
	{
		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}

		if (rect.isEmpty())
		{
			return;
		}

		BrushEllipseFill effect = new BrushEllipseFill();
		effect.setBrush(brush);
		effect.setRect(rect);
		applyEffectInternal(effect);
		sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	public void fillEllipse(Brush brush, Rectangle rect)
	{
		fillEllipse(brush, RectangleF.fromRectangle(rect));
	}

	/**
	 * Path is checked before pen, and there is no emptiness check, so every non-null path is
	 * recorded.
	 */
	public void drawPath(Pen pen, GraphicsPath path)
	{
		if (path == null)
		{
			throw new ArgumentNullException("path");
		}

		if (pen == null)
		{
			throw new ArgumentNullException("pen");
		}
		PathPenDraw effect = new PathPenDraw();
		effect.setPath(path);
		effect.setPen(pen);
		applyEffectInternal(effect);
		sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	public void fillPath(Brush brush, GraphicsPath path)
	{
		if (path == null)
		{
			throw new ArgumentNullException("path");
		}

		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}

		PathFill effect = new PathFill();
		effect.setPath(path);
		effect.setBrush(brush);
		applyEffectInternal(effect);
		sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	/**
	 * Static, so it does not depend on any context state. Text that trims to empty is sized by
	 * measureFont and placed at the origin. Otherwise the result is the bounding box of the
	 * laid-out glyph points.
	 */
	public static RectangleF measureString(Font font, String text, FontProvider fontProvider)
	{
		if (StringHelper.isNullOrEmpty(StringHelper.trim(text)))
		{
			return new RectangleF(PointF.empty(), measureFont(font, text));
		}

		FontHandle handle = FontCache.resolveFont(font, fontProvider);
		try
		{
			TextLayout layout = new TextLayout();
			try
			{
				TextOptions opt2 = new TextOptions(TextOptions.defaultSettings());
				opt2.setFlags(opt2.getFlags() | 4 | 0x0800);
				layout.build(text, handle.getFamily(), handle.getStyle(), handle.getSize(),  TextMode.DEFAULT, opt2);
				// Bounding box of all glyph points
				float xMin = layout.getGlyphs()[0].getX(), yMin = layout.getGlyphs()[0].getY();
				float xMax = layout.getGlyphs()[0].getX(), yMax = layout.getGlyphs()[0].getY();
				for (GlyphPoint p : layout.getGlyphs()) {
					xMin = Math.min(p.getX(), xMin);
					yMin = Math.min(p.getY(), yMin);
					xMax = Math.max(p.getX(), xMax);
					yMax = Math.max(p.getY(), yMax);
				}
				return new RectangleF(xMin, yMin, xMax - xMin, yMax - yMin);
			}
			finally { layout.dispose(); }
		}
		finally { handle.dispose(); }
	}

	/**
	 * Measures with a separate measuring graphics state, then widens only the width for style.
	 * Bold italic applies both factors, so 100 becomes 130 and then 136.5; the height is never
	 * changed.
	 */
	public static SizeF measureFont(Font font, String text)
	{

		FontHandle handle = FontHandles.create(font, 2);
		try
		{
			GraphicsState graphics = GraphicsState.createMeasurer(2, 2, 2);
			Throwable throwable = null;
			try
			{
				TextOptions opt2 = new TextOptions(TextOptions.defaultSettings());
				opt2.setFlags(opt2.getFlags() | 0x0800);
				TextSize result = graphics.measure(text, handle, TextSize.DEFAULT.copy(), opt2);
				SizeF size = new SizeF(result.getWidth(), result.getHeight());
				final float ItalicFactor = 1.3f, BoldFactor = 1.05f;
				if (font.getItalic())
				{ size.setWidth(size.getWidth() * ItalicFactor); }
				if (font.getBold())
				{ size.setWidth(size.getWidth() * BoldFactor); }
				return size;
			}
			catch (Throwable throwable2)
			{
				throwable = throwable2;
				throw throwable2;
			}
			finally { if (graphics != null) { if (throwable != null) { try { graphics.close(); } catch (Throwable throwable2) { throwable.addSuppressed(throwable2); } } else { graphics.close(); } } }
		}
		finally { handle.dispose(); }
	}

	/**
	 * Public entry point; flush also uses it to replay recorded effects on a native surface.
	 */
	public void applyEffect(Effect effect)
	{
		if (effect == null)
		{
			throw new ArgumentNullException("effect");
		}

		applyEffectInternal(effect);
	}

	/**
	 * Sorts the effect into a state effect (raw false) or an image effect (raw true) and stamps it
	 * with the current settings. It then records it if a session wants it, or else applies it now:
	 * pixels for image effects and state tracking for state effects.
	 */
	private void applyEffectInternal(Effect effect)
	{
		boolean raw = true, repaint = false;
		Rectangle rect = Rectangle.empty();
		if (TypeHelper.isInstance(effect, DpiEffect.class))
		{
			DpiEffect g = (DpiEffect)effect;
			g.setResolution(this.dpi);

			// Update graphics state for the native surface
			RenderSettings settings = this.graphicsState.getSettings();
			if (this.hasNativeSurface)
			{
				// A state effect takes effect immediately, even during a session, and is also
				// recorded below.
				TypeHelper.castAs(g, ContextEffect.class).applyTo(this);
			}
			else
			{
				g.apply(settings);
			}
			raw = false;
		}
		else
		{
			ImageEffect g = (ImageEffect)effect;
			g.setColorRendering(this.colorRendering);
			g.setPixelOffset(this.pixelOffset);
			g.setTextRendering(this.textRendering);
			g.setCompositingMode(this.compositingMode);
			g.setResolution(this.dpi);
			// The returned rectangle is the area this effect touches; it is copied into rect and
			// merged into pendingEffects.
			g.setSettings(this.graphicsState.getSettings()).setAs(rect);
			if (this.pendingEffects.isEmpty())
			{
				rect.setAs(this.pendingEffects);
			}
			else
			{
				Rectangle.union(this.pendingEffects, rect).setAs(this.pendingEffects);
			}
		}

		// Update effects
		if (this.updating)
		{
			this.updateLock.enter();
			if (this.updating)
			{
				// An image effect that touches no area is dropped during a session and is neither
				// recorded nor drawn.
				if (raw && !rect.hasArea())
				{
					this.updateLock.exit();
					return;
				}

				Collection<Effect> list = this.recorder.getCommands();
				// An image effect is recorded only when the list already holds something. Into an
				// empty recording it falls through and is drawn at once below.
				if (!raw || !list.isEmpty())
				{
					this.recorder.add(effect);
					repaint = true;
					// When this effect is the only entry, pendingEffects is reset to its area,
					// which is empty for a state effect.
					if (list.size() == 1)
					{
						rect.setAs(this.pendingEffects);
					}
				}
			}

			this.updateLock.exit();
		}

		// Update target
		if (!repaint)
		{
			if (raw)
			{
				if (this.hasNativeSurface)
				{
					if (TypeHelper.isInstance(effect, ContextEffect.class))
					{
						((ContextEffect)effect).applyTo(this);
					}
				}
				else
				{
					// Bounds 0,0,100,100 with pending 90,90,20,20 give region 90,90,10,10 when
					// there is no pixel buffer; with a pixel buffer the whole bounds are redrawn.
					Set<Effect> list = Collections.singleton(effect);
					RasterImage outputImageA = this.sourceImage.resolve(null);
					Rectangle region = outputImageA.hasPixelBuffer()
						? outputImageA.getBounds()
						: Rectangle.intersect(outputImageA.getBounds(), this.pendingEffects);

					if (region.hasArea())
					{
						// A partial region needs the existing pixels, so an uncached image is
						// loaded before rendering over part of it.
						if (!region.contains(outputImageA.getBounds()) && !outputImageA.isCached())
						{
							outputImageA.ensureLoaded();
						}

						this.flushEffects((RasterImage3)outputImageA, list, region);
					}
				}
			}
			else
			{
				// A state effect that was not recorded is reflected in the tracker used by the
				// effect renderer.
				this.stateTracker.track(this.graphicsState.getCapability());
				this.stateTracker.track(this.graphicsState.getExtras());
			}
		}
	}
 
	/**
	 * Renders the effects over the region, then empties pendingEffects and invalidates the source
	 * image.
	 */
	private void flushEffects(RasterImage3 sourceImagePB, Collection<Effect> effects, Rectangle region)
	{
		if (this.effectRenderer != null)
		{
			this.effectRenderer.updateSource(sourceImagePB, effects);
		}
		else
		{
			// The first call wires the renderer to the sync context and the renderer listeners;
			// later calls only swap in the source and effects.
			this.effectRenderer = new EffectRenderer(sourceImagePB, effects, this.stateTracker);
			this.effectRenderer.attach(this.syncContext);
			this.renderer.addListener(this.effectRenderer);
		}

		EffectUtils.apply(region, this.effectRenderer, sourceImagePB);
		Rectangle.empty().setAs(this.pendingEffects);
		this.sourceImage.invalidate(true);
	}

	/**
	 * Callers clear updating first, so effects replayed here are applied directly instead of being
	 * recorded again.
	 */
	private void flush()
	{
		Collection<Effect> commands = this.recorder.getCommands();
		try
		{
			// Update native surface
			if (this.hasNativeSurface)
			{
				for (Effect effect : commands)
				{
					this.applyEffect(effect);
				}
			}

			// Update target
			else
			{
				RasterImage sourceImagePB = this.sourceImage.resolve(null);
				Rectangle region = sourceImagePB.hasPixelBuffer()
					? sourceImagePB.getBounds()
					: Rectangle.intersect(sourceImagePB.getBounds(), this.pendingEffects);

				if (region.hasArea())
				{
					// Unlike the immediate path, the bounds and cache checks use the context's own
					// image rather than the resolved raster.
					if (!region.contains(this.sourceImage.getBounds()) && !this.sourceImage.isCached())
					{
						sourceImagePB.ensureLoaded();
					}

					this.flushEffects((RasterImage3)sourceImagePB, commands, region);
				}
			}
		}
		finally
		{
			// Runs even when rendering throws, so the next batch starts empty and the sync context
			// is always released.
			Rectangle.empty().setAs(this.pendingEffects);
			commands.clear();
			this.syncContext.release();
		}
	}

	/**
	 * Checks text, font and brush in that order; an empty string returns after the checks, while
	 * whitespace-only text is still drawn.
	 */
	private void drawTextInternal(String s, Font font, Brush brush, RectangleF rect, StringFormat format, boolean drawBlock)
	{
		if (s == null)
		{
			throw new ArgumentNullException("text");
		}

		if (font == null)
		{
			throw new ArgumentNullException("font");
		}

		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}

		if (s.isEmpty())
		{
			return;
		}

		TextDraw effect;
		if (drawBlock)
		{
			effect = new OutlinedTextDraw();
		}
		else
		{
			effect = new TextDraw();
		}

		effect.setBrush(brush);
		effect.setRect(rect);
		effect.setFormat(format);
		effect.setFont(font);
		effect.setText(s);
		// The font is resolved when the draw call is made, using the image's current font
		// provider.
		effect.setProvider(FontCache.resolveFont(font, this.fontProvider));
		applyEffectInternal(effect);
		this.sourceImage.notifyChange(GraphicsContext.class, ChangeToken.create());
	}

	/**
	 * A null action is ignored. During a session the state change goes straight to the recorder,
	 * skipping the lock and the stamping in applyEffectInternal.
	 */
	public void draw(StateAction action)
	{
		if (action != null)
		{
			StateChange effect = new StateChange();
			effect.draw(action);
			if (this.updating)
			{
				this.recorder.add(effect);
			}
			else
			{
				this.applyEffectInternal(effect);
			}
		}
	}

	// Records effects into a list kept in a temporary file
	private static class BufferedRecorder implements Recorder
	{
		private final String tempPath;
		private final Stream tempStream;
		private final PersistentList<Effect> commandBuffer;
		private final GraphicsContext owner;

		/**
		 * Sets the temp stream length to 4096 bytes, and the list shares the owner's sync context.
		 */
		public BufferedRecorder(GraphicsContext owner)
		{
			this.owner = owner;
			this.tempPath = TempFiles.createTempPath();
			tempStream = new LockedFileStream(tempPath);
			tempStream.setLength(4096L);
			this.commandBuffer = (PersistentList<Effect>) PersistentList.create(Effect.class, Collections.emptyList(), new StreamStorage(tempStream), this.owner.syncContext);
		}

		@Override  
		public final Collection<Effect> getCommands()
		{
			return this.commandBuffer;
		}

		@Override  
		public void add(Effect effect)
		{
			this.commandBuffer.add(effect);
		}

		/**
		 * Runtime failures while closing the stream are swallowed, so endUpdate still detaches the
		 * recorder.
		 */
		@Override  
		public void dispose()
		{
			try
			{
				this.tempStream.dispose();
			}
			catch (RuntimeException ignored)
			{

			}
		}
	}

	// Records effects in memory and flushes them every ChunkSize effects
	private static class ChunkedRecorder implements Recorder
	{
		/**
		 * The list is created with this capacity; reaching it triggers a flush.
		 */
		private static final int ChunkSize = 1024;
		private final GenericList<Effect> commands = new GenericList<Effect> (ChunkSize);
		private final GraphicsContext owner;

		public ChunkedRecorder(GraphicsContext owner)
		{
			this.owner = owner;
		}

		@Override  
		public final Collection<Effect> getCommands()
		{
			return this.commands;
		}

		@Override  
		public void add(Effect effect)
		{
			this.commands.addItem(effect);
			// The 1024th add flushes and clears the list, so the next add starts again at one
			// entry.
			if (this.commands.size() >= ChunkSize)
			{
				this.owner.updating = false;
				try
				{
					this.owner.flush();
				}
				finally
				{
					// Restored even if the flush throws, so the session stays open for the caller.
					this.owner.updating = true;
				}
			}
		}

		@Override  
		public void dispose()
		{
		}
	}

	/**
	 * getCommands returns the live collection that flush reads and clears; dispose is called once,
	 * from endUpdate.
	 */
	private interface Recorder extends Disposable
	{
		Collection<Effect> getCommands();

		void add(Effect effect);
	}
}
