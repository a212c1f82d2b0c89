package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import com.belvovio.redaction.internal.render.engine.ms.System.IO.ByteSink;
import com.belvovio.redaction.internal.render.engine.ms.core.System.Drawing.DrawingMath;
import com.belvovio.redaction.internal.render.engine.ms.core.System.Drawing.imagecodecs.core.ImageBounds;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;

/** 
 Provides methods for rendering a WMF metafile to a graphics device.
 Graphics rendered by this class are subject to any transformations specified by the Graphics class.
*/
public final class WmfMetafile extends MetafileImage {
    
    /** 
     The metafile that this one delegates to, if set.
    */
    private MetafileImage source;
    
    /** 
     The metafile header.
    */
    private WmfHeader header = null;
    
    /** 
     The metafile records.
    */
    MetafileRecord[] records2;
    
    /** 
     The placeable header.
    */
    private PlaceableHeader placeableHeader = null;

    private AbstractRecord emfHeader = null;

    /**
     Metafile bounds
     */
    private Rectangle bounds2;

    /** 
     Rendering bounds. Cached to boost up the time required for {@link #getImageBounds()} evaluation.
    */
    private Rectangle boundsCache = null;
    
    /**
     Horizontal device resolution
    */
    private float horizontalDpi;
    
    /**
     Vertical device resolution
    */
    private float verticalDpi;
    
    /** 
     Reserved.
    */
    private int reserved = 0;

    /**
     Indicates that metafile is valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    private Rectangle screenBounds;
    private float screenDpi;

    private static byte[] scratchBuffer = null;
    
    private static int[] sampleSizes = new int[]{6, 5, 3, 4, 2};

    private static int[] lookupTable = new int[]{0, 1, 1, 1, 1, 1, 2, 3};

    /**
     Record ids known to this metafile.
     */
    private static HashSet<Integer> recordIds = new HashSet<>();

    static {
        // Ids of the record classes here appear in this set, e.g. 762 pen creation, 496 object
        // deletion, 523 window origin, 1042 scale.
        recordIds.add(1078);
        recordIds.add(764);
        recordIds.add(763);
        recordIds.add(247);
        recordIds.add(505);
        recordIds.add(762);
        recordIds.add(1791);
        recordIds.add(496);
        recordIds.add(322);
        recordIds.add(0);
        recordIds.add(1574);
        recordIds.add(529);
        recordIds.add(527);
        recordIds.add(53);
        recordIds.add(313);
        recordIds.add(295);
        recordIds.add(30);
        recordIds.add(1042);
        recordIds.add(1040);
        recordIds.add(301);
        recordIds.add(564);
        recordIds.add(513);
        recordIds.add(258);
        recordIds.add(329);
        recordIds.add(259);
        recordIds.add(561);
        recordIds.add(262);
        recordIds.add(261);
        recordIds.add(260);
        recordIds.add(263);
        recordIds.add(302);
        recordIds.add(264);
        recordIds.add(521);
        recordIds.add(522);
        recordIds.add(526);
        recordIds.add(525);
        recordIds.add(524);
        recordIds.add(523);
    }

    @Override
    public float getHorizontalResolution() {
        // When source is set, every query and render goes to it and this instance's own fields are
        // ignored.
        if (this.source != null)
            return source.getHorizontalResolution();
        return defaultHorizontalResolution();
    }
    
    @Override
    public float getVerticalResolution() {
        if (this.source != null)
            return source.getVerticalResolution();
        return defaultVerticalResolution();
    }
    
    @Override
    public int getWidth() {
        if (this.source != null)
            return source.getWidth();
        // Bounds are truncated to whole units.
        return (int) bounds2.getWidth();
    }
    
    @Override
    public int getHeight() {
        if (this.source != null)
            return source.getHeight();
        return (int) bounds2.getHeight();
    }
    
    @Override
    public float getMinX() {
        if (this.source != null)
            return source.getMinX();
        return (float) bounds2.getMinX();
    }
    
    @Override
    public float getMinY() {
        if (this.source != null)
            return source.getMinY();
        return (float) bounds2.getMinY();
    }
    
    @Override
    protected Rectangle2D.Float getBounds() {
        if (this.source != null)
            return source.getBounds();
        return super.getBounds();
    }
    
    @Override
    public ImageBounds getImageBounds() {
        if (this.source != null)
            return source.getImageBounds();
        
        try {
            // Bounds are measured once by playing every record into a recorder, then reused on
            // later calls.
            if (this.boundsCache == null) {
                BoundsRecorder bndrecorder = new BoundsRecorder();
                this.render(bndrecorder);
                
                java.awt.geom.Rectangle2D rt2f = bndrecorder.getBounds();
                // A metafile that draws nothing gets a 1 x 1 box at the origin.
                if (rt2f == null)
                    rt2f = new java.awt.geom.Rectangle2D.Float(0, 0, 1, 1);
                // Adding 0.5 before the int cast rounds non-negative values to nearest, e.g. 10.6
                // becomes 11; negative values round toward zero.
                this.boundsCache = new Rectangle((int) (rt2f.getX() + 0.5), (int) (rt2f.getY() + 0.5), (int) (rt2f.getWidth() + 0.5), (int) (rt2f.getHeight() + 0.5));
            }
            return new ImageBounds(this.boundsCache.x, this.boundsCache.y, this.boundsCache.width, this.boundsCache.height);
        } catch (MetafileException e) {
            // Callers get null, not an exception, when any record fails to play.
            return null;
        }
    }
    
