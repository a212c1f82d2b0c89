/*
 * Base for images that keep their pixel data in a frame collection, where each frame holds an AWT
 * image with its format and resolution. The size, resolution and format getters read the current
 * frame. Subclasses supply the native object, the native pixel format and the actual encoding in
 * saveImage. The save methods pick an encoder, wrap the ByteSink in an ImageIO output stream and
 * call saveImage. A save flagged as multi-frame keeps the stream, the sink and the encoder context
 * in fields instead of flushing the stream and disposing the context. The class also maps
 * pixel-format codes between two numeric schemes and rotates or flips raster frames with an affine
 * filter.
 */
package com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing;

import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.DeepCloneable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Disposable;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.NotImplementedException;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.EncoderCategories;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.FrameCollection;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageFormat2;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.ImageProperties;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.PropertyItem;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.Drawing.Imaging.PropertyItemCollection;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.graphics.wmf.ms.System.IO.IOWrapperException;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.DrawingMath;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.Imaging.ImageCodecHelper;
import com.belvovio.redaction.internal.graphics.wmf.ms.core.System.Drawing.awt.image.AffineImageFilter;
import com.belvovio.redaction.internal.graphics.wmf.ms.lang.Ref;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 An abstract base class for images.
 */
public abstract class Image2 implements DeepCloneable, Disposable {
    /**
     The frames of the image.
     */
    private final FrameCollection frames = new FrameCollection();

    protected int _flags = 0;
    /**
     * Recomputed by every save call from its parameters. When true, the encoder context, ImageIO
     * stream and sink below are kept instead of being closed.
     */
    protected boolean multiFrame = false;
    /**
     * Written only by a multi-frame save. A single-frame save disposes its context before
     * returning.
     */
    private ImageCodecHelper encoderContext = null;
    /**
     * Holds the still-open ImageIO stream of the last multi-frame save. It is not flushed when
     * stored.
     */
    private ImageOutputStream streamOutput = null;
    private ByteSink stream = null;

    /**
     Releases the frames of this image.
     */
    @Override
    public void dispose() {
        // Only empties the frame list. Getters that read the current frame cannot be used after
        // this.
        frames.clear();
    }

    protected Image2() {
    }

    /**
     * Wraps a single AWT image as the only frame, reading each axis's dpi from the image's
     * properties.
     */
    protected Image2(Image imageF, ImageFormat2 imageFormat) {
        addFrame(new ImageProperties(imageF, null, imageFormat,
                getImageResolution(imageF, "dpiX"),
                getImageResolution(imageF, "dpiY"),
                FrameDimension.getPage()), false);
    }

    /**
     * The image's own value is used only if it is a Float. A missing, undefined or differently
     * typed value, such as a Double, falls back to the default dpi.
     */
    private float getImageResolution(Image imageF, String dpiName) {
        Object dpiProp = imageF.getProperty(dpiName, null);

        if (dpiProp != null && !Image.UndefinedProperty.equals(dpiProp) && dpiProp instanceof Float) {
            return (Float) dpiProp;
        }

        return DrawingMath.getDefaultDpi();
    }

    /**
     * With clear false the existing frames are removed first, so the new frame becomes the only
     * one. With clear true it is appended to the frames already present.
     */
    protected void addFrame(ImageProperties imageData, boolean clear) {
        if (!clear) {
            getFrames().clear();
        }

        getFrames().add(imageData);
    }

    /**
     Gets the frames of this image.
     */
    public FrameCollection getFrames() {
        return frames;
    }

    /**
     * Every size, resolution and format getter reads through this method, so they reflect
     * whichever frame the collection marks as current.
     */
    protected ImageProperties getImageData() {
        return getFrames().getCurrent();
    }

    /**
     An abstract property to access the low-level object.
     */
    @Override
    public abstract Object getNativeObject();

