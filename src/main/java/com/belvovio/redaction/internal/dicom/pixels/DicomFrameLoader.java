/*
 * Serves the pixels of one DICOM frame as a RasterSource. The constructor remembers the page
 * weakly, takes a cloned pixel-data reader from the page's container as a prototype, and caches
 * samples per pixel and bits allocated. loadPixels clones that prototype again, initializes the
 * clone for this frame, picks a decoder from the two cached numbers and runs it under the
 * container's sync root. Raw data access is not offered, and disposal releases the frame through
 * the prototype reader.
 */
package com.belvovio.redaction.internal.dicom.pixels;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.PixelRowWriter;
import com.belvovio.redaction.internal.imaging.RasterSource;
import com.belvovio.redaction.internal.core.api.imaging.RawDataReceiver;
import com.belvovio.redaction.internal.imaging.RawDataSettings;
import com.belvovio.redaction.internal.imaging.Rectangle2;

import java.lang.ref.WeakReference;

public class DicomFrameLoader extends com.belvovio.redaction.internal.imaging.DisposableImageStream implements RasterSource {
    /**
     * A weak reference does not keep the page alive. After the page is collected, get returns null
     * and findDicomImage would fail on it, so callers must hold the page for as long as they load
     * pixels.
     */
    private final WeakReference<com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomPage> imageRef;
    /**
     * This is the prototype reader; loadPixels never initializes it directly, only a deepClone of
     * it.
     */
    private final com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader decoderFactory;
    private final int imageIndex;
    private final LoadOptions2 options;
    /**
     * Read once from the image-level info, not the per-frame info. Together with bitsAllocated, it
     * alone decides which decoder class loadPixels builds.
     */
    private int samplesPerPixel;
    private int bitsAllocated;

    public DicomFrameLoader(com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomPage imageRef, int imageIndex, LoadOptions2 options) {
        this.imageRef = new WeakReference<com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomPage>(imageRef);
        this.imageIndex = imageIndex;
        this.options = options;

        this.decoderFactory = com.belvovio.redaction.internal.core.api.imaging.internal.utils.TypeHelper.asType(findDicomImage().getPixelDataLoader().deepClone(), com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader.class);
        com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImage = findDicomImage().getImageInfo();
        samplesPerPixel = dicomImage.getSamplesPerPixel();
        bitsAllocated = dicomImage.getBitsAllocated();
    }

    @Override
    public final RawDataSettings getRawDataSettings() {
        // Matches isRawDataAvailable returning false; pixel data is delivered only through
        // loadPixels.
        throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotSupportedException("Property RawDataSettings is not implemented.");
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    private com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage findDicomImage() {
        return com.belvovio.redaction.internal.core.api.imaging.internal.utils.TypeHelper.asType(getDicomSource().getContainer(), com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage.class);
    }

    private com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomPage getDicomSource() {
        return imageRef.get();
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings rawDataSettings, RawDataReceiver idt) {
        throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.NotSupportedException("Method LoadRawData is not implemented.");
    }

    @Override
    public final void loadPixels(Rectangle2 rectangle, PixelRowWriter pixelWriter) {
        final com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImage dicomImage = findDicomImage();
        com.belvovio.redaction.internal.core.api.imaging.system.io.Stream stream = dicomImage.getDataStreamContainer().getStream();
        // Each call initializes its own clone with the page, stream, frame index and options, so
        // initialize is never applied to the prototype field.
        com.belvovio.redaction.internal.core.api.imaging.internal.decoding.PixelDataReader decoderFactory = this.decoderFactory.deepClone();
        decoderFactory.initialize(getDicomSource(), stream, imageIndex, options);
        // The decoder receives the frame info from the initialized reader, while the choice below
        // uses the cached image-level counts.
        com.belvovio.redaction.internal.core.api.imaging.fileformats.dicom.DicomImageInfo dicomImageParams = decoderFactory.getFrameInfo();

        // picks the decoder by samples per pixel and bits allocated
        AbstractDicomDecoder decoder = null;
        // One sample with 8, 16 or 32 bits gives PaletteDecoder, SixteenBitDecoder or
        // HalfSizeDecoder. Three samples with 8 or 16 bits give YbrDecoder or
        // SixteenBitRgbDecoder.
        if (samplesPerPixel == 1) {
            if (bitsAllocated == 8) {
                decoder = new PaletteDecoder(stream, dicomImageParams, decoderFactory);
            } else if(bitsAllocated == 16)  {
                decoder = new SixteenBitDecoder(stream, dicomImageParams, decoderFactory);
            } else if(bitsAllocated == 32)  {
                decoder = new HalfSizeDecoder(stream, dicomImageParams, decoderFactory);
            }
        } else if (samplesPerPixel == 3) {
            if (bitsAllocated == 8) {
                decoder = new YbrDecoder(stream, dicomImageParams, decoderFactory);
            } else if (bitsAllocated == 16) {
                decoder = new com.belvovio.redaction.internal.core.api.imaging.internal.rgbdecoding.SixteenBitRgbDecoder(stream, dicomImageParams, decoderFactory);
            }
        }

        // Any other pair, such as three samples of 32 bits or one sample of 12 bits, leaves
        // decoder null and is rejected with both counts in the message.
        if (decoder == null)
            throw new com.belvovio.redaction.internal.core.api.imaging.internal.Exceptions.InvalidArgumentException(com.belvovio.redaction.internal.core.api.imaging.internal.common.Constants.format("DICOM image {{ SamplesPerPixel: {0}, BitsAllocated: {1} }}", new Object[] { this.samplesPerPixel, this.bitsAllocated }));

        // decode takes this same monitor again inside; Java monitors are reentrant for the owning
        // thread, so the nested acquisition does not block.
        synchronized (dicomImage.getDataStreamContainer().getSyncRoot()) {
            decoder.decode(dicomImage, rectangle, this.imageIndex, pixelWriter);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Frame release goes through the prototype field rather than the per-call clones, and then
        // the base class runs its own cleanup.
        if (decoderFactory != null)
            decoderFactory.releaseFrame(imageIndex);

        super.releaseManagedResources();
    }
}