    /** 
     Default vertical dpi ({@code pixels per inch}).
     @return the vertical resolution
    */
    public float defaultVerticalResolution() {
        return this.verticalDpi;
    }
    
    /** 
     Default horizontal dpi ({@code pixels per inch}).
     @return the horizontal resolution
    */
    public float defaultHorizontalResolution() {
        return this.horizontalDpi;
    }
    
    /** 
     Render the metafile to the specified graphics context.
     @param graphics The graphics context to render in.
     @throws MetafileException
    */
    @Override
    public void render(java.awt.Graphics2D graphics) throws MetafileException {
        if (this.source != null) {
            this.source.render(graphics);
            return;
        }

        // Take the current graphics transform
        AffineTransform currentTransform = graphics.getTransform();

        // Adjust the transform according the expected (inch) mapped resolution and the default resolution
        AffineTransform metafileTransform = AffineTransform.getScaleInstance(this.verticalDpi / this.horizontalDpi, screenDpi / this.horizontalDpi);
        
        // Apply the metafile transform to the current graphics transform
        if (currentTransform != null) {
            // Pre-concatenation applies the metafile scale first and the caller's transform after
            // it.
            metafileTransform.preConcatenate(currentTransform);
        }
        
        // Replace the transform with the result
        graphics.setTransform(metafileTransform);
        
        // Play metafile on the graphics
        this.playOn(graphics);
        
        // Return the current transform
        graphics.setTransform(currentTransform);
    }

    /**
     Renders the elements of this {@link MetafileImage} while applying
     an additional affine transformation to the render target transform.
     */
    @Override
    public void renderTransformed(java.awt.Graphics2D graphics, AffineTransform transform) throws MetafileException {
        if (this.source != null) {
            this.source.renderTransformed(graphics, transform);
            return;
        }

        if (transform == null)
            this.render(graphics);
        else {
            // Get the old transform
            AffineTransform old = graphics.getTransform();

            // Concatenate the input transform with the current one
            AffineTransform cur;
            // A null transform is treated as identity.
            if (old == null)
                cur = new AffineTransform();
            else
                cur = (AffineTransform) old.clone();

            // Concatenation makes the given transform act on coordinates before the graphics
            // transform.
            cur.concatenate(transform);

            // Set the concatenated transform
            graphics.setTransform(cur);

            // Render with the new transform
            this.render(graphics);

            // Set the old transform back
            graphics.setTransform(old);
        }
    }
    
    
    /** 
     Plays the metafile on the specified graphics surface.
    
     @param graphics The graphics surface to be used for rendering.
     @throws MetafileException
    */
    private void playOn(Graphics2D graphics) throws MetafileException {
        // A new renderer per playback, so no object table or state carries over between renders.
        GraphicsRenderer renderer = new GraphicsRenderer(graphics);
        
        // Track the default view properties
        renderer.state.mapMode = 8; // MM_ANISOTROPIC;
        // Clones keep renderer changes to window and viewport from altering screenBounds.
        renderer.state.windowRect = (Rectangle) this.screenBounds.clone();
        renderer.state.viewportRect = (Rectangle) this.screenBounds.clone();
        
        // Total objects count
        renderer.objectTable.ensureCapacity(this.header.numberOfObjects);
        
        renderer.ready = true;
        renderer.sourceSize = this.screenBounds.getSize();
        // Example: 1920 x 1080 at 96 dpi gives 1920 * 25 / 96 = 500 and 1080 * 25 / 96 = 281.25,
        // rounded to 281.
        renderer.targetSize = new java.awt.Dimension((int) Math.round(this.screenBounds.getWidth() * 25.0 / this.verticalDpi), (int) Math.round(this.screenBounds.getHeight() * 25.0 / this.screenDpi));
        // Continuing the example, scaleX = 1920 / 500 = 3.84.
        renderer.scaleX = renderer.sourceSize.getWidth() / renderer.targetSize.getWidth();
        renderer.scaleY = renderer.sourceSize.getHeight() / renderer.targetSize.getHeight();
        renderer.aspect = this.horizontalDpi / this.verticalDpi;
        
        int recordIndex = 0;
        int recordsCount = this.records2.length;

        try {
            // Records play strictly in stored order, since later ones depend on state set by
            // earlier ones.
            for (recordIndex = 0; recordIndex < recordsCount; recordIndex++) {
                this.records2[recordIndex].play(renderer, this, recordIndex);
            }
        } catch (MetafileException e) {
            // The renderer is ended on failure as well before the error is rethrown.
            renderer.endRendering();
            // recordIndex still holds the index of the failing record.
            throw new MetafileException("Error playing metafile", new MetafileException("Error rendering record number " + recordIndex, e));
        }
        
        renderer.endRendering();
    }

