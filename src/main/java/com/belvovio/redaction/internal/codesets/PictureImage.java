/*
 * Wraps one image's encoded bytes, held as an ImageData, for a non-null presentation whose image
 * collection it normally joins on construction. Values derived from the bytes (format part, DPI
 * pair, vector flag, pixel bounds) are filled lazily by refresh. Refresh decodes once and is
 * forced again whenever the data is replaced. The checksum is likewise computed on first use and
 * reset on replacement. replaceImageData and copyFrom swap data through the presentation's image
 * data store, removing the old entry before adding the new one. When no data is held but a link is
 * set, the bytes are fetched through the image collection.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.api.slides.internal.checksum.ChecksumCalculator;
import com.belvovio.redaction.internal.openxml.contenttypes.BmpImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.EmfImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.GifImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.IconImagePart;
import com.belvovio.redaction.internal.openxml.contenttypes.ImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.JpegImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.PngImagePart;
import com.belvovio.redaction.internal.openxml.contenttypes.TiffImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.UnknownImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.contenttypes.WmfImagePart;
import com.belvovio.redaction.internal.core.api.slides.internal.conversion.ImageConverter;
import com.belvovio.redaction.internal.core.api.slides.internal.detection.ImageFormatDetector;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.Image;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.IntRectangle;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.PointF;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.RasterImage;
import com.belvovio.redaction.internal.core.api.slides.internal.drawing.Size;
import com.belvovio.redaction.internal.core.api.slides.internal.geometry.CropRectangle;
import com.belvovio.redaction.internal.core.api.slides.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.core.api.slides.internal.imagedata.ImageData;
import com.belvovio.redaction.internal.core.api.slides.internal.imagedata.ImageDataFactory;
import com.belvovio.redaction.internal.core.api.slides.internal.imagedata.StreamUtils;
import com.belvovio.redaction.internal.core.api.slides.internal.imageutils.ImageHelper;
import com.belvovio.redaction.internal.core.api.slides.internal.imaging.ImageFormat;
import com.belvovio.redaction.internal.core.api.slides.internal.io.MemoryStream;
import com.belvovio.redaction.internal.core.api.slides.internal.io.RenderOptions;
import com.belvovio.redaction.internal.support.PlatformInfo;
import com.belvovio.redaction.internal.core.api.slides.internal.platform.ScreenInfo;
import com.belvovio.redaction.internal.core.api.slides.internal.vector.VectorImageInfo;
import com.belvovio.redaction.internal.core.api.slides.ms.System.Guid;
import com.belvovio.redaction.internal.core.api.slides.ms.System.IDisposable;

public class PictureImage
        implements IPictureImage, IDisposable
{
    /**
     * Format part detected from the header bytes; null until getImageFormat or refresh sets it.
     */
    private ImagePart imageFormat = null;
    private final ChangeTracker changeTracker;
    private final Guid guid;
    private ImageData imageData;
    private final IPresentation owner;
    /**
     * Filled by refresh with the horizontal and vertical DPI of the image; refresh copies new
     * values into this same object.
     */
    private PointF size;
    /**
     * Pixel frame of the image; refresh copies new values into this object rather than replacing
     * it.
     */
    private IntRectangle bounds;
    private boolean vectorFlag;
    /**
     * False until the first refresh completes; after that, refresh(false) does nothing.
     */
    private boolean isUpdated;
    /**
     * Zero means not yet computed; replacement resets it so getChecksum hashes the new bytes.
     */
    private long checksum;
    /**
     * Counts completed refreshes and is one term of getCombinedChecksum.
     */
    private long changeCount;
    private IImageLink imageLink;

    
    PictureImage(IPresentation presentation, byte[] 
    imageBytes)
    {
        // Chaining first validates the presentation, so a null presentation throws before any
        // bytes are wrapped.
        this(presentation);
        imageData = ImageDataFactory.create(imageBytes);
        registerWithOwner();
    }

    
    PictureImage(IPresentation presentation, ImageData imageData)
    {
        this(presentation);
        this.imageData = imageData;
        registerWithOwner();
    }

    
    PictureImage(IPresentation presentation, ImageData imageData, 
    IntRectangle bounds, 
    long checksum)
    {
        this(presentation);
        this.imageData = imageData;
        this.checksum = checksum;
        // The private constructor has already allocated this.bounds, so the argument's values are
        // copied in and the caller keeps its own rectangle.
        bounds.copyTo(this.bounds);
        registerWithOwner();
    }

    
    /**
     * Takes the same values as the constructor above in another order, but does not add the
     * instance to the owner's image collection.
     */
    PictureImage(IPresentation presentation, ImageData imageData,
                 long checksum,
                 IntRectangle bounds)
    {
        this(presentation);
        this.imageData = imageData;
        this.checksum = checksum;
        bounds.copyTo(this.bounds);
    }

    
    private PictureImage(IPresentation presentation)

    {
        changeTracker = new ChangeTracker();
        guid = Guid.newGuid().copy();
        size = new PointF();
        bounds = new IntRectangle();
        vectorFlag = false;
        isUpdated = false;

        // The exception stops construction, so owner is never null on a constructed instance.
        if (presentation == null)
        {
            throw new ArgumentNullException("presentation");
        }
        owner = presentation;
    }


    /**
     * Casts the owner's image collection to ImageCollection, so any other collection type fails
     * here with ClassCastException.
     */
    private void registerWithOwner()
    {
        ((ImageCollection)
                owner.getImages()).add(this);
    }


    @Override
    public final byte[] getImageBytes()
    {
        // Copies the whole data stream into a new buffer and returns its array; both streams are
        // disposed even if the copy throws.
        RenderOptions stream = getImageData().openStream();
        try
        {
            MemoryStream memoryStream = new MemoryStream();
            try
            {
                StreamUtils.copy(stream, memoryStream, StreamUtils.bufferSize);
                return memoryStream.toArray();
            }
            finally
            {
                if (memoryStream != null)
                {
                    memoryStream.dispose();
                }
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }


    @Override
    public final IImage getImage()
    {
        return ImageFactory.create(decodeImage());
    }


    /**
     * Decodes the held bytes into a platform Image, returning null when the detected content type
     * is image/unknown.
     */
    final Image decodeImage()
    {
        RenderOptions stream = getImageData().openStream();
        MemoryStream memoryStream;
        // A stream that is already a MemoryStream is used directly; any other is copied into
        // memory and disposed. Either way, the result is rewound to the start before decoding.
        if (NumericHelper.isInstanceOf(stream, MemoryStream.class))
        {
            memoryStream = (MemoryStream) stream;
        }
        else
        {
            memoryStream = new MemoryStream();
            StreamUtils.copy(stream, memoryStream, StreamUtils.bufferSize);
            stream.dispose();
        }
        memoryStream.setPosition(0L);

        // Data the helper flags as needing conversion goes through ImageConverter, and this test
        // runs before the unknown-type check.
        if (ImageHelper.requiresConversion(memoryStream.toArray()))
        {
            return ImageConverter.fromStream(memoryStream).toImage();
        }
        if ("image/unknown".equals(getContentType()))
        {
            return null;
        }

        return Image.fromStream(memoryStream);
    }


    @Override
    public final IImageLink getImageLink()
    {
        return imageLink;
    }


    @Override
    public final void setImageLink(IImageLink value)
    {
        // The new link is attached to this image before it is stored; null just clears the link.
        if (value != null)
        {
            ((ImageLink) value).attach(this);
        }
        imageLink = value;
    }


    @Override
    public final void replaceImageData(byte[] newImageData)
    {
        if (newImageData == null)
        {
            throw new ArgumentNullException("newImageData");
        }
        MemoryStream imageStream = new MemoryStream(newImageData);
        try
        {
            // Decoding first means unreadable input throws before the data store or any field is
            // changed.
            Image image = Image.fromStream(imageStream);
            byte[] bytes;
            try
            {
                // PNG and JPEG input is stored exactly as given; other formats go through the
                // branches below.
                if (!Guid.areEqual(image.getRawFormat().getGuid(), ImageFormat.getPng().getGuid())
                        && !Guid.areEqual(image.getRawFormat().getGuid(), ImageFormat.getJpeg().getGuid()))
                {
                    // In-memory bitmaps have no encoded form yet, so they are saved again
                    if (Guid.areEqual(image.getRawFormat().getGuid(), ImageFormat.getMemoryBmp().getGuid()))
                    {
                        MemoryStream tempStream = new MemoryStream();
                        try
                        {
                            RasterImage rasImage = new RasterImage(image);
                            try
                            {
                                // The bitmap is re-encoded in its own raw format through a
                                // RasterImage, and those encoded bytes become the stored data.
                                rasImage.save(tempStream, image.getRawFormat());
                            } finally
                            {
                                if (rasImage != null)
                                {
                                    rasImage.dispose();
                                }
                            }
                            bytes = tempStream.toArray();
                        }
                        finally
                        {
                            if (tempStream != null)
                            {
                                tempStream.dispose();
                            }
                        }
                    } else
                    {
                        // Any other decodable format is stored as the stream's contents.
                        bytes = imageStream.toArray();
                    }
                } else
                {
                    bytes = newImageData;
                }
            } finally
            {
                if (image != null)
                {
                    image.dispose();
                }
            }
            // The old entry is removed from the store before the new bytes are added, so this
            // image stops referring to the previous data.
            if (getOwner() != null)
            {
                ((Presentation) getOwner()).getImageDataStore().remove(imageData);

                imageData = ((Presentation) getOwner()).getImageDataStore().add(bytes);
            }
            else
            {
                imageData = ImageDataFactory.create(newImageData);
            }
        }
        finally
        {
            if (imageStream != null)
            {
                imageStream.dispose();
            }
        }

        // Clearing the checksum and forcing a refresh make the checksum, format, DPI, vector flag
        // and bounds reflect the new bytes; the refresh also bumps the change count.
        checksum = 0L;
        refresh(true);
    }


    @Override
    public final void copyFrom(IPictureImage newImage)
    {
        if (newImage == null)
        {
            throw new ArgumentNullException("newImage");
        }
        if (getOwner() != null)
        {
            // The cast requires newImage to be a PictureImage. A matching Guid means the same
            // instance, since each gets a new Guid. Returning early keeps its data entry from
            // being removed from the store and then read back.
            if (Guid.areEqual(getGuid(), ((PictureImage) newImage).getGuid()))
            {
                return;
            }
            ((Presentation) getOwner()).getImageDataStore().remove(imageData);

            imageData = ((Presentation) getOwner()).getImageDataStore().add(newImage.getImageBytes());
        }
        else
        {
            imageData = ImageDataFactory.create(newImage.getImageBytes());
        }

        // The link is copied last, after the new data is in place, and goes through setImageLink
        // so it is attached to this image.
        checksum = 0L;
        refresh(true);
        setImageLink(newImage.getImageLink());
    }


    /**
     * Cached after the first header read; refresh replaces it with the format it detects.
     */
    final ImagePart getImageFormat()
    {
        if (imageFormat == null)
        {
            imageFormat = readImageFormat(getImageData());
        }
        return imageFormat;
    }


    @Override
    public final String getContentType()
    {
        return getImageFormat().getContentType();
    }


    /**
     * Triggers the first refresh if needed and returns the field itself, so callers that modify it
     * change this image's bounds.
     */
    final IntRectangle getBounds()
    {
        refresh(false);
        return bounds;
    }


    @Override
    public final int getWidth()
    {
        return getBounds().getWidth();
    }


    @Override
    public final int getHeight()
    {
        return getBounds().getHeight();
    }


    @Override
    public final int getX()
    {
        return getBounds().getX();
    }


    @Override
    public final int getY()
    {
        return getBounds().getY();
    }


    final ChangeTracker getChangeTracker()
    {
        return changeTracker;
    }


    // Linked images are loaded through the owner on first access
    final ImageData getImageData()
    {
        // The fetched bytes are added to the presentation's data store and kept in imageData, so
        // only the first call loads the link.
        if ((imageData == null) && (getImageLink() != null))
        {
            boolean[] loadedFromStorage = new boolean[]{false};
            MemoryStream stream = ((ImageCollection) owner.getImages())
                    .loadLinkedImage(getImageLink(), Float.NaN, Float.NaN, 4, loadedFromStorage);

            boolean loaded = loadedFromStorage[0];
            imageData =
                    ((Presentation) owner).getImageDataStore().add(StreamUtils.readAllBytes(stream));
        }
        return imageData;
    }


    final long getChecksum()
    {
        // Only the low 32 bits are tested; a checksum that is truly zero there is recomputed on
        // every call.
        if ((checksum & 0xFFFFFFFFL) == 0)
        {

            checksum = computeChecksum(getRawBytes());
        }
        return checksum;
    }


    static long computeChecksum(byte[] imageData)
    {
        return ChecksumCalculator.compute(imageData);
    }


    final byte[] getRawBytes()
    {
        return
                getImageData().getBytes();
    }


    final Image decodeSource()
    {
        return ImageHelper.loadImage(getRawBytes());
    }


    /**
     * Returns the DPI pair set by refresh, such as 96 by 96 when a raster image can't be decoded.
     */
    final PointF getSizeInches()
    {
        refresh(false);
        return size;
    }


    final boolean isVector()
    {
        refresh(false);
        return vectorFlag;
    }


    final IPresentation getOwner()
    {
        return owner;
    }


    final Guid getGuid()
    {
        return guid;
    }


    final long getCombinedChecksum()
    {
        // Sum of the refresh count and the tracker version, wrapped to 32 bits. For example, 3
        // refreshes and version 5 give 8, so any refresh or tracked change alters it.
        return (changeCount & 0xFFFFFFFFL) + (changeTracker.getVersion() & 0xFFFFFFFFL) &
                0xFFFFFFFFL;
    }


    // Raster images wider than the screen get a crop that keeps them within it
    final CropRectangle calculateCrop(SourceRectangle srcRect, CropRectangle imgRect)
    {
        // An explicitly specified crop is returned unchanged, and so is any crop for EMF or WMF
        // content.
        if ((imgRect.isSpecified()))
        {
            return imgRect;
        }
        if (("image/x-emf".equals(getContentType())) ||
                ("image/x-wmf".equals(getContentType())))
        {
            return imgRect;
        }
        Size page = ScreenInfo.getPrimary()
                .getBounds();

        // The probed width is scaled by horizontal DPI over 96, then rounded and compared with the
        // primary screen width. For example, width 1000 at 192 DPI gives 2000.
        float scaledWidth = new VectorImageInfo(getImageBytes()).getSize().getX() *
                getSizeInches().getX() / 96.0F;
        if (NumericHelper.round(scaledWidth, 13) > page.getWidth())
        {
            double factor = 0.98D;
            double top = 0.0D;
            double bottom = 0.0D;

            double wScale = (float) page.getWidth() / getWidth();
            double hScale = (float) page.getHeight() / getHeight();
            // Only a width ratio below 0.98 adds a crop; with screen width 1920 and image width
            // 3840, the ratio is 0.5.
            if (wScale < 0.98D)
            {
                // Left and right are percentages. With source left and right of 0 and ratio 0.5,
                // left stays 0 and right becomes 100 - 0 - 100 * 0.5 = 50.
                double left = srcRect.left * wScale;
                double right = 100.0D - left - (100.0D - srcRect.left - srcRect.right) *
                        wScale;
                // Top and bottom are cropped only when the height ratio is also below 0.98, and
                // that ratio is first multiplied by the 0.98 factor; otherwise both stay 0.
                if (hScale < 0.98D)
                {
                    double scaledHeight = hScale * factor;
                    top = srcRect.top * scaledHeight;
                    bottom = 100.0D - top - (100.0D - srcRect.top - srcRect.bottom) *
                            scaledHeight;
                }
                // Percentages are divided by 100, so the example's right of 50 becomes 0.5.
                imgRect = new CropRectangle(left / 100.0D,
                        right / 100.0D,
                        top / 100.0D,
                        bottom / 100.0D);
            }
        }
        return imgRect;
    }


    private void incrementChangeCount()
    {
        changeCount += 1L;
    }


    private void refresh(boolean force)
    {
        // Runs once per data unless forced; the replacement paths force it.
        if ((!isUpdated) || (force))
        {
            MemoryStream imageStream = new MemoryStream(getImageData()
                    .getBytes());
            try
            {
                // Single-element arrays act as out-parameters for loadImageDetails.
                ImagePart[] formatHolder = {imageFormat};

                PointF[] sizeHolder = {size};

                boolean[] vectorHolder = {vectorFlag};

                IntRectangle[] boundsHolder = {bounds};

                loadImageDetails(imageStream, formatHolder, sizeHolder, vectorHolder, boundsHolder);
                imageFormat = formatHolder[0];
                // Copying into the existing size and bounds objects keeps references handed out
                // earlier in step with the new values.
                sizeHolder[0].copyTo(size);
                vectorFlag = vectorHolder[0];
                boundsHolder[0].copyTo(bounds);
                // Set only after loading returns, so if loadImageDetails throws, the next access
                // tries again.
                isUpdated = true;

                incrementChangeCount();
            } finally
            {
                if (imageStream != null)
                {
                    imageStream.dispose();
                }
            }
        }
    }


    /**
     * Runs loadImageDetails on a caller's stream and reports the format and bounds through the
     * one-element arrays.
     */
    static void loadImageInfo(RenderOptions stream, ImagePart[] imageFormat, 
                              IntRectangle[] imageBounds)
    {
        PointF resolution = new PointF();
        PointF[] resolutionHolder = {resolution};

        boolean[] vectorHolder = {false};

        loadImageDetails(stream, imageFormat, resolutionHolder, vectorHolder, imageBounds);
        resolutionHolder[0].copyTo(resolution);

        boolean isVectorImage = vectorHolder[0];
    }


    static void loadImageDetails(RenderOptions stream, 
                                 ImagePart[] imageFormat, 
                                 PointF[] size, boolean[] vectorFlag, 
                                 IntRectangle[] bounds)
    {
        // The stream is rewound after each reader, since the vector probe and the header read both
        // consume it.
        VectorImageInfo vectorInfo = new VectorImageInfo(stream);
        stream.setPosition(0L);
        imageFormat[0] = readFormatFromStream(stream);
        stream.setPosition(0L);
        // A vector type of 0 takes the raster path, where the platform decoder supplies the DPI
        // and pixel size.
        if (vectorInfo.getVectorType() == 0)
        {
            stream.setPosition(0L);
            try
            {
                Image image = Image.fromStream(stream);
                try
                {
                    size[0] = new PointF(PlatformInfo.getHorizontalDpi(image),
                            PlatformInfo.getVerticalDpi(image));

                    vectorFlag[0] = false;
                    bounds[0] = new IntRectangle(0, 0,
                            image.getWidth(), image.getHeight());
                }
                finally
                {
                    if (image != null)
                    {
                        image.dispose();
                    }
                }

            }
            catch (RuntimeException e)
            {
                // If decoding fails, the stream is rewound and defaults apply: 96 by 96 DPI, empty
                // bounds copied into the existing rectangle, and a non-vector flag.
                stream.seek(0L, 0);
                size[0] = new PointF(96.0F, 96.0F);
                vectorFlag[0] = false;
                IntRectangle.EMPTY.copyTo(bounds[0]);
            }
        }
        else
        {
            // Vector data takes its DPI from the probe and its bounds from the probe's frame,
            // rounded to whole units.
            size[0] = new PointF(vectorInfo.getDpiX(),
                    vectorInfo.getDpiY());
            vectorFlag[0] = true;
            IntRectangle.round(vectorInfo.getFrame().toRectangleF()).copyTo(bounds[0]);
        }
    }


    private static ImagePart readImageFormat(ImageData imageData)
    {
        // Uses its own stream and disposes it afterwards.
        RenderOptions stream = imageData.openStream();
        try
        {
            return readFormatFromStream(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }


    private static ImagePart readFormatFromStream(RenderOptions stream)
    {
        // Reads up to one buffer of header bytes. The count read isn't checked, so for shorter
        // data the rest of the buffer stays zero.
        byte[] fragment = new byte[(int) StreamUtils.bufferSize];
        stream.read(fragment, 0, 
                fragment.length);
        return createFormatFromBytes(fragment);
    }


    static ImagePart createFormatFromBytes(byte[] imageBytes)
    {
        // Detector codes 1 to 8 map to JPEG, PNG, GIF, EMF, WMF, BMP, icon and TIFF parts; any
        // other code gives UnknownImagePart.
        switch (ImageFormatDetector.detect(imageBytes))
        {
            case 1:
                return new JpegImagePart();
            case 2:
                return new PngImagePart();
            case 3:
                return new GifImagePart();
            case 4:
                return new EmfImagePart();
            case 5:
                return new WmfImagePart();
            case 6:
                return new BmpImagePart();
            case 7:
                return new IconImagePart();
            case 8:
                return new TiffImagePart();
        }
        return new UnknownImagePart();
    }


    @Override
    public int hashCode()

    {
        // Truncates the lazily computed checksum, so images with the same bytes hash alike, and
        // the first call reads all bytes.
        return (int) getChecksum();
    }


    @Override
    public final void dispose()
    {
        // Releases only the held data; a null imageData, such as with an unresolved link, is
        // skipped.
        if (imageData != null)
        {
            imageData.dispose();
        }
    }
}
