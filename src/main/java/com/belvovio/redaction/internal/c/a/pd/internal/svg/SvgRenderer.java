/*
 * Turns a tree of pages, containers, layers, shapes, paths, polylines, text runs and images into
 * one SVG 1.1 document string. Each static entry point builds a fresh renderer, sets its options
 * and renders only the first page through renderPage. That call recurses through renderContainer,
 * which passes each child to the shape, path, polyline, text or image writer. While the body is
 * being built, these writers add clip paths, masks, gradients and patterns to defsBuffer and CSS
 * rules to styleBuffer, so the <defs> block can only be put together after the body is done. With
 * a callback set, images and fonts go to the callback and are referenced by the link it returns;
 * without one they are inlined as base64 data URIs.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.svg;

import com.belvovio.redaction.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.redaction.internal.c.a.pd.internal.context.RenderContext;
import com.belvovio.redaction.internal.c.a.pd.internal.formats.ImageFormats;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Color;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.FontFace;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.GradientPaint;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.GradientStop;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Matrix;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Paint;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.PatternPaint;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.RasterFill;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.SolidPaint;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Annotation;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Container;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Effects;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.GlyphSpacing;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.ImageElement;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Layer;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.LinkTarget;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.MaskType;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Page;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Path;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.PathGroup;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Polyline;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.RenderVisitor;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Shape;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.rendering.Text;
import com.belvovio.redaction.internal.c.a.pd.internal.globalization.Formatter;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.Affine;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.Drawable;
import com.belvovio.redaction.internal.c.a.pd.internal.helpers.Holder;
import com.belvovio.redaction.internal.c.a.pd.internal.helpers.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Bitmap;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Canvas;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Units;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Vertex;
import com.belvovio.redaction.internal.c.a.pd.internal.images.ImageInfo;
import com.belvovio.redaction.internal.c.a.pd.internal.images.ImageProbe;
import com.belvovio.redaction.internal.c.a.pd.internal.images.Transformer;
import com.belvovio.redaction.internal.c.a.pd.internal.markup.StyleWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.markup.TagWriter;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.CharCodes;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.FloatUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IntFormat;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathConvert;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.RenderException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.ByteReader;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.FileUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.redaction.internal.c.a.pd.internal.raster.ColorFormat;
import com.belvovio.redaction.internal.c.a.pd.internal.raster.RasterTarget;
import com.belvovio.redaction.internal.c.a.pd.internal.raster.Renderables;
import com.belvovio.redaction.internal.c.a.pd.internal.raster.Renderer;
import com.belvovio.redaction.internal.c.a.pd.internal.raster.Transforms;
import com.belvovio.redaction.internal.c.a.pd.internal.streams.StreamSource;
import com.belvovio.redaction.internal.c.a.pd.internal.text.CharBuffer;
import com.belvovio.redaction.internal.c.a.pd.internal.text.Encodings;
import com.belvovio.redaction.internal.c.a.pd.internal.web.UrlEscaper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields hold the state of one render and are set by the static entry points before renderPage
 * runs; bodyCounter is the one static counter, so its value carries over from one renderer to the
 * next.
 */
public class SvgRenderer {
	/**
	 * One static instance used by every FloatUtils.format call in the class, including the static
	 * helpers, so all coordinates are formatted the same way.
	 */
	private static Formatter formatter = new Formatter("");
	/**
	 * When null, image and font bytes are inlined as base64 data URIs; when set, the bytes go to
	 * the callback and the markup holds the link it returns.
	 */
	private ResourceCallback callback = null;
	/**
	 * True makes the root element carry preserveAspectRatio and viewBox; false makes it carry
	 * plain width and height taken from the page.
	 */
	private boolean useViewBox = false;
	
	/**
	 * When true, the transform of each top-level container (depth 0) is scaled by 1.3333 on both
	 * axes before it is written.
	 */
	private boolean applyPageScale = true;
	/**
	 * Null turns off image downscaling; otherwise needsScaling compares it with each bitmap's
	 * width.
	 */
	private Integer maxDimension = null;
	private Rectangle2 defaultTransform = Rectangle2.of(Units.PIXEL).copy();
	private boolean pendingFlag = false;

	private final List<Page> pages;
    /**
     * Only resolveLinkTarget reads this, to build the file name for a link that points at another
     * page.
     */
    private final String fileBaseName;
	/**
	 * Starts at 0; used as the key for annotationsByPage and as the fallback page for internal
	 * links in resolveLinkTarget.
	 */
	private int pageIndex = 0;
	/**
	 * Incremented before use, so the first saved image is named svg_img1.png; addPattern uses the
	 * same counter, so image and pattern file names never collide within one renderer.
	 */
	private int imageCounter = 0;
	/**
	 * Incremented before use in renderText, so the first font saved through the callback is named
	 * svg_font1.
	 */
	private int fontCounter = 0;
	/**
	 * Static, so every renderer shares it. renderPage pre-increments it to give each root element
	 * an id of the form body_N, and resetBodyCounter sets it back.
	 */
	private static int bodyCounter = 0;
	/**
	 * Incremented once per mask layer; mask ids are built from it together with idPrefix.
	 */
	private int maskCounter = 0;
    private List<FontFace> embeddedFonts = new LinkedList<FontFace>();
    /**
     * Annotation lists keyed by page index; renderContainer reads them only at depth 0, for
     * pageIndex.
     */
    private Dictionary<Integer, List<Annotation>> annotationsByPage = new Dictionary<Integer, List<Annotation>>();

	/**
	 * Maps an internal link target to the page index it lives on; a target that is not in the map
	 * counts as the current page.
	 */
	private Dictionary<String, Integer> linkTargets = new Dictionary<String, Integer>();

	/**
	 * CSS class names whose rule is already in styleBuffer, so each blend-mode or isolation rule
	 * is written once per renderer.
	 */
	private HashSet<String> emittedClassNames = new HashSet<String>();


    /**
     * Sets pages and fileBaseName to null; the static entry points set the other options directly
     * on the new instance.
     */
    public SvgRenderer()
    {
        this.pages = null;
        this.fileBaseName = null;
    }


	/**
	 * Requires a callback and throws RenderException without one. Renders with an empty viewport,
	 * and since useViewBox stays false the root gets width and height. The UTF-8 bytes go to
	 * callback.write with the extension "svg".
	 */
	public static void exportPage(Page page, boolean isFlipY, ResourceCallback callback, Integer maxDimension) {

		if (callback == null)
		{
			throw new RenderException("callback can't be null");
		}

		SvgRenderer renderer = new SvgRenderer();
		renderer.callback = callback;
		renderer.maxDimension = maxDimension;

		// A copy is passed so that renderPage never works on the shared EMPTY instance.
		String result = renderer.renderPage(page, isFlipY, Rectangle2.EMPTY.copy());
		callback.write(Encodings.utf8().getBytes(result), "svg");
	}
	
	/**
	 * A null maxDimension turns image downscaling off.
	 */
	public static void exportPageToCallback(Page page, boolean isFlipY, ResourceCallback callback)
	{
		exportPage(page, isFlipY, callback, null);
	}
	
	/**
	 * Renders only pages[0], so an empty array throws ArrayIndexOutOfBoundsException. No callback
	 * is set here, so every image and font is inlined and the whole document comes back as one
	 * string.
	 */
	public static String renderDocument(Page[] pages, boolean isFlipY, Rectangle2 viewport,
			boolean applyPageScale, Integer maxDimension) {

		SvgRenderer renderer = new SvgRenderer();
		renderer.applyPageScale = applyPageScale;
		renderer.maxDimension = maxDimension;

		// A non-zero viewport turns on viewBox mode, and renderPage then uses the viewport's own
		// x, y, width and height for the viewBox.
		if (!viewport.isZero())
			renderer.useViewBox = true;

		String src = renderer.renderPage(pages[0], isFlipY, viewport.copy());

		return src;
	}
	
	public static String renderDocumentDefault(Page[] pages, boolean isFlipY,
											   Rectangle2 viewport, boolean applyPageScale)
	{
		return renderDocument(pages, isFlipY, viewport, applyPageScale, null);
	}
	
	/**
	 * All settings except maxDimension come from options, and its callback must be non-null.
	 * isRenderAsText chooses between writeText with the string and write with its UTF-8 bytes.
	 * Only pages[0] is rendered.
	 */
	public static void exportDocument(Page[] pages, ExportOptions options, Rectangle2 viewport,  boolean isRenderAsText, Integer maxDimension) {

		if (options.getCallback() == null)
		{
			throw new RenderException("callback can't be null");
		}
		SvgRenderer renderer = new SvgRenderer();
		renderer.callback = options.getCallback();
		renderer.useViewBox = options.isUseViewBox();
		renderer.applyPageScale = options.isApplyPageScale();
		renderer.maxDimension = maxDimension;

		String result = renderer.renderPage(pages[0], options.isFlipY(), viewport.copy());

		if (isRenderAsText)
			options.getCallback().writeText(result, "svg");
		else
			options.getCallback().write(Encodings.utf8().getBytes(result), "svg");
	}