    /** 
     Initializes a new instance of the WmfMetafile class.
    */
    private WmfMetafile() {
        this.records2 = null;

        initDefaults();
    }

    private void initDefaults() {
        // Default values
        this.screenDpi = 96;
        this.horizontalDpi = 96;
        this.verticalDpi = 96;
        
        Dimension dim = DrawingMath.getScreenSize();
        this.screenBounds = new Rectangle(dim);
    }
    
    /** 
     Writes the headers and records of the metafile to the specified stream and flushes it.
     @param stream The stream to which the metafile will be written.
    */
    @Override
    protected void writeRecords(ByteSink stream) {
        // Adjust the number of WORD's in the metafile header
        int recordsSize = 0;

        // Calculate maximum record size
        int maxRecordSize2 = 0;

        // Size of the placeable header, left out of the file size
        int placeableHeaderSize2 = 0;
        // The placeable header counts toward the buffer size but is kept out of fileSize.
        if (this.placeableHeader != null) {
            int remainingHeaderSize = this.placeableHeader.getSize();
            recordsSize += remainingHeaderSize;
            maxRecordSize2 = remainingHeaderSize > maxRecordSize2 ? remainingHeaderSize : maxRecordSize2;
            placeableHeaderSize2 += remainingHeaderSize;
        }
        if (this.header != null) {
            int remainingHeaderSize = this.header.getSize();
            recordsSize += remainingHeaderSize;
            maxRecordSize2 = remainingHeaderSize > maxRecordSize2 ? remainingHeaderSize : maxRecordSize2;
        }
        int i = 0;

        for (i = 0; i < this.records2.length; i++) {
            // Each record is rounded up to an even byte count for the totals.
            int recordSize = RecordWriter.padToEven(this.records2[i].getSize());
            recordsSize += recordSize;
            maxRecordSize2 = recordSize > maxRecordSize2 ? recordSize : maxRecordSize2;
        }

        // Update the header
        this.header.fileSize = (int) ((recordsSize - placeableHeaderSize2 + 1) / 2);
        // Largest record in words; the placeable and main headers are included in the maximum.
        this.header.maxRecordSize = (int) (maxRecordSize2 / 2);

        try {
            // Using maximum record size as a buffer
            byte[] b = new byte[maxRecordSize2];
            int ibuf = 0;

            // Write the WMF placeable header
            if (this.placeableHeader != null) {
                int recordSize = this.placeableHeader.getSize();
                int wroteCount = this.placeableHeader.writeTo(b, ibuf);
                // With ibuf at 0, the end offset returned equals the byte count, so a mismatch
                // means getSize and writeTo disagree.
                if (recordSize != wroteCount) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                stream.write(b, ibuf, wroteCount);
            }

            // Write the WMF header
            if (this.header != null) {
                int recordSize = this.header.getSize();
                int wroteCount = 0;
                wroteCount = this.header.writeTo(b, ibuf);
                if (recordSize != wroteCount) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                stream.write(b, ibuf, wroteCount);
            }

            // Write the records: size in WORDs, id, then the parameters
            for (i = 0; i < this.records2.length; i++) {
                int recordSize = this.records2[i].getSize();
                short id = (short) this.records2[i].getId();
                // Each record starts with its size in words, then its 2-byte id, then parameters
                // from offset 6, matching the 6 in MetafileRecord.getSize.
                RecordWriter.writeInt(b, ibuf, (int) ((recordSize + 1) / 2));
                RecordWriter.writeShort(b, ibuf + 4, id);
                int wroteCount = this.records2[i].writeTo(b, ibuf + 6);
                // A polygon of 3 points, for example, must return 6 + 2 + 3 * 4 = 20.
                if (recordSize != wroteCount) {
                    throw new AssertionError("Internal error writing WMF record (" + (this.records2[i].getId()) + ")");
                }
                wroteCount = RecordWriter.padToEven(wroteCount);
                stream.write(b, ibuf, wroteCount);
            }
        } finally {
            // Flush the stream
            stream.flush();
        }
    }

    @Override
    public void addRecord(RecordSink record) {
        // The array must hold at least one record; the new one goes just before the current last,
        // e.g. [A, B, End] plus R gives [A, B, R, End].
        MetafileRecord[] records = new MetafileRecord[records2.length + 1];

        for (int i = 0; i < records2.length - 1; i++) {
            records[i] = records2[i];
        }

        records[records2.length - 1] = (MetafileRecord) record;
        records[records2.length] = records2[records2.length - 1];

        records2 = records;
    }
}