    /**
     Returns bit-per-pixel for the specified pixel format.
     */
    public static int getBitsPerPixel(int pixelFormat) {
        // Bits per pixel sit in bits 8 to 15 of the format code. For example, 139273 is 0x22009,
        // and (0x22009 >> 8) & 0xff gives 0x20, which is 32. A code with those bits clear yields
        // 0.
        return (pixelFormat & 0xff00) > 0 ? (((pixelFormat >> 8) & 0xff)) : 0;
    }

    public static boolean isAlphaPixelFormat(int pixelfmt) {
        return (pixelfmt & 0x10000) != 0;
    }

    /**
     * Tests bit 18. For example, 2498570 is 0x26200A and has 0x40000 set.
     */
    public static boolean isExtendedPixelFormat(int pixelfmt) {
        return (pixelfmt & 0x40000) != 0;
    }

    /**
     Returns the bounds of the image and stores the unit code in pageUnit.
     */
    public FloatRectangle getPhysicalBounds(Ref<Integer> pageUnit) {
        // The unit code is written to the out-parameter before returning. The bounds start at the
        // origin and use the pixel size, so a 100x50 image gives (0, 0, 100, 50).
        pageUnit.value = 2;
        return new FloatRectangle(0.0f, 0.0f, getWidth(), getHeight());
    }

    /**
     Performs a flip or rotate operation on the image.
     */
    public void rotateFlip(int rotateFlipType) {
        // Checked before the switch, so a frame that is not a BufferedImage throws even for type
        // 0.
        if (!(getImageData().getImage() instanceof BufferedImage)) {
            throw new NotImplementedException("Only raster formats are supported");
        }

        AffineTransform atf = null;
        switch (rotateFlipType) {
            case 0:
                //--- no transform needed
                return;

            // Shifts y by -H and then rotates by +90 degrees, so a point (x, y) ends at (H-y, x).
            // The output is H wide and W high, with no negative coordinates.
            case 1:
                atf = AffineTransform.getRotateInstance(Math.PI / 2.0);
                atf.translate(0, -getHeight());
                break;

            // The translate runs first, so (x, y) maps to (W-x, H-y): a 180-degree turn that stays
            // inside the original bounds.
            case 2:
                atf = AffineTransform.getScaleInstance(-1, -1);
                atf.translate(-getWidth(), -getHeight());
                break;

            // The point (x, y) becomes (x-W, y) and then, after the -90 degree turn, (y, W-x).
            case 3:
                atf = AffineTransform.getRotateInstance(-Math.PI / 2.0);
                atf.translate(-getWidth(), 0);
                break;

            // The point x becomes x-W, and the mirror turns that into W-x, so x in 0..W maps to
            // W..0 while y is unchanged.
            case 4:
                atf = AffineTransform.getScaleInstance(-1, 1);
                atf.translate(-getWidth(), 0);
                break;

            // Mirroring y and then rotating gives (x, y) to (y, x), a transpose that is already in
            // the positive quadrant, so no translate is added.
            case 5:
                atf = AffineTransform.getRotateInstance(Math.PI / 2.0);
                atf.scale(1, -1);
                break;

            case 6:
                atf = AffineTransform.getScaleInstance(1, -1);
                atf.translate(0, -getHeight());
                break;

            // The point (x, y) goes to (x-W, y-H), then to (W-x, y-H) after the mirror, and
            // finally to (H-y, W-x) after the rotation.
            case 7:
                atf = AffineTransform.getRotateInstance(Math.PI / 2.0);
                atf.scale(-1, 1);
                atf.translate(-getWidth(), -getHeight());
                break;

            // Any code outside 0 to 7 is rejected.
            default:
                throw new ArgumentOutOfRangeException();
        }

        // The filtered result replaces the image of the current frame only. Other frames keep
        // their images.
        AffineImageFilter imageFilter = new AffineImageFilter(atf, 2);
        getImageData().setImage(imageFilter.filter((BufferedImage) getImageData().getImage(), null));
    }

    protected abstract void saveImage(ImageOutputStream stream,
                                      ImageCodecHelper encoderContext,
                                      PropertyItemCollection propItems,
                                      ByteSink sink);