    /**
     * Because the counter is static this affects all renderers; after the reset, the next rendered
     * page gets the id body_1.
     */
    public static void resetBodyCounter()
    {
        bodyCounter = 0;
    }


	/**
	 * Runs one page through a fixed order: flip Y if asked, write the header and root tag, render
	 * every top-level container into gcontent, then write the style and defs, then the body. The
	 * body has to come first because rendering it is what fills defsBuffer and styleBuffer. The
	 * caller's formatter state is restored in finally even if rendering throws.
	 */
	private String renderPage(Page page, boolean isFlipY, Rectangle2 viewport)
	{
		Formatter oldState = null;
		try
		{
			// The state is saved before the default is installed so that finally can put it back;
			// oldState stays null if save throws, and the null check below then skips the restore.
			oldState = RenderContext.current().save();
			RenderContext.current().restore(Formatter.defaultState());

			// The visitor changes the elements' transforms and positions in place, so rendering
			// the same Page object again with isFlipY set flips it a second time.
			if (isFlipY)
				page.accept(new YFlipVisitor());

            float width = page.getWidth();
            float height = page.getHeight();

			CharBuffer buffer = new CharBuffer();
			buffer.append("<?xml version=\"1.0\" standalone=\"no\"?>\n");
			buffer.append("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">\n");
			buffer.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" id=\"body_");
			// The counter is pre-incremented, so the first page of a process gets id body_1 and
			// each later page a higher number.
			buffer.appendInt(++bodyCounter).append("\"");

			// Example: with viewBox mode, a zero viewport and a 612 by 792 page, the root gets
			// viewBox "0 0 612 792"; with a non-zero viewport its own four values are used
			// instead.
			if (useViewBox) {
				if (!viewport.isZero())
					buffer.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"{0} {1} {2} {3}\"", viewport.getX(), viewport.getY(),
							viewport.getWidth(), viewport.getHeight());
				else
					buffer.appendFormat(" preserveAspectRatio=\"xMinYMin meet\" viewBox=\"0 0 {0} {1}\"", width, height);
			}
			else {
				buffer.appendFormat(" width=\"{0}\"", width);
				buffer.appendFormat(" height=\"{0}\"", height);
			}
			// Prefixes clip ids so they differ between pages; for a page whose id is 3, the first
			// clip of the page gets id 3-1.
			idPrefix = "" + page.getId()+ "-";

			buffer.append(">\n");

			int depth = 0;
			String gcontent = "";
			// Only Container children of the page are rendered; the loop skips any other child
			// type.
			for (int i = 0; i < page.getCount(); ++i)
			{
				if (page.getChild(i) instanceof Container)
				{
					Container container = (Container)page.getChild(i);
					gcontent += renderContainer(page, container, depth);
				}
			}
			// Added when any link was written during the body pass, so links get a pointer cursor.
			if (hasPointerLinks)
				styleBuffer.append("a { cursor: pointer; }\n");

			// The style text is wrapped in CDATA inside defs; escapeCss turns ']' into an escape,
			// so a font family or blend-mode name cannot end the CDATA section early.
			if (styleBuffer.length() != 0)
			{
				defsBuffer.append("<style type=\"text/css\"><![CDATA[\n");
				defsBuffer.append(styleBuffer);
				defsBuffer.append("]]></style>\n");
			}

			// The defs element is written only when some clip, mask, gradient, pattern or style
			// was produced.
			if (defsBuffer.length() != 0) {
				buffer.append("\n<defs>\n");
				buffer.appendBuilder(defsBuffer);
				buffer.append("</defs>\n");
			}

			buffer.append(gcontent);
			buffer.append("\n</svg>");
			return buffer.toString();
		} finally {
			// Only defsBuffer and clipCounter are reset; styleBuffer, embeddedFonts,
			// emittedClassNames and hasPointerLinks keep their contents on this instance.
			defsBuffer.setLength(0);
			clipCounter = 0;
			if (null != oldState)
				RenderContext.current().restore(oldState);
		}
	}

    /**
     * Returns one tab per level; zero or a negative depth gives an empty string.
     */
    private static String indent(int depth) {
            return (depth <= 0) ? StringUtils.EMPTY : StringUtils.repeat('\t', depth);
    }



	/**
	 * Crops the source to the viewport: the new bitmap has the viewport's size, and the source is
	 * drawn shifted by minus x and minus y. Example: viewport (10, 20, 100, 50) gives a 100 by 50
	 * bitmap showing the source from pixel (10, 20) on.
	 */
	public static Bitmap drawTransformed(Bitmap source, Rectangle2 viewport) {
		Bitmap bitmap = new Bitmap(MathConvert.toInt(viewport.getWidth()),
				                   MathConvert.toInt(viewport.getHeight()));
		Canvas canvas = Canvas.forBitmap(bitmap);
		canvas.drawImage(source, -viewport.getX(), -viewport.getY());
		return bitmap;
	}


	/**
	 * Returns the input unchanged when no scaling is needed. Otherwise scale = maxDimension /
	 * width, and both pixel sizes are multiplied by it. Example: maxDimension 300 and a bitmap
	 * whose width and pixel size are 1200 by 800 give 0.25, so a 300 by 200 bitmap. The original
	 * bitmap is not disposed here.
	 */
	private Bitmap scaleImage(Bitmap bitmap)
	{
		if (!needsScaling(bitmap))
		{
			return bitmap;
		}
		float scale = (float) maxDimension / bitmap.getWidth();
		int width = TypeChecks.round(bitmap.getPixelWidth() * scale, 13);
		int height = TypeChecks.round(bitmap.getPixelHeight() * scale, 13);
		Bitmap scaledBitmap = new Bitmap(width, height);
		scaledBitmap.setResolution(maxDimension, maxDimension);
        Canvas scaledCanvas = Canvas.forBitmap(scaledBitmap);
        try {
            scaledCanvas.drawImage(bitmap, 0, 0, width, height);
        } finally {
            if (scaledCanvas != null)
                scaledCanvas.dispose();
        }
		
		return scaledBitmap;
	}
	
	/**
	 * True only when maxDimension is set, is not 96 and is smaller than the bitmap's width.
	 * Example: 300 against a width of 1200 scales; 96 never scales; 300 against a width of 200
	 * does not scale.
	 */
	private boolean needsScaling(Bitmap bitmap)
	{
		final int defaultDpi = 96;
		return  (null != maxDimension && maxDimension != defaultDpi && maxDimension < bitmap.getWidth());
	}

    /**
     * Replaces '&' with %26 and drops '<' and '>'; all other characters are copied as they are.
     */
    static String escapeUrl(String url)
    {
        StringBuilder sb = new StringBuilder();
        for (char ch: url.toCharArray())
        {
            switch (ch)
            {
                case '&': sb.append("%26");break;
                case '<': sb.append("");break;
                case '>': sb.append("");break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    } 
	
	/**
	 * Gets a Bitmap from the image source: raw and BMP sources are wrapped in a new Bitmap of
	 * their pixel size, and any other source is cast, so it must already be a Bitmap or a
	 * ClassCastException follows. One of three branches then produces PNG bytes, which are either
	 * handed to the callback or inlined.
	 */
	private String renderImage(ImageElement image, int depth) {
		ImageSource  imageSource = image.getSource();
		byte[] bytes = null;
		Bitmap bitmap = null;
		if (ImageFormats.formatRaw().equals(imageSource.getFormat())
			|| ImageFormats.formatBmp().equals(imageSource.getFormat()))
		{
			bitmap = new Bitmap(imageSource,
                               imageSource.getPixelWidth(),
                               imageSource.getPixelHeight());
		} else {
			bitmap = (Bitmap) imageSource;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(StringUtils.format("\n{0}<image ", new Object[] {indent(depth)}));

		float width = image.getSize().getX();
		float height = image.getSize().getY();

		builder.append(StringUtils.format("",
				new Object[]{FloatUtils.format(image.getPosition().getX(), formatter),
						FloatUtils.format(image.getPosition().getY(), formatter)}));

		// Transformed images are measured, fitted and drawn into the measured bounds, then cropped
		// to those bounds by drawTransformed, downscaled if needed and saved as PNG. The cropped
		// bitmap is disposed in finally once its bytes are taken.
		if (image.getTransformer() != null && !image.getTransformer().isEmpty())
		{
			Transformer transformer = image.getTransformer();
            Holder<Integer> dpi = new Holder<Integer>(2);
			Rectangle2 bounds = imageSource.measure(dpi).copy();
            int dpiInt = dpi.value;
			transformer.fit(bounds.copy()).draw(bounds);
			Bitmap newBitmap = drawTransformed(bitmap, bounds.copy());
            try
            {
                MemoryStream stream = new MemoryStream();
                try {
                    scaleImage(newBitmap).save(stream, ImageFormats.formatPng());
                    bytes = stream.getBuffer();
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            }
            finally {
                if (newBitmap != null)
                    newBitmap.dispose();
            }

		}
		else if (ImageFormats.formatPng().equals(imageSource.getFormat())) {
            if (needsScaling(bitmap))
            {
                MemoryStream stream = new MemoryStream();
                try {
                    scaleImage(bitmap).save(stream, ImageFormats.formatPng());
                    bytes = stream.toByteArray();
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            }
            else
                bytes = image.getBytes();
        }
        else
        {
            MemoryStream stream = new MemoryStream();
            try {
                scaleImage(bitmap).save(stream, ImageFormats.formatPng());
                bytes = stream.toByteArray();
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        }		
		
		// The callback gets the PNG bytes and a name built from the pre-incremented imageCounter,
		// and its returned link goes through escapeUrl before it is put in the href.
		if (callback != null)
		{
			String link = callback.saveImage(bytes, 1, "svg_img" + ++imageCounter  + ".png");
			builder.append(" xlink:href=").append("\"").append(escapeUrl(link)).append("\"");
		}
		else
		{
			// Without a callback the PNG bytes are inlined as a base64 data URI.
			builder.append(" xlink:href=\"data:image/");
			builder.append("png");
			builder.append(";base64,");
			builder.append(StringUtils.join(MathConvert.toBase64(bytes), "\""));
		}
		
		// Width and height come from the element's size in user units, not from the bitmap's
		// pixels, so a downscaled bitmap still covers the same area.
		builder.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[] {FloatUtils.format(width, formatter), FloatUtils.format(height, formatter)}));
		builder.append("/>");
		return builder.toString();
	}

	/**
	 * Writes a group for one container. Its clip path goes to defs first, then the group tag is
	 * opened with its transform, clip and link. Each child is then rendered in order: layers open
	 * nested groups carrying class, mask, opacity and clip attributes, and other children go to
	 * their writer by type. Last come the deferred graphic-text shapes and, at depth 0, the page's
	 * annotations before the group is closed.
	 */
	private String renderContainer(Page page, Container container0, int depth) 
	{
		if (container0.getClip() != null && container0.getClip().getCount() != 0)
		{
			// The counter is incremented before the id is built. resolveClip below builds the id
			// again from the current clipCounter, so nothing that can increment the counter may be
			// moved between these two steps.
			this.clipCounter++;
			defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n",
					                             new Object[]{indent(depth + 1), idPrefix + this.clipCounter}));
			defsBuffer.append(renderShape(container0.getClip(), false, depth + 2, true));
			defsBuffer.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(depth + 1)}));
		}

		TagWriter writer = new TagWriter();
		writer.tag().indent(depth).open();
		// At depth 0 with page scaling on, a Matrix is created if the container has none, and the
		// container's own transform is changed by the scale. Example: a point at x = 612 ends up
		// near 816.
		if (depth == 0 && this.applyPageScale) {
			final float a = 1.3333F;
			container0.setTransform(container0.getTransform() != null ? container0.getTransform() : new Matrix());
			container0.getTransform().scale(a, a, 1);
			writer.transform(container0.getTransform());
		}
		else if (container0.getTransform() != null) {
			writer.transform(container0.getTransform());
		}
		boolean containerAlreadyClipped = false;
		String containerClipId = StringUtils.EMPTY;
		if (container0.getClip() != null && container0.getClip().getCount() != 0)
		{
            // One-element arrays serve as out parameters so resolveClip can return both the flag
            // and the id.
            boolean[] ccall = {containerAlreadyClipped};
            String[] cclip = {containerClipId};
			resolveClip(container0, writer, ccall, cclip);
            containerAlreadyClipped = ccall[0];
            containerClipId = cclip[0];
		}

        // Link type 0 with a non-empty target makes the group itself carry an xlink:href that
        // opens in the parent frame, and sets hasPointerLinks.
        if (container0.getLink() != null && container0.getLink().getType() == 0 && !StringUtils.isEmpty(container0.getLink().getTarget()))
        {
            this.hasPointerLinks = true;
            writer.
                    raw(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ", new Object[] { UrlEscaper.escape(container0.getLink().getTarget()) }))
            ;
        }

		writer.endOpen();

		// maskId holds the current mask, which applies to the layers that follow it. closeMaskTag
		// records that applyClipOnce has opened a clip group that must still be closed.
		String maskId = StringUtils.EMPTY;
		List<Shape> shapesForAddLast = new LinkedList<Shape>();
		boolean closeMaskTag = false;
        for (int i = 0; i < container0.getCount(); ++i) {
            Layer layer = (container0.getChild(i) instanceof Layer) ? (Layer) container0.getChild(i) : null;

            if (layer != null)
            {
                // A layer first closes any clip group that applyClipOnce opened for the children
                // before it.
                if (closeMaskTag) {
                    writer.tag().indent(depth).close();
                    closeMaskTag = false;
                }
                boolean isMaskContainer = false;
                // The && binds tighter than ||, so a layer is a mask when its Type attribute
                // equals "mask" in any case, or when its mask type is Mask. Its children are
                // rendered into a mask element in defs and must all be Containers, since each is
                // cast.
                if (layer.getAttributes().contains("Type") && "mask".equals(layer.getAttributes().get("Type").toLowerCase()) || layer.getMaskType() == MaskType.Mask) {
                    isMaskContainer = true;
                    if (!StringUtils.isEmpty(maskId))
                        writer.tag().indent(depth).close();
                    // maskCounter is pre-incremented, so each mask layer gets a new number
                    // combined with idPrefix.
                    maskId = StringUtils.format("", new Object[]{idPrefix, ++maskCounter});
                    defsBuffer.append(StringUtils.format("<mask id=\"{0}\">\n", new Object[]{maskId}));
                    for (int j = 0; j < layer.getCount(); ++j)
                    {
                        defsBuffer.append(renderContainer(page, (Container) layer.getChild(j), depth + 1));
                    }
                    defsBuffer.append("\n</mask>\n");
                }
                // The Shape children of a graphictext layer are also collected in
                // shapesForAddLast, so they are written again after all other children of this
                // container and paint above them.
                if (layer.getAttributes().contains("Type") && StringUtils.normalize(layer.getAttributes().get("Type")).equals("graphictext"))
                {
                    for (int j = 0;  j < layer.getCount(); ++j)
                        if (layer.getChild(j) instanceof Shape)
                            shapesForAddLast.add((Shape)layer.getChild(j));

                }
                String classNames = StringUtils.EMPTY;
                // A non-zero numeric blend mode wins over the mix-blend-mode attribute. The
                // normalized name serves both as the class name and as the CSS value; for example,
                // multiply gives a .multiply rule, which is added to styleBuffer only the first
                // time.
                if (layer.getAttributes().contains("mix-blend-mode") || layer.getBlendMode() != 0) {
                    String mode;
                    if (layer.getBlendMode() != 0)
                        mode = StringUtils.normalize(EnumUtils.fromCode(Effects.BlendMode.class, layer.getBlendMode()));
                    else
                        mode = StringUtils.normalize(layer.getAttributes().get("mix-blend-mode"));
                    if (!this.emittedClassNames.contains(mode)) {
                        this.emittedClassNames.add(mode);
                        String blendModeStyle = StringUtils.join(".", escapeCss(mode), "{ ", StringUtils.format("mix-blend-mode:{0}", new Object[]{TagWriter.escape(mode)}), "; }\n");
                        styleBuffer.append(blendModeStyle);
                    }

                    classNames = StringUtils.append(classNames, mode);
                }
                // The attribute's value is not read; its presence or isIsolated() adds the class
                // "isolated", joined with a leading space so it stays apart from any blend-mode
                // class.
                if (layer.getAttributes().contains("isolation") ||
                        layer.isIsolated())
                {
                    String type = "isolated";
                    if (!this.emittedClassNames.contains(type)) {
                        this.emittedClassNames.add(type);
                        String selector = StringUtils.join(".", type, "{ ", StringUtils.format("isolation:{0}", new Object[]{TagWriter.escape(type)}), "; }\n");
                        styleBuffer.append(selector);
                    }
                    classNames = StringUtils.append(classNames, StringUtils.join(" ", type));
                }


                writer.tag().indent(depth).open();

                if (!StringUtils.equals(classNames, StringUtils.EMPTY))
                    writer.raw(StringUtils.format(" class=\"{0}\"", new Object[]{TagWriter.escape(classNames)}));

                // Every layer after a mask layer in this container refers to that mask until a
                // later mask layer replaces maskId.
                if (!StringUtils.isEmpty(maskId))
                    writer.raw(StringUtils.format(" mask=\"url(#{0})\" ", new Object[]{maskId}));

                // Opacity is written only when it is set and differs from 1, using the plain
                // string form of the Float.
                if (layer.getOpacity() != null && layer.getOpacity() != 1)
                    writer.raw(StringUtils.format(" opacity=\"{0}\" ", new Object[]{layer.getOpacity()}));

                // containerAlreadyClipped means resolveClip did not put the clip on the
                // container's own tag, so each layer group and each applyClipOnce group carries it
                // instead.
                if (containerAlreadyClipped && container0.getClip() != null && container0.getClip().getCount() != 0)
                    writer.raw(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{containerClipId}));

                writer.endOpen();
                // The children of a mask layer are already in defs, so they are not rendered in
                // the body; continue also skips the type dispatch below for this child.
                if (isMaskContainer)
                    continue;

                // Children of an ordinary layer are rendered one level deeper, and each must be a
                // Container, since it is cast.
                for (int j = 0; j < layer.getCount(); ++j)
                {
                    writer.raw(renderContainer(page, (Container) layer.getChild(j), depth + 1));
                }

            }
            // Dispatch tries Path, Shape, Polyline, Text, Container and then ImageElement; the
            // first type that matches wins, so a subtype of a later type is handled by the earlier
            // branch.
            Path path = TypeChecks.<Path>as(container0.getChild(i), Path.class);
            if (path != null)
            {
                boolean[] ccall = {closeMaskTag};
                // Before the first non-layer child, and again after each layer, this opens one
                // group carrying the deferred clip and records in closeMaskTag that it is open.
                applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                closeMaskTag = ccall[0];
                // The child's index is passed on because pathData treats index 0 differently from
                // the others.
                writer.raw(renderPath(i, path, depth + 1));
            }
            else
            {
                Shape shape = TypeChecks.<Shape>as(container0.getChild(i), Shape.class);
                if (shape != null)
                {
                    boolean[] ccall = {closeMaskTag};
                    applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                    closeMaskTag = ccall[0];
                    writer.raw(renderShape(shape,true, depth + 1, false));
                }
                else
                {
                    Polyline polyline = TypeChecks.<Polyline>as(container0.getChild(i), Polyline.class);
                    if (polyline != null)
                    {

                        boolean[] ccall = {closeMaskTag};
                        applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                        closeMaskTag = ccall[0];
                        writer.raw(renderPolyline(page, polyline, depth + 1));
                    }
                    else
                    {
                        Text text = TypeChecks.<Text>as(container0.getChild(i), Text.class);
                        if (text != null)
                        {
                            boolean[] ccall = {closeMaskTag};
                            applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                            closeMaskTag = ccall[0];
                            writer.raw(renderText(page, text, depth + 1));
                        }
                        else
                        {
                            Container container = TypeChecks.<Container>as(container0.getChild(i), Container.class);
                            if (container != null)
                            {
                                boolean[] ccall = {closeMaskTag};
                                applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                                closeMaskTag = ccall[0];
                                writer.raw(renderContainer(page, container, depth + 1));
                            }
                            else
                            {
                                ImageElement image = TypeChecks.<ImageElement>as(container0.getChild(i), ImageElement.class);
                                if (image != null)
                                {
                                    boolean[] ccall = {closeMaskTag};
                                    applyClipOnce(writer, depth, containerAlreadyClipped, containerClipId, ccall);
                                    closeMaskTag = ccall[0];
                                    // depth is passed unchanged because renderLinkedImage adds the
                                    // extra level for the image and its anchor itself.
                                    renderLinkedImage(writer, image, depth);
                                }

                                // This closes the layer's group, in the branch reached when the
                                // child matched none of the types tried before Container.
                                if (layer != null)
                                    writer.tag().indent(depth).close();
                            }
                        }
                    }
                }
            }
        }
        // Closes the clip group opened by applyClipOnce if the last children left it open.
        if (closeMaskTag)
        {
            writer.tag().indent(depth).close();
            closeMaskTag = false;
        }

        // After a mask layer has been seen, one more tag is closed at this depth when the children
        // are done.
        if (!StringUtils.isEmpty(maskId))
            writer.tag().indent(depth).close();

        // The deferred graphic-text shapes are written after every other child but before the
        // annotations, so they paint above the rest of the container.
        for (Shape shape: shapesForAddLast)
            writer.raw(renderShape(shape, true, depth + 1, false));

        // Annotations are added only to top-level containers and only for pageIndex; tryGet fills
        // the out array when the key is present.
        if (depth == 0 && annotationsByPage.size() > 0)
        {
            List[] out0 = {null};
            boolean found = annotationsByPage.tryGet(pageIndex, out0);
            List<Annotation> annotations = out0[0];
            if (found)
            {
                for (Annotation annotation : annotations)
                {
                    writer.raw(renderAnnotation(annotation, depth + 1));
                }
            }
        }
        writer.tag().indent(depth).close();
        return writer.build();
	}
	
	/**
	 * Does nothing when the clip is not deferred or a clip group is already open; otherwise opens
	 * a group that refers to containerClipId and marks it open through the out array.
	 */
	private void applyClipOnce(TagWriter writer, int depth, boolean containerAlreadyClipped, String containerClipId, boolean[] closeMaskTag)
	{
		if (containerAlreadyClipped && !closeMaskTag[0])
		{

			writer.tag().indent(depth).open();
			writer.raw(StringUtils.format(" clip-path=\"url(#{0})\" ", new Object[]{containerClipId}));
			writer.endOpen();
			closeMaskTag[0] = true;
		}
	}

	/**
	 * Writes a path with fixed black stroke width 1 and no fill attribute, so the SVG default fill
	 * applies to it.
	 */
	private static String renderPath(int idx, Path path, int depth)
	{
		CharBuffer buffer = new CharBuffer(StringUtils.format("\n{0}<path d=\"", new Object[]{indent(depth)}));
		buffer.append(StringUtils.join(pathData(idx, path), "\""));

		buffer.append(" stroke=\"black\" stroke-width=\"1\"");
		buffer.append(" />\n");
		return buffer.toString();

	}
	
	/**
	 * With a link of type 0 and a non-empty target, the image is wrapped in an anchor opening in a
	 * new window, and depth is incremented so the anchor sits one level deeper. Both branches
	 * render the image at depth + 1.
	 */
	private void renderLinkedImage(TagWriter writer, ImageElement image, int depth)
	{

		boolean hasLink = (image.getLink() != null && image.getLink().getType() == 0 &&
				           !StringUtils.isEmpty(image.getLink().getTarget()));
		if (hasLink)
		{
			depth++;
            writer.tag();
            writer.indent(depth).anchor("");
            writer.raw(StringUtils.format(" xlink:href=\"{0}\" target=\"_blank\" ",
                    new Object[]{UrlEscaper.escape(image.getLink().getTarget())}));
            writer.endOpen();

            writer.raw(renderImage(image, depth + 1));

            writer.tag();
            writer.indent(depth).endAnchor();
        }
        else
        {
            writer.raw(renderImage(image, depth + 1));
        }
    }
	
	/**
	 * Reset in renderPage's finally; renderContainer and renderShape pre-increment it, and each
	 * new value names one clipPath.
	 */
	private int clipCounter = 0;
	/**
	 * Set by renderPage before any container is rendered; clip and mask ids depend on it.
	 */
	private String idPrefix;
	/**
	 * Set by any link written to a group or shape; renderPage then adds the pointer-cursor CSS
	 * rule.
	 */
	private boolean hasPointerLinks = false;
	/**
	 * Collects clip paths, masks, gradients and patterns during the body pass. Its length plus one
	 * also serves as the id of each new gradient or pattern.
	 */
	private StringBuilder defsBuffer = new StringBuilder();
	private StringBuilder styleBuffer = new StringBuilder();

	/**
	 * If the container has any Layer child, the clip is deferred, with flag true and id idPrefix
	 * plus clipCounter, so layers and applyClipOnce apply it. Otherwise clip-path is written on
	 * the container tag at once. The loop does not stop early, but every Layer child sets the same
	 * two values.
	 */
	private void resolveClip(Container container0, TagWriter writer, boolean[] containerAlreadyClipped, String[] containerClipId)
	{
		containerAlreadyClipped[0] = false;
		containerClipId[0] = StringUtils.EMPTY;
		for (int i = 0; i < container0.getCount(); ++i)
		{
			if (TypeChecks.<Layer>is(container0.getChild(i), Layer.class))
			{
				containerAlreadyClipped[0] = true;
				containerClipId[0] = StringUtils.join(idPrefix, IntFormat.format(this.clipCounter));
			}
		}
		
		if (!containerAlreadyClipped[0])
		{
			writer.raw(StringUtils.
					format(" clip-path=\"url(#{0})\" ",
							new Object[]{StringUtils.join(idPrefix, IntFormat.format(this.clipCounter))}));
		}
	}

    // Y coordinates are passed through unchanged.
    private static float normalizeLength(Page page, float value) {
        return value;
    }

    /**
     * Builds the data for one cubic segment from its start, two control points and end. It passes
     * index != 0 so the writer can treat the first element of a sequence differently from the ones
     * after it.
     */
    private static String pathData(int index, Path path) {
        TagWriter w = new TagWriter();
        w.path(path.getData().getStart().getVertex(),
               path.getData().getControl1().getVertex(),
               path.getData().getControl2().getVertex(),
               path.getData().getEnd().getVertex(),
               index != 0);
        return w.build();
    }

	/**
	 * Writes a polyline with fixed black stroke width 1; the points come from polylinePoints.
	 */
	private static String renderPolyline(Page page, Polyline polyline, int depth) {
			String s = StringUtils.format("\n{0}<polyline points=\"{1}", new Object[]{indent(depth), polylinePoints(page, polyline)});
			s = StringUtils.append(s, "\"");
			s = StringUtils.append(s, " stroke=\"black\" stroke-width=\"1\"");
			s = StringUtils.append(s, " />\n");
			return s;
	}

	/**
	 * Each point is written as x,y followed by a comma, so the list ends with a comma; points
	 * (1,2) and (3,4) give "1,2,3,4," under this formatter.
	 */
	private static String polylinePoints(Page page, Polyline polyline) {
		CharBuffer buffer = new CharBuffer("");
		for (int i = 0; i < polyline.getPoints().size(); ++i) {
			Vertex vertex = ((Vertex) polyline.getPoints().get(i)).getVertex();
			buffer.append(StringUtils.format("{0},{1},",
					new Object[]{FloatUtils.format(vertex.getX(), formatter), FloatUtils.format(normalizeLength(page, vertex.getY()), formatter)}));
		}
		return buffer.toString();
	}


	/**
	 * Only the first point of the element at index 0 becomes a moveTo; every other point,
	 * including the first point of later elements, becomes a lineTo, so the elements of a group
	 * join into one subpath. Example: indices 0 and 1 with two points each give one move and three
	 * lines.
	 */
	private static String pathFromPoints(int idx, Polyline polyline) {
		TagWriter path = new TagWriter();
		for (int i = 0; i < polyline.getPoints().size(); ++i) {
			Vertex vertex = ((Vertex) polyline.getPoints().get(i)).getVertex();
			if (idx == 0 && i == 0)
				path.moveTo(vertex.getVertex());
			else
				path.lineTo(vertex.getVertex());
		}
		return path.build();
	}
	
	/**
	 * Wraps the annotation position in a temporary Shape with a single PathGroup and renders it
	 * with showPath false, so no stroke or fill attributes are written.
	 */
	private String renderAnnotation(Annotation annotation, int depth) {
		Shape shape = new Shape();
		shape.setId(annotation.getId());
		PathGroup group0 = new PathGroup();
		shape.setGroup(group0);
		group0.setItems(new Vertex[] {annotation.getPosition() } );

		return renderShape(shape, false, depth + 1, false);
	}

	/**
	 * Writes one path element. An anchor goes first for links of type 0, then id, clip-rule for
	 * clip shapes, the transform, the clip reference and the path data. When showPath is set,
	 * stroke, fill and opacity follow. Clip shapes are rendered by calling this method again with
	 * isClip true, and their output goes to defs.
	 */
	private String renderShape(Shape shape, boolean showPath, int depth, boolean isClip)
	{
		CharBuffer buffer = new CharBuffer("");
        boolean isLink = (shape.getLink() != null &&
                shape.getLink().getType() == 0 &&
                !StringUtils.isEmpty(shape.getLink().getTarget()));
        if (isLink)
        {
            hasPointerLinks = true;
            buffer.append(
                    StringUtils.format("\n{0}<a xlink:href=\"{1}\" target=\"_parent\" >", new Object[]{indent(depth), resolveLinkTarget(shape.getLink())}));
        }
		buffer.append(StringUtils.format("\n{0}<path id=\"{1}\" ", new Object[] { indent(depth), shape.getId() }));

		if (isClip)
			buffer.append(" clip-rule=\"evenodd\"");
		
		// A new Matrix is set on the shape when it has none, so the check below always passes and
		// every path gets a transform attribute.
		shape.setTransform(shape.getTransform() != null ? shape.getTransform() : new Matrix());

		if (shape.getTransform() != null) {
			buffer.append(StringUtils
					.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
							new Object[] {
									FloatUtils.format(shape.getTransform()
											.getA(), formatter),
									FloatUtils.format(shape.getTransform()
											.getB(), formatter),

									FloatUtils.format(shape.getTransform()
											.getC(), formatter),
									FloatUtils.format(shape.getTransform()
											.getD(), formatter),
									FloatUtils.format(shape.getTransform()
											.getE(), formatter),
									FloatUtils.format(shape.getTransform()
											.getF(), formatter) }));
		}
		
		// The shape's own clip goes to defs, with the pre-incremented clipCounter in its id; a
		// clip shape that has a clip of its own recurses again.
		if (shape.getClip() != null && shape.getClip().getCount() != 0)
		{
			this.clipCounter++;
			buffer.append(StringUtils.format(" clip-path=\"url(#{0})\" ",
					new Object[]{idPrefix + this.clipCounter}));
			defsBuffer.append(StringUtils.format("{0}<clipPath  id=\"{1}\">\n",
					new Object[]{indent(depth + 1), idPrefix + this.clipCounter}));
			defsBuffer.append(renderShape(shape.getClip(), false, depth + 2, true));
			defsBuffer.append(StringUtils.format("{0}</clipPath>\n", new Object[]{indent(depth + 1)}));

		}
				
		buffer.append("");
		
		// PathGroup children are numbered by their index within the group; other children are
		// numbered by their index within the shape; pathData and pathFromPoints give index 0 its
		// first-segment handling.
		for (int i = 0; i < shape.getCount(); ++i)
		{	
			PathGroup group0 = TypeChecks.<PathGroup>as(shape.getChild(i), PathGroup.class);
			if (group0 != null)
			{
				for (int j = 0; j < group0.getCount(); j++)
				{					
					if (group0.getChild(j) instanceof Path)
					{
						buffer.append(pathData(j, (Path)group0.getChild(j)));
					}
					if (group0.getChild(j) instanceof Polyline)
					{
						buffer.append(pathFromPoints(j, (Polyline)group0.getChild(j)));
					}
				}
				if (group0.isEmpty()) {
					buffer.append("");
				}
			}
			else 
			{
				if (shape.getChild(i) instanceof Path) {
					buffer.append(pathData(i, (Path) shape.getChild(i)));
				}
				if (shape.getChild(i) instanceof Polyline) {
					buffer.append(pathFromPoints(i, (Polyline) shape.getChild(i)));
				}
			}
		}
		buffer.append("\"");
		
		// Clip and annotation shapes pass false and get no paint attributes; sA and fA start at
		// fully opaque.
		if (showPath)
		{
			float sA = 1.0f;
			float fA = 1.0f;

			if (shape.getStroke() != null)
			{
				if (shape.getStroke().getPaint() != null)
				{
					SolidPaint paint = TypeChecks.<SolidPaint>as(shape.getStroke().getPaint(), SolidPaint.class);
					if (paint != null && paint.getColor() != null)
					{
						buffer.append(StringUtils.join(" stroke=\"#",
								               ColorFormat.hex((paint.getColor().getRed())),
                                               ColorFormat.hex(paint.getColor().getGreen()),
                                               ColorFormat.hex(paint.getColor().getBlue()) ,
                                               "\""));


						// Alpha is divided by 255; for example, alpha 128 gives a stroke opacity
						// of about 0.502.
						if (paint.getColor().getAlpha() != 1)
                            sA = paint.getColor().getAlpha() / 255.f;
					}
					else if(TypeChecks.<GradientPaint>is(shape.getStroke().getPaint(),GradientPaint.class))
					{
						GradientPaint gp = TypeChecks.<GradientPaint>as(shape.getStroke().getPaint(), GradientPaint.class);
						addLinearGradient(gp, buffer, " stroke=\"url(#{0})\"");

					}
					else if(TypeChecks.<RasterFill>is(shape.getStroke().getPaint(), RasterFill.class)
							|| TypeChecks.<PatternPaint>is(shape.getStroke().getPaint(), PatternPaint.class))
					{
						addPattern(shape, shape.getStroke().getPaint(), buffer, " stroke=\"url(#{0})\"");
					}
				
				}
				
				// The width goes through StringUtils.format directly rather than through the
				// shared formatter.
				buffer.append(StringUtils.format(" stroke-width=\"{0}\"", new Object[]{shape.getStroke().getWidth()}));
				// Cap code 1 gives square and 2 gives round; any other code writes nothing, so
				// SVG's default butt cap applies.
				switch (shape.getStroke().getCap())
		        {			
					case 1:
						buffer.append(" stroke-linecap=\"square\"");
						break;
					case 2:
						buffer.append(" stroke-linecap=\"round\"");
						break;
					default:
		        }
				// Join codes map as 0 to miter, 1 to bevel, 2 to round and 3 to miter-clip; any
				// other code writes no attribute.
				switch (shape.getStroke().getJoin()) {

					case 1:
						buffer.append(" stroke-linejoin=\"bevel\"");
						break;
					case 0:
                        buffer.append(" stroke-linejoin=\"miter\"");
						break;
					case 3:
                        buffer.append(" stroke-linejoin=\"miter-clip\"");
						break;
					case 2:
                        buffer.append(" stroke-linejoin=\"round\"");
                        break;
                    default:
				}
				
				// Dash values are joined with commas, so a two-entry array of 3 and 2 comes out as
				// 3,2 in MathConvert's text form.
				if (ArrayUtils.wrap(shape.getStroke().getDashArray()).getLength() > 0)
				{
					buffer.append(" stroke-dasharray=\"");
					for (int i = 0; i < ArrayUtils.wrap(shape.getStroke().getDashArray()).getLength(); ++i)
					{
						if (i > 0)
							buffer.append(",");
						buffer.append(MathConvert.toText(shape.getStroke().getDashArray()[i]));
					}
					buffer.append("\"");
				}				
			}			
			else
			{
				// A shape with no stroke gets stroke none explicitly rather than the default.
				buffer.append(" stroke=\"none\"");
			}
			if (shape.getFill() != null)
			{
				if (shape.getFill() instanceof SolidPaint)
				{
					// A solid fill writes its RGB as hex; its alpha turns into fA the same way as
					// for the stroke. Fill-rule code 0 gives evenodd and 1 gives nonzero; any
					// other code writes none.
					buffer.append(StringUtils.format(" fill=\"#{0}{1}{2}\"",
							new Object[]{
							ColorFormat.hex(((SolidPaint)shape.getFill()).getColor().getRed()),
                            ColorFormat.hex(((SolidPaint)shape.getFill()).getColor().getGreen()),
                            ColorFormat.hex(((SolidPaint)shape.getFill()).getColor().getBlue())}));
					if (((SolidPaint)shape.getFill()).getColor().getAlpha() != 1)
					{
						fA = ((SolidPaint)shape.getFill()).getColor().getAlpha() / 255.f;
					}
					switch (shape.getFillRule()) {
                        case 0:
                            buffer.append(" fill-rule=\"evenodd\"");
                            break;
                        case 1:
                            buffer.append(" fill-rule=\"nonzero\"");
                            break;
                        default:
					}
				}
				else if(shape.getFill() instanceof GradientPaint)
				{
					// A gradient fill reuses addLinearGradient with a fill format; raster and
					// pattern fills go to addPattern. A fill of any other type writes no fill
					// attribute.
					GradientPaint gp = TypeChecks.<GradientPaint>as(shape.getFill(), GradientPaint.class);
					addLinearGradient(gp,buffer, " fill=\"url(#{0})\"");
				}
				else if( shape.getFill() instanceof RasterFill
						|| shape.getFill() instanceof PatternPaint)
				{
					addPattern(shape, shape.getFill(), buffer, " fill=\"url(#{0})\"");
				}
			}
			else
			{
				// A missing fill writes fill none.
				buffer.append(" fill=\"none\"");
			}
			// When stroke and fill opacity match and are not 1, a single opacity attribute is
			// written. Example: both alphas 128 give opacity about 0.502, while stroke alpha 255
			// with fill alpha 128 gives only fill-opacity.
			if (FloatUtils.approxEquals(sA, fA) && !FloatUtils.approxEquals(fA, 1.0f))
			{
				buffer.append(StringUtils.format(" opacity=\"{0}\"", new Object[]{fA}));
			}
			else
			{
				if (!FloatUtils.approxEquals(sA, 1.0f))
				{
					buffer.append(StringUtils.format(" stroke-opacity=\"{0}\"", new Object[]{FloatUtils.format(sA, formatter)}));
				}
				
				if (!FloatUtils.approxEquals(fA, 1.0f))
				{
					buffer.append(StringUtils.format(" fill-opacity=\"{0}\"", new Object[]{FloatUtils.format(fA, formatter)}));
				}
			}
			
			// A fully transparent fill stops the shape from catching pointer events.
			if (fA == 0)
				buffer.append(" pointer-events=\"none\"");				
		}
		
		buffer.append(" />");
        if (isLink)
            buffer.append(StringUtils.format("", new Object[]{indent(depth)}));

		return buffer.toString();
	}

	/**
	 * The id is defsBuffer's length plus one, written in decimal, and is taken before the gradient
	 * itself is appended. Defs only grow during a render, so each later gradient or pattern gets a
	 * larger id; with 240 characters in defs, the id is 241.
	 */
	private void addLinearGradient(GradientPaint gradient, CharBuffer buffer, String fillTagFormat)
	{
		String id = IntFormat.format(this.defsBuffer.length() + 1);


		StringBuilder gradientBuffer = new StringBuilder();
		gradientBuffer.append(indent(1)).append("<linearGradient gradientUnits=\"userSpaceOnUse\" ");

		if (gradient.getTransform() != null) {
			gradientBuffer.append(StringUtils
					.format(" transform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
							new Object[] {
									FloatUtils.format(gradient.getTransform()
											.getA(), formatter),
									FloatUtils.format(gradient.getTransform()
											.getB(), formatter),

									FloatUtils.format(gradient.getTransform()
											.getC(), formatter),
									FloatUtils.format(gradient.getTransform()
											.getD(), formatter),
									FloatUtils.format(gradient.getTransform()
											.getE(), formatter),
									FloatUtils.format(gradient.getTransform()
											.getF(), formatter) }));
		}
 		// Explicit start and end points are used when both are non-empty; otherwise the gradient's
 		// bounds give x, y, right and top.
 		if (!gradient.getStart().isEmpty() && !gradient.getEnd().isEmpty())
		{
			gradientBuffer.append(StringUtils.format(
				"",
					 new Object[] {id,
					 FloatUtils.format(gradient.getStart().getX(),formatter),
					 FloatUtils.format(gradient.getStart().getY(), formatter),
					 FloatUtils.format(gradient.getEnd().getX(), formatter),
					 FloatUtils.format(gradient.getEnd().getY(), formatter)	}));
			
		}
		else
		{
			gradientBuffer.append(StringUtils.format(
				"",
						new Object[]{
								id,
								FloatUtils.format(gradient.getBounds().getX(), formatter),
								FloatUtils.format(gradient.getBounds().getY(), formatter),
								FloatUtils.format(gradient.getBounds().getRight(),formatter),
								FloatUtils.format(gradient.getBounds().getTop(), formatter)
						}));

		}
 		
 		// Without a stop list, a two-stop gradient is built from the start color at 0% and the end
 		// color at 100%. Stop colors lose their alpha, because colorToHex writes only RGB.
 		if (gradient.getStops() == null)
 		{
 			gradientBuffer.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"0%\"/>",
 	 					new Object[]{colorToHex(gradient.getStartColor())}));	
 			gradientBuffer
 	 			.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"100%\"/>", new Object[]{colorToHex(gradient.getEndColor())}));

 		}
 		else 
 		{
			for (GradientStop stop: gradient.getStops())
			{
				// The offset is scaled to a whole percent; for example, 0.42 becomes 42%.
				gradientBuffer.append(StringUtils.format("<stop stop-color=\"{0}\" offset=\"{1}%\"/>",
						new Object[]{colorToHex(stop.getColor()), (int)MathUtils.round(stop.getOffset() * 100)}));
			}
 		}
		gradientBuffer.append(StringUtils.format("\n{0}</linearGradient>", new Object[]{indent(1)}));
		
		defsBuffer.append(StringUtils.concat(gradientBuffer, "\n"));
		buffer.append(StringUtils.format(fillTagFormat, new Object[]{id}));


	}
	
	/**
	 * A RasterFill is first rendered into a PatternPaint limited to the shape's bounds; any other
	 * fill is cast to PatternPaint. The image size is read from the PNG bytes. The tile is the
	 * shape's bounds for a rasterized fill whose result has type 4, and the image's own size in
	 * every other case.
	 */
	private void addPattern(Shape shape, Paint fill, CharBuffer buffer, String fillTagFormat)
	{
		RasterFill rasterFill = TypeChecks.<RasterFill>as(fill, RasterFill.class);
		Rectangle2 shapeBounds = new BoundsCalculator().measure(shape);

		PatternPaint result  = rasterFill != null ? rasterizePattern(rasterFill, shapeBounds) :
                (PatternPaint) fill;


		ImageInfo imageInfo = ImageProbe.probe(result.getBytes());
		Rectangle2 imageBounds = new Rectangle2(0, 0, imageInfo.getWidth(), imageInfo.getHeight());

		Rectangle2 patternBounds = ((rasterFill != null && result.getType() == 4) ?
				shapeBounds : imageBounds);

		// Ids come from defsBuffer's length plus one, as in addLinearGradient, so gradients and
		// patterns share one growing series of ids.
		String id = String.valueOf(defsBuffer.length() + 1);
		StringBuilder gradientBuffer = new StringBuilder();

        gradientBuffer.append(indent(1)).append("<pattern");

        if (result.getTransform() != null) {
            gradientBuffer.append(StringUtils
                    .format(" patternTransform=\"matrix({0} {1} {2} {3} {4} {5})\" ",
                            new Object[] {
                                    FloatUtils.format(result.getTransform().getA(), formatter),
                                    FloatUtils.format(result.getTransform().getB(), formatter),

                                    FloatUtils.format(result.getTransform().getC(), formatter),
                                    FloatUtils.format(result.getTransform().getD(), formatter),
                                    FloatUtils.format(result.getTransform().getE(), formatter),
                                    FloatUtils.format(result.getTransform().getF(), formatter) }));
        }

        gradientBuffer.append(StringUtils.format( " id=\"{0}\" x=\"0\" y=\"0\" width=\"{1}\" height=\"{2}\" patternUnits=\"userSpaceOnUse\">",
                        new Object[]{
                                id,
                                FloatUtils.format(patternBounds.getWidth(),formatter),
                                FloatUtils.format(patternBounds.getHeight(), formatter)
                        }));

        gradientBuffer.append(StringUtils.format("\n{0}<image ",new Object[]{indent(2)}));

        gradientBuffer.append("");

        // The image inside the pattern always keeps its probed pixel size, even when the tile is
        // sized to the shape bounds.
        gradientBuffer.append(StringUtils.format(" width=\"{0}\" height=\"{1}\"", new Object[] { FloatUtils.format(imageBounds.getWidth(), formatter), FloatUtils.format(imageBounds.getHeight(), formatter) }));

        if (callback != null) {
            // Saved under the same svg_imgN.png series as the images rendered by renderImage.
            String link = callback.saveImage(result.getBytes(), 1, "svg_img" + ++imageCounter + ".png");
            gradientBuffer.append(" xlink:href=").append("\"").append(escapeUrl(link)).append("\"");
        } else {
            gradientBuffer.append(" xlink:href=\"data:image/");
            gradientBuffer.append("png");
            gradientBuffer.append(";base64,");
            gradientBuffer.append(MathConvert.toBase64(result.getBytes()) + "\"");
        }

		gradientBuffer.append("/>");
		gradientBuffer.append(StringUtils.format("\n{0}</pattern>", new Object[] {indent(1) })).append("\n");
		defsBuffer.append(gradientBuffer);
		buffer.appendFormat(fillTagFormat, id);

	}
	
	/**
	 * Builds '#' followed by ColorFormat.hex of red, green and blue in that order; alpha is
	 * dropped.
	 */
	private static String colorToHex(Color refColor)
	{
		return StringUtils.
				append(StringUtils.
				append(StringUtils.
				append("#", ColorFormat.hex(refColor.getRed()))
				             , ColorFormat.hex(refColor.getGreen()))
				             , ColorFormat.hex(refColor.getBlue()));
	}
	
	/**
	 * Allocates an array of the stream's stated length and fills it with one read call; the reader
	 * is disposed in finally.
	 */
	private byte[] readAllBytes(StreamSource stream) {
		byte[] bytes = new byte[stream.getLength()];
		ByteReader reader = stream.openStream();
        try {
            reader.read(bytes, 0, bytes.length);
        } finally {
            if (reader != null)
                reader.dispose();
        }
		return bytes;
	}

	private static PatternPaint rasterizePattern(final RasterFill pattern, Rectangle2 bounds) {
		// Rendering is limited to the part of the pattern's clip that lies inside the shape
		// bounds.
		Rectangle2 clipBounds = new BoundsCalculator().measure(pattern.getClip());
		clipBounds.intersect(bounds);

		// The raster size is rounded up, so a 10.2 by 5.7 area gives an 11 by 6 target.
		RasterTarget target = new RasterTarget((int)Math.ceil(clipBounds.getWidth()),
				(int)Math.ceil(clipBounds.getHeight()));

		Drawable document = (Drawable) Renderables.toDocument(pattern);
		try {
			// The matrix is read before the shift below is concatenated, so the result keeps the
			// document's own transform.
			Matrix matrix = Transforms.toMatrix(document.getMatrix());
			// A positive left or top is shifted to the origin so the clipped area lands at pixel
			// (0, 0) of the target; zero or negative offsets are left alone.
			document.concat(new Affine(1, 0, 0, 1, clipBounds.getLeft() > 0 ? -clipBounds.getLeft() : 0,
					clipBounds.getTop() > 0 ? -clipBounds.getTop() : 0));

			Renderer renderer = new Renderer(target);
			try {
				renderer.getCanvas().draw(document, 0, 0, target.getWidth(), target.getHeight());
			} finally {
				if (renderer != null)
					renderer.dispose();
			}
			PatternPaint result = new PatternPaint(target.getImage());
			result.setFormat(ImageFormats.formatPng());
			result.setTransform(matrix);
			// The same offset is added back on the pattern's transform so the tile lands where the
			// clipped area was; for left 30 and top 0, the drawing moves by minus 30 and the tile
			// by plus 30.
			result.getTransform().appendTransform(new Matrix(
					1, 0, 0,
					1,  clipBounds.getLeft() > 0 ?  clipBounds.getLeft() : 0,
						clipBounds.getTop() > 0 ? clipBounds.getTop() : 0), 0);
			result.setType(pattern.getType());

			return result;
		} finally {
			if (document != null)
				document.dispose();
		}
	}
	
	private String renderText(final Page page, Text text, int depth) {

		if (!embeddedFonts.contains(text.getFont()))
		{
			styleBuffer.append("@font-face {");
			styleBuffer.append(StringUtils.format("font-family:'{0}';\n", new Object[]{escapeCss(text.getFont().getName())}));
			
			if (callback != null)
			{
				byte[] data = readAllBytes(text.getFont().getFontData().getStream());
				String link = callback.saveNamed(data, "svg_font" + ++fontCounter + "");
				styleBuffer.append(StringUtils.format("src: url(\"{0}\");\n", new Object[]{link}));
			}
			else
			{
				styleBuffer.append(
	                     StringUtils.format("src: url(\"data:font/truetype;charset=utf-8;base64,{0}\");\n",
	                                        new Object[]{MathConvert.toBase64(readAllBytes(text.getFont().getFontData().getStream()))}));
			}
			styleBuffer.append("}\n");
			embeddedFonts.add(text.getFont());
		}
		
		String cl = StringUtils.clean(text.getText().replaceAll("", String.valueOf('\u00A0')).trim());

		// Done after cleaning, so a text that is cleaned down to a single combining mark still
		// gets its leading space.
		cl = padCombiningMark(cl);
		TagWriter writer = new TagWriter();
		writer.tag().indent(depth);
		boolean hasLink = false;
		if (text.getLink() != null &&
				text.getLink().getType() == 7 &&
            !StringUtils.isEmpty(text.getLink().getTarget())) {

			hasLink = true;
			String urlTarget = UrlEscaper.escape(text.getLink().getTarget());
			// When the target equals the link's own id, it is made into a per-page file name; for
			// target and id 5 the href becomes $targetFileName$_5.svg.
			if (StringUtils.equals(text.getLink().getTarget(), IntFormat.format(text.getLink().getId())))
				urlTarget = StringUtils.format("$targetFileName$_{0}.svg", new Object[]{urlTarget});
			depth++;
			writer.anchor("");
			writer.raw(StringUtils.format(" xlink:href=\"{0}\" target=\"_parent\" ",
					new Object[]{urlTarget}));
			writer.endOpen().tag().indent(depth);
		}

		if (text.getLink() != null &&
				text.getLink().getType() == 0 &&
				!StringUtils.isEmpty(text.getLink().getTarget())) {
			hasLink = true;
			depth++;
			writer.anchor("");
			writer.raw(StringUtils.format(" xlink:href=\"{0}\" target=\"_blank\" ",
					new Object[]{UrlEscaper.escape(text.getLink().getTarget())}));
			writer.endOpen().tag().indent(depth);
		}

		writer.beginText();
		// A Matrix is created when the text has none, so the check below always passes and a
		// transform is always written.
		text.setTransform(text.getTransform() != null ? text.getTransform() : new Matrix());
		if (text.getTransform() != null)
			writer.transform(text.getTransform());
		
		// Without glyph positions a single starting x is written; with them, textPositions gives
		// the list. The y value follows.
		writer.x("", (text.getPositions()==null) ?
					  FloatUtils.format(text.getSize().getX(), formatter) :
				      StringUtils.format(textPositions(text), new char[] {}))
		      .attr("", normalizeLength(page, text.getSize().getY()) );


        StyleWriter style = writer.style();
        style.setFill(text.getFill());
        // With families, they are written together with the font size; otherwise the family is set
        // to the raw value none.
        if (!text.getFamilies().isEmpty())
            style.setFamilies(text.getFamilies(), text.getFontSize());
        else
            style.setFamilyRaw("none");

        style.setFontName(text.getFont().getName());

		if (text.getFont().isItalic())
            style.setItalic("italic");

		if (text.getFont().isBold())
            style.setBold("bold");

        style.beginAttrs().
		      attr("font-size", text.getFont().getSize()).
              endOpen().setClass(cl).close();

		if (hasLink)
		{
			// depth goes back to its value before the anchor was opened, and the closing tag is
			// written at that level.
			depth--;
			writer.tag().indent(depth).raw("");
		}

        return writer.build();
	}

	// Writes characters that would end a CSS string or the style block as CSS hex escapes.
	private static String escapeCss(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (ch < 0x20 || ch == 0x7f || ch == '\'' || ch == '"' || ch == '\\'
					|| ch == '<' || ch == '>' || ch == '&' || ch == ']')
				sb.append('\\').append(Integer.toHexString(ch)).append(' ');
			else
				sb.append(ch);
		}
		return sb.toString();
	}

	// A lone combining mark gets a leading space to attach to.
	private String padCombiningMark(String text)
	{
		// Only a one-character string in the range U+0300 to U+036F is padded; for example, U+0301
		// alone becomes a space followed by U+0301.
		if (text.length() == 1)
		{
			char intValue = text.charAt(0);
			if (intValue >= '\u0300' && intValue <= '\u036f') {
				text = StringUtils.join(" ", text);
			}
		}
		return text;
	}
	
	/**
	 * Moves x forward by each glyph's advance, where a spacing of -1 means the font's glyph width
	 * is used instead. Each non-whitespace character gets one position, and a run of whitespace
	 * gets one position at its start. Example: "a b" starting at 10, with glyph widths of 5 and no
	 * explicit spacing, gives " 10 15 20".
	 */
	private static String textPositions(final Text text)
	{
		String chars = text.getText();
		float textStart = text.getSize().getX();
		float x = textStart;
		StringBuilder sb = new StringBuilder();
		GlyphSpacing spacing = new GlyphSpacing(text.getPositions(), text.getText().length());
		for (int i = 0, count = spacing.getCount(); i < count && i < chars.length(); i++)
		{
			if (Character.isWhitespace(chars.charAt(i)))
			{
				if (!sb.toString().equalsIgnoreCase(""))
					sb.append(" " + FloatUtils.format(x, formatter));
				// Consumes the whole whitespace run here, so the x written next is the position of
				// the first character after it.
				while (i < chars.length() && Character.isWhitespace(chars.charAt(i)))
				{
					float glyphWidth = text.getFont().getGlyph(CharCodes.toCode(chars.charAt(i))).getX();
					float advance = spacing.getSpacing(i);
					x += FloatUtils.approxEquals(advance, -1) ? glyphWidth : advance;
					i++;
				}
			}
			else
			{
				if (sb.toString().equalsIgnoreCase(""))
					sb.append(" " + FloatUtils.format(x, formatter));
			}
			if (i > 0)
				sb.append(" " + FloatUtils.format(x, formatter));
						
			
			// The loop stops once the whitespace run reaches the end of the text, before any glyph
			// past the end would be looked up.
			if (i >= chars.length())
				break;
			float glyphWidth = text.getFont().getGlyph(CharCodes.toCode(chars.charAt(i))).getX();
			float advance = spacing.getSpacing(i);
			x += FloatUtils.approxEquals(advance, -1) ? glyphWidth : advance;

		}
		return sb.toString();
	}
	
	
	/**
	 * External targets are returned escaped. Internal ones are looked up in linkTargets, and a
	 * missing key counts as the current page. A link to the same page becomes #target; a link to
	 * another page becomes the base name, a dash, the page number (index plus one), the extension,
	 * # and the target, so index 2 gives -3.
	 */
	private String resolveLinkTarget(LinkTarget target0) {
		if (!target0.isInternal())
			return UrlEscaper.escape(target0.getTarget());

		Integer[] out0 = {null};
		int idx = linkTargets.tryGet(target0.getTarget(), out0) ? out0[0] : pageIndex;
		if (idx == pageIndex)
		{
			return StringUtils.concat(TypeChecks.charString('#'),  UrlEscaper.escape(target0.getTarget()));
		}
		else
		{
			return StringUtils.concat(FileUtils.baseName(fileBaseName), TypeChecks.charString('-'), IntFormat.format(idx + 1),
                    FileUtils.extension(fileBaseName), TypeChecks.charString('#'),
                    UrlEscaper.escape(target0.getTarget()));
		}
	}

    /**
     * Flips element coordinates in place using the page height recorded by visitPage; pageHeight
     * stays 0 until visitPage has run.
     */
    public static class YFlipVisitor extends RenderVisitor {
		
			private float pageHeight;
		
			@Override
			public void visitPage(Page page) {
				pageHeight = page.getPageHeight();
			}

			@Override
			public void visitText(Text text) {
				// Text without a transform gets its vertical value mirrored from the value
				// returned by getSize; on a page of height 792, y = 100 becomes 692.
				if (text.getTransform() == null) {
					text.setPosition(new Vertex(
                            text.getSize().getX(),
                            pageHeight - text.getSize().getY()));
				} else {
					// Text with a transform gets a y-negating matrix and a flip-and-translate
					// matrix added at two different positions in its transform.
					text.getTransform().appendTransform(new Matrix(1, 0, 0,
							-1, 0, 0), 0);
					text.getTransform().appendTransform(new Matrix(1, 0, 0,
							-1, 0, pageHeight), 1);
				}
			}

			@Override
			public void visitImage(ImageElement image) {
				// A negative height means the image is drawn upside down; its parent container
				// gets a y-negating matrix prepended, and a Matrix is created first when the
				// container has none.
				if (image.getSize().getY() < 0)
                {
                    Container container = TypeChecks.<Container>as(image.getParent(), Container.class);
                    if (container != null)
                    {

                        if (container.getTransform() == null) {
                            container.setTransform(new Matrix());
                        }

                        container.getTransform().prependTransform(new Matrix(1, 0, 0, -1, 0, 0));
                    }
                }

			}
			
			@Override
			public void visitShape(Shape shape) {
				// A shape without a transform first gets the identity; the appended matrix maps y
				// to pageHeight - y on its own.
				if (shape.getTransform() == null) {
					shape.setTransform(new Matrix(1, 0, 0, 1,
							0, 0));
				}
				shape.getTransform()
						.appendTransform(new Matrix(1, 0, 0, -1, 0,
								pageHeight), 1);

			}

			@Override
			public void visitContainer(Container container) {
				// process only image space containers
				if (container.getTransform() == null
						|| container.getCount() != 1
						|| !(container.getChild(0) instanceof ImageElement)) {
					return;
				}
				ImageElement image = TypeChecks.<ImageElement>as(container.getChild(0), ImageElement.class);
				// Divides by the image's size and mirrors it within the unit square; a 200 by 100
				// image gives the matrix (0.005, 0, 0, -0.01, 0, 1), and the page flip is appended
				// after it.
				container.getTransform().appendTransform(new Matrix(
						1 / image.getSize().getX(), 0, 0,
						-1 / image.getSize().getY(), 0, 1), 0);
				container.getTransform().appendTransform(new Matrix(1, 0, 0,
						-1, 0, pageHeight), 1);
			}
		}
}