    public void save(ByteSink stream, ImageCodecInfo encoder, PropertyItemCollection parameters) {
        // A null encoder throws before any stream is opened or anything is written.
        if (encoder == null) {
            throw new ArgumentException("encoder", "Value cannot be null.");
        }

        // Only a call that is multi-frame overwrites the retained stream, context and sink fields.
        multiFrame = hasMultiFrameParam(parameters);

        ImageCodecHelper encoderContext = ImageCodecHelper.create(encoder.getCodecClsid().copy());
        encoderContext.setMultiFrame(multiFrame);
        try {
            OutputStream output = stream.toOutputStream();
            MemoryCacheImageOutputStream streamOutput = new MemoryCacheImageOutputStream(output);
            saveImage(streamOutput, encoderContext, parameters, stream);

            // A single-frame save flushes the ImageIO buffer into the sink and then flushes the
            // sink itself. A multi-frame save stores the ImageIO stream in a field without
            // flushing it.
            if (!multiFrame) {
                streamOutput.flush();
                stream.flush();
            } else {
                this.streamOutput = streamOutput;
            }
        } catch (IOException ex) {
            // Checked I/O failures are rethrown as the unchecked wrapper, with the original
            // exception kept as the cause.
            throw new IOWrapperException(ex.getMessage(), ex);
        } finally {
            // Runs even when saveImage throws. A single-frame context is disposed. A multi-frame
            // context and its sink are kept, but the ImageIO stream field is set only if saveImage
            // returned normally.
            if (!multiFrame) {
                encoderContext.dispose();
            } else {
                this.encoderContext = encoderContext;
                this.stream = stream;
            }
        }
    }

    /**
     Saves this image to the specified output stream in the specified format.
     */
    public void save(ByteSink streamOut, ImageFormat2 rawFormat) {
        saveWithFormat(streamOut, rawFormat, true);
    }

    private void saveWithFormat(ByteSink streamOut, ImageFormat2 rawFormat, boolean useEncoder) {
        // The default save format is substituted only when this image is not itself in-memory and
        // the caller asks for the in-memory format. An in-memory image keeps the requested format.
        if (!getRawFormat().getGuid().equals(ImageFormat2.getInMemoryFormat().getGuid())) {
            //--- substitute the default save format
            if (ImageFormat2.getInMemoryFormat().getGuid().equals(rawFormat.getGuid())) {
                rawFormat = ImageFormat2.getDefaultSaveFormat();
            }
        }
        ImageCodecInfo encoder = ImageCodecHelper.findEncoder(ImageCodecHelper.getCodecId(rawFormat).copy());

        // An encoder whose codec id differs from the one requested is rejected. A null encoder
        // passes this check and is then refused by save with an ArgumentException.
        if (useEncoder && encoder != null && !encoder.getCodecClsid().equals(ImageCodecHelper.getCodecId(rawFormat).copy())) {
            throw new ArgumentException("codec not found (" + rawFormat.getGuid().toString() + ") codec=" + encoder.getFormatDescription() + ":" + encoder.getFormatGuid());
        }

        save(streamOut, encoder, null);
    }

    private boolean hasMultiFrameParam(PropertyItemCollection parameters) {
        // 18 marks a multi-frame save
        return hasEncoderParam(parameters, 18);
    }

    /**
     * Scans every item instead of stopping at the first match, so a null item anywhere throws even
     * after a match. Null parameters or a null item array yield false.
     */
    private boolean hasEncoderParam(PropertyItemCollection parameters, int value) {
        boolean res = false;
        if (parameters != null && parameters.getItems() != null) {
            for (PropertyItem item : parameters.getItems()) {
                if (item == null) {
                    throw new ArgumentException("param can't be null");
                }
                if (item.getFormatId().equals(EncoderCategories.SAVE_FLAG) && item.intValue() == value) {
                    res = true;
                }
            }
        }

        return res;
    }

    protected void storeProperties(PropertyItemCollection parameters,
                                   ImageProperties imgData) {
        // Records the native pixel format and its bit depth, derived by getBitsPerPixel, in the
        // frame's property map.
        int pixelFormat = getPixelFormat();
        imgData.setProperty("pixelFormat", pixelFormat);
        imgData.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));

        // These getters substitute the default dpi for stored values of 1 or less, so the recorded
        // values are always above 1.
        imgData.setProperty("dpiX", getHorizontalResolution());
        imgData.setProperty("dpiY", getVerticalResolution());

        if (parameters != null) {
            PropertyItem[] items = parameters.getItems();

            Object[] params = new Object[items.length];
            int idx = 0;
            for (PropertyItem item : items) {
                // Each item is flattened into an array holding its format guid, int value, type
                // and length, in that order.
                params[idx++] = new Object[]{
                        item.getFormatId().getGuid(), item.intValue(), item.getType(), item.getLength()
                };
            }
            imgData.setProperty("encoderParameters", params);
        }
    }

    /**
     Gets the height, in pixels, of this image.
     */
    public int getHeight() {
        // With a null observer, AWT reports the size right away and returns -1 if the image has
        // not finished loading.
        return getImageData().getImage().getHeight(null);
    }

    /**
     Gets the horizontal resolution, in dots per inch, of this image.
     */
    public float getHorizontalResolution() {
        // A value of 1 or less, including 0 from a source without dpi, counts as unset and is
        // replaced by the default.
        if (getImageData().getHorizontalResolution() <= 1) {
            return DrawingMath.getDefaultDpi();
        }

        return getImageData().getHorizontalResolution();
    }

    protected abstract int getNativePixelFormat();

    /**
     * Maps a small format code to a packed native code. Codes 2 and 6, 3 and 7, and 10 and 13
     * share results. Code 12 picks by bit depth: 1 bit gives 196865, 8 bits give 198659, and any
     * other depth gives 197634. Unknown codes give 0.
     */
    protected static int toNativePixelFormat(int format, int bitspPixel) {
        switch (format) {
            case 1:
                return 139273;

            case 2:
            case 6:
                return 2498570;

            case 3:
            case 7:
                return 925707;

            case 5:
                return 137224;

            case 8:
                return 135174;

            case 9:
                return 135173;

            case 10:
            case 13:
                return 198659;

            case 11:
                return 1052676;

            case 12:
                if ((bitspPixel) == 1)
                    return 196865;
                else if ((bitspPixel) == 8)
                    return 198659;
                else
                    return 197634;

            default:
                return 0;
        }
    }

    /**
     * Reverses toNativePixelFormat but is not an exact inverse. A shared target maps back to one
     * code: 2498570 to 6, 925707 to 7 and 198659 to 13. Both 196865 and 197634 map to 12. Any
     * unrecognised value, including 0, maps to 2.
     */
    public static int fromNativePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
                return 9;

            case 135174:
                return 8;

            case 137224:
                return 5;

            case 139273:
                return 1;

            case 196865:
            case 197634:
                return 12;

            case 198659:
                return 13;

            case 925707:
                return 7;

            case 1052676:
                return 11;

            case 2498570:
                return 6;

            default:
                return 2;
        }
    }

    /**
     Returns the format of the image.
     */
    public int getPixelFormat() {
        // Returns the subclass's native code unchanged, without converting it through
        // fromNativePixelFormat.
        return getNativePixelFormat();
    }

    /**
     Gets the raw format of this image.
     */
    public ImageFormat2 getRawFormat() {
        return getImageData().getFormat();
    }

    /**
     Gets the vertical resolution, in dots per inch, of this image.
     */
    public float getVerticalResolution() {
        // Uses the same rule as the horizontal resolution: a stored value of 1 or less gives the
        // default dpi.
        if (getImageData().getVerticalResolution() <= 1) {
            return DrawingMath.getDefaultDpi();
        }
        return getImageData().getVerticalResolution();
    }

    /**
     Gets the width, in pixels, of this image.
     */
    public int getWidth() {
        return getImageData().getImage().getWidth(null);
    }
}
