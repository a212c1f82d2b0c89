/*
 * Renders a shading stored as a packed bit stream of triangles. Each vertex record holds a flag,
 * an x and a y coordinate, and either one parametric value or one value per color-space component,
 * each scaled through the decode array. buildShadingBitmap decodes every triangle and fits a
 * bounding box in the space of the descriptor matrix. It paints each triangle with a TriangleMesh
 * gradient into a bitmap oversampled five times, then returns that image as a fill over the
 * context rectangle. buildShadingPaths instead emits one vector mesh fill per triangle, using the
 * matrix of the pattern left by a bitmap pass. Both methods rewind the shared stream before
 * reading, because every read advances it.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.shading;

import com.belvovio.redaction.internal.c.a.pd.internal.saving.ErrorHandler;
import com.belvovio.redaction.internal.c.a.pd.internal.saving.LogUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Bitmap;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Canvas;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Color2;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.SolidBrush;
import com.belvovio.redaction.internal.c.a.pd.internal.imaging.Vertex;
import com.belvovio.redaction.internal.c.a.pd.internal.meshes.MeshPath;
import com.belvovio.redaction.internal.c.a.pd.internal.meshes.TriangleMesh;
import com.belvovio.redaction.internal.c.a.pd.internal.imageformats.ImageFormat;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.GraphicsPath;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.Copyable;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.Resources;
import com.belvovio.redaction.internal.c.a.pd.internal.graphics.ShadingPattern;
import com.belvovio.redaction.internal.c.a.pd.internal.colorconversion.ColorConverter;
import com.belvovio.redaction.internal.c.a.pd.internal.shadingoutput.ShadingDict;
import com.belvovio.redaction.internal.c.a.pd.internal.shadingoutput.ShadingFill;
import com.belvovio.redaction.internal.c.a.pd.internal.shadingoutput.ShadingOutput;
import com.belvovio.redaction.internal.c.a.pd.internal.shadingoutput.ShadingPath;
import com.belvovio.redaction.internal.c.a.pd.internal.renderer.PathFactory;
import com.belvovio.redaction.internal.c.a.pd.internal.renderer.RenderContext;
import com.belvovio.redaction.internal.c.a.pd.internal.renderer.RenderResult;
import com.belvovio.redaction.internal.c.a.pd.internal.interop.TypeChecks;
import com.belvovio.redaction.internal.c.a.pd.internal.colorspaces.ColorSpace;
import com.belvovio.redaction.internal.c.a.pd.internal.colors.ComponentValues;
import com.belvovio.redaction.internal.c.a.pd.internal.colors.ConvertedColor;
import com.belvovio.redaction.internal.c.a.pd.internal.colorfactory.ColorFactory;
import com.belvovio.redaction.internal.c.a.pd.internal.bitstreams.BitStream;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Image;
import com.belvovio.redaction.internal.c.a.pd.internal.foundation.drawing.Matrix;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.ImageException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.InvalidDataException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.LongConverter;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathConvert;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.RenderException;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Collections.Generic.ArrayList2;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.IO.MemoryStream;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FreeFormTriangleShading extends Shading implements Cloneable {
    private static final Logger LOGGER = LogUtils.getLogger(FreeFormTriangleShading.class.getName());
    /**
     * Bit widths of the flag, of each coordinate and of each color sample. The constructor rejects
     * zero for all three, so every read consumes at least one bit.
     */
    private final int bitsPerCoordinate;
    private final int bitsPerComponent;
    private final int bitsPerFlag;
    private final ArrayList2<Double> decodeArray;
    private final BitStream dataStream;
    private final ColorSpace colorSpace;
    /**
     * Filled by both build methods. buildShadingPaths reads its matrix through a ShadingInfo cast,
     * so it must be set before the triangle loop runs.
     */
    private ShadingPattern shadingColor;
    /**
     * Lazily cached 2^bits - 1 values, where 0 means not yet computed. 0 cannot be a real result,
     * because the constructor rejects zero widths and one bit already gives 1.
     */
    private long maxCoordinateValue;
    private long maxComponentValue;
    /**
     * One converter per shading, used only by the per-component path of createVertexColor.
     */
    private final ColorConverter colorConverter = new ColorConverter();

    /**
     * Largest raw sample and the divisor in interpolate. For 8 bits: 2^8 - 1 = 255.
     */
    private long maxComponentValue() {
        long i = 0;
        if (this.maxComponentValue != i) {
            return this.maxComponentValue;
        }
        this.maxComponentValue = MathConvert.toLong(Double.valueOf(MathUtils.pow(2.0d, (double) this.bitsPerComponent))) - 1;
        return this.maxComponentValue;
    }

    /**
     * Largest raw coordinate. For 16 bits: 2^16 - 1 = 65535, so a raw 65535 maps exactly to the
     * decode maximum.
     */
    private long maxCoordinateValue() {
        long i = 0;
        if (this.maxCoordinateValue != i) {
            return this.maxCoordinateValue;
        }
        this.maxCoordinateValue = MathConvert.toLong(Double.valueOf(MathUtils.pow(2.0d, (double) this.bitsPerCoordinate))) - 1;
        return this.maxCoordinateValue;
    }

    /**
     * Decode array layout: entries 0-3 are the x and y ranges, and entries 4 onward are the color
     * ranges. These accessors need at least six entries.
     */
    private float decodeXMin() {
        return ((Double) this.decodeArray.get(0)).floatValue();
    }

    private float decodeXMax() {
        return ((Double) this.decodeArray.get(1)).floatValue();
    }

    private float decodeYMin() {
        return ((Double) this.decodeArray.get(2)).floatValue();
    }

    private float decodeYMax() {
        return ((Double) this.decodeArray.get(3)).floatValue();
    }

    private float decodeCMin() {
        return ((Double) this.decodeArray.get(4)).floatValue();
    }

    private float decodeCMax() {
        return ((Double) this.decodeArray.get(5)).floatValue();
    }

    /**
     * The BitStream passed as shading becomes the data stream, and the context is cast to
     * ColorSpace for the component path of createVertexColor. Zero bit widths and a null decode
     * array are rejected before any field is set.
     */
    public FreeFormTriangleShading(ObjectComparer context, Object[] functions, Object colorFunction, Resources resources, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, ArrayList2<Double> decodeArray, Copyable parentShader, ShadingPattern dataStream, BitStream shading) {
        super(context, functions, colorFunction, resources, null, parentShader, dataStream);
        if (bitsPerCoordinate == 0) {
            throw new ArgumentNullException("BitsPerCoordinate");
        } else if (bitsPerComponent == 0) {
            throw new ArgumentNullException("BitsPerComponent");
        } else if (bitsPerFlag == 0) {
            throw new ArgumentNullException("BitsPerFlag");
        } else if (decodeArray == null) {
            throw new ArgumentNullException("Decode");
        } else {
            this.bitsPerCoordinate = bitsPerCoordinate;
            this.bitsPerComponent = bitsPerComponent;
            this.bitsPerFlag = bitsPerFlag;
            this.decodeArray = decodeArray;
            this.dataStream = shading;
            this.colorSpace = (ColorSpace) TypeChecks.cast(this.context, ColorSpace.class);
        }
    }

    /**
     * Assembles bits most significant first. For [true, false, true], bitPos starts at 4, num
     * becomes 4 and then 5. An empty array returns 0. The shift is masked to 31 and every step to
     * 32 bits, so the result is an unsigned 32-bit value.
     */
    private static long readBits(boolean[] array) {
        long num = 0;
        long bitPos = (1L << ((array.length - 1) & 31)) & 0xffffffffL;
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                num = (num | bitPos) & 0xffffffffL;
            }
            bitPos = ((bitPos & 0xffffffffL) >> 1) & 0xffffffffL;
        }
        return num;
    }

    /**
     * Reads one vertex color from the stream and returns it in RGB with the given alpha. The read
     * width is always bitsPerComponent.
     */
    private Color2 createVertexColor(int alpha) {
        float coordinate;
        boolean[] arr = new boolean[this.bitsPerComponent];
        // When functions are present, a single parametric value is read and mapped through the
        // decode entries 4 and 5 before the color function is evaluated.
        if (this.functions.length >= 1) {
            this.dataStream.read(arr);
            coordinate = interpolate(readBits(arr), (float) decodeCMin(), (float) decodeCMax(), maxComponentValue());
            RgbColor rgbColor = (RgbColor) TypeChecks.cast(this.colorFunction.evaluate(coordinate, 0.0d, this.functions, this.context), RgbColor.class);
            // Color function channels are signed bytes, so they are masked to 0-255 before use.
            return Color2.ofRgba(alpha, rgbColor.getRed() & 255, rgbColor.getGreen() & 255, rgbColor.getBlue() & 255);
        }
        // Without functions, one sample is read per color-space component, in component order.
        int n = this.colorSpace.getComponentCount();
        double[] colorValues = new double[n];
        for (int i = 0; i < n; i++) {
            this.dataStream.read(arr);
            colorValues[i] = (double) (readBits(arr) & 0xffffffffL);
            // Component i uses the decode pair at 4 + 2i and 5 + 2i. An RGB space therefore needs
            // decode entries 4 through 9.
            colorValues[i] = interpolate((long) colorValues[i], ((Double) this.decodeArray.get(4 + 2 * i)).floatValue(), ((Double) this.decodeArray.get(5 + 2 * i)).floatValue(), maxComponentValue());
        }
        ComponentValues convertedValues = ColorFactory.create(colorValues, this.colorSpace);
        Object obj_Converted = this.colorConverter.convert(convertedValues, this.colorSpace);
        // Converted channels are in 0-1 and are scaled to 0-255. For example, 0.5 becomes about
        // 128 after MathConvert.toInt.
        int red = MathConvert.toInt(((ConvertedColor) obj_Converted).getRed() * 255.0d);
        return Color2.ofRgba(alpha, red, MathConvert.toInt(((ConvertedColor) obj_Converted).getGreen() * 255.0d), MathConvert.toInt(((ConvertedColor) obj_Converted).getBlue() * 255.0d));
    }

    // Maps a raw value read from the stream onto the [from, to] range.
    private float interpolate(long val, float from, float to, long maxValue) {
        // The mask treats val as unsigned. Example: val 128, range 0 to 1 and maxValue 255 give
        // 128 / 255 ≈ 0.502, and val equal to maxValue gives exactly to.
        return from + (val & 0xffffffffL) * (to - from) / maxValue;
    }

    /**
     * Reads x and then y, each bitsPerCoordinate wide. The order must match the stream layout. The
     * buffer is reused for both reads.
     */
    private Vertex readVertex() {
        boolean[] arr = new boolean[this.bitsPerCoordinate];
        Vertex vertex = new Vertex();
        this.dataStream.read(arr);
        vertex.setX(interpolate(readBits(arr), (float) decodeXMin(), (float) decodeXMax(), maxCoordinateValue()));
        this.dataStream.read(arr);
        vertex.setY(interpolate(readBits(arr), (float) decodeYMin(), (float) decodeYMax(), maxCoordinateValue()));
        return vertex;
    }

    @Override
    public RenderResult buildShadingPaths(RenderContext ctx, double alphaValue, boolean addInflate, Integer[] indices) {
        // Shading type 1 is rendered entirely as a bitmap.
        if (ctx.getShadingType() == 1) {
            return buildShadingBitmap(ctx, alphaValue, addInflate);
        }
        // The full bitmap pass runs only to obtain shadingColor, whose matrix transforms every
        // path below. That pass leaves the stream at its end, which is why it is rewound next.
        this.shadingColor = (ShadingPattern) buildShadingBitmap(ctx, this.defaultScale, addInflate);
        ShadingOperations operations = new ShadingOperations();
        this.dataStream.seek(0);
        Vertex[] vertices = (Vertex[]) ArrayUtils.cast(ArrayUtils.newArray(TypeChecks.elementType(Vertex.class), 3));
        Color2[] c = (Color2[]) ArrayUtils.cast(ArrayUtils.newArray(TypeChecks.elementType(Color2.class), 3));
        // Scales alphaValue from 0-1 to 0-255 with rounding. The same alpha is used for every
        // vertex color.
        int alpha = TypeChecks.toIntRounded(alphaValue * 255.0d, 14);
        // Each iteration decodes exactly one triangle. The stream must end on a record boundary,
        // or the last read runs past the data.
        while (this.dataStream.getPosition() != this.dataStream.getLength()) {
            boolean[] arr = new boolean[this.bitsPerFlag];
            this.dataStream.read(arr);
            int flag = (int) readBits(arr);
            switch (flag) {
                // Flag 0 starts a new triangle with three fresh vertices. The flag bits in front
                // of the second and third vertices are read into arr and dropped.
                case 0:
                    readVertex().copyFrom(vertices[0]);
                    createVertexColor(alpha).copyTo(c[0]);
                    this.dataStream.read(arr);
                    readVertex().copyFrom(vertices[1]);
                    createVertexColor(alpha).copyTo(c[1]);
                    this.dataStream.read(arr);
                    readVertex().copyFrom(vertices[2]);
                    createVertexColor(alpha).copyTo(c[2]);
                    break;
                // Flags 1 and 2 keep two corners and colors of the previous triangle, held in
                // these same arrays, and read only one new vertex. Their effect therefore depends
                // on the triangle decoded just before.
                case 1:
                    vertices[1].copyFrom(vertices[0]);
                    c[1].copyTo(c[0]);
                    vertices[2].copyFrom(vertices[1]);
                    c[2].copyTo(c[1]);
                    readVertex().copyFrom(vertices[2]);
                    createVertexColor(alpha).copyTo(c[2]);
                    break;
                case 2:
                    vertices[2].copyFrom(vertices[1]);
                    c[2].copyTo(c[1]);
                    readVertex().copyFrom(vertices[2]);
                    createVertexColor(alpha).copyTo(c[2]);
                    break;
                // Any other flag aborts the whole build instead of skipping the triangle.
                default:
                    throw new InvalidDataException(StringUtils.concat("Flag should be 0, 1 or 2 but current values is ", Long.valueOf(((long) flag) & 0xffffffffL)));
            }
            MeshPath path = new MeshPath();
            path.addLine(vertices[0].getPoint(), vertices[1].getPoint());
            path.addLine(vertices[1].getPoint(), vertices[2].getPoint());
            path.addLine(vertices[2].getPoint(), vertices[0].getPoint());
            // The flat color is the integer mean of the corner colors. For example, reds 255, 0
            // and 0 give 85.
            Color2 color = Color2.ofRgb(((((c[0].getRed() & 255) + (c[1].getRed() & 255)) + (c[2].getRed() & 255)) / 3) & -1,
                    ((((c[0].getGreen() & 255) + (c[1].getGreen() & 255)) + (c[2].getGreen() & 255)) / 3) & -1,
                    ((((c[0].getBlue() & 255) + (c[1].getBlue() & 255)) + (c[2].getBlue() & 255)) / 3) & -1).copy();
            Rectangle2 bounds = path.getBounds().copy();
            // A triangle with zero width or height is only a line or a point. It is stroked with a
            // solid brush 3 units wide instead of being built as a mesh.
            if (bounds.getWidth() == 0.0f || bounds.getHeight() == 0.0f) {
                SolidBrush brush = new SolidBrush(color.copy());
                brush.setLineWidth(3.0f);
                path.transform(((ShadingInfo) TypeChecks.cast((Object) this.shadingColor, ShadingInfo.class)).getMatrix());
                operations.add(new BrushFill(path, brush));
            } else {
                TriangleMesh mesh = null;
                // If the mesh cannot be built, the triangle is dropped. InvalidDataException is
                // also passed to ErrorHandler, while OutOfMemoryError is only logged.
                try {
                    mesh = new TriangleMesh(path);
                } catch (InvalidDataException e) {
                    LOGGER.log(Level.INFO, "Exception occur.", e);
                    ErrorHandler.handle(e);
                } catch (OutOfMemoryError e) {
                    LOGGER.log(Level.INFO, "Exception occur.", e);
                }
                if (mesh != null) {
                    mesh.setColor(color.copy());
                    mesh.setColors(new Color2[]{c[0], c[1], c[2]});
                    mesh.setTransform(((ShadingInfo) TypeChecks.cast((Object) this.shadingColor, ShadingInfo.class)).getMatrix());
                    // The fill path covers the whole context rectangle, and the mesh decides which
                    // part receives color.
                    GraphicsPath gPath = PathFactory.create(ctx.getShadingType());
                    gPath.moveTo(0.0f, 0.0f);
                    gPath.lineTo(0.0f, (float) ctx.getHeight());
                    gPath.lineTo((float) ctx.getWidth(), (float) ctx.getHeight());
                    gPath.lineTo((float) ctx.getWidth(), 0.0f);
                    operations.add(new MeshFill(((PathWrapper) TypeChecks.cast((Object) gPath, PathWrapper.class)).getPath(), mesh));
                }
            }
        }
        return operations;
    }

    /**
     * Decodes all triangles in a first pass, then draws them in a second pass onto an oversampled
     * bitmap. Returns a ShadingOutput holding one image fill.
     */
    public final RenderResult buildShadingBitmap(RenderContext ctx, double alphaValue, boolean addInflate) {
        Image img;
        // The context's pattern replaces shadingColor, and its descriptor matrix maps the decoded
        // coordinates to output space.
        this.shadingColor = ctx.getResources().getPatternSet().getShadingPattern();
        ShadingOutput mesh = new ShadingOutput();
        Matrix mtx = ((ShadingDict) TypeChecks.cast((Object) this.shadingColor, ShadingDict.class)).getDescriptor().getMatrix();
        Rectangle2 bounds = Rectangle2.EMPTY.copy();
        // Parallel lists: entry i holds the corners and the colors of triangle i.
        ArrayList2<Vertex[]> vertices = new ArrayList2();
        ArrayList2<Color2[]> c = new ArrayList2();
        // Oversampling factor, so that each output unit spans five bitmap pixels.
        float scaleFactor = 5.0f;
        this.dataStream.seek(0);
        int alpha = TypeChecks.toIntRounded(alphaValue * 255.0d, 14);
        while (this.dataStream.getPosition() != this.dataStream.getLength()) {
            boolean[] arr = new boolean[this.bitsPerFlag];
            this.dataStream.read(arr);
            // New slots are appended before the flag is interpreted. Flags 1 and 2 then find the
            // previous triangle at size - 2.
            vertices.addItem((Vertex[]) ArrayUtils.cast(ArrayUtils.newArray(TypeChecks.elementType(Vertex.class), 3)));
            c.addItem((Color2[]) ArrayUtils.cast(ArrayUtils.newArray(TypeChecks.elementType(Color2.class), 3)));
            long flag = readBits(arr);
            switch ((int) flag) {
                case 0:
                    readVertex().copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[0]);
                    createVertexColor(alpha).copyTo(((Color2[]) c.get(c.size() - 1))[0]);
                    this.dataStream.read(arr);
                    readVertex().copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[1]);
                    createVertexColor(alpha).copyTo(((Color2[]) c.get(c.size() - 1))[1]);
                    this.dataStream.read(arr);
                    readVertex().copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[2]);
                    createVertexColor(alpha).copyTo(((Color2[]) c.get(c.size() - 1))[2]);
                    break;
                case 1:
                    ((Vertex[]) vertices.get(vertices.size() - 2))[1].copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[0]);
                    ((Color2[]) c.get(c.size() - 2))[1].copyTo(((Color2[]) c.get(c.size() - 1))[0]);
                    ((Vertex[]) vertices.get(vertices.size() - 2))[2].copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[1]);
                    ((Color2[]) c.get(c.size() - 2))[2].copyTo(((Color2[]) c.get(c.size() - 1))[1]);
                    readVertex().copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[2]);
                    createVertexColor(alpha).copyTo(((Color2[]) c.get(c.size() - 1))[2]);
                    break;
                case 2:
                    ((Vertex[]) vertices.get(vertices.size() - 2))[0].copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[0]);
                    ((Color2[]) c.get(c.size() - 2))[0].copyTo(((Color2[]) c.get(c.size() - 1))[0]);
                    ((Vertex[]) vertices.get(vertices.size() - 2))[2].copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[1]);
                    ((Color2[]) c.get(c.size() - 2))[2].copyTo(((Color2[]) c.get(c.size() - 1))[1]);
                    readVertex().copyFrom(((Vertex[]) vertices.get(vertices.size() - 1))[2]);
                    createVertexColor(alpha).copyTo(((Color2[]) c.get(c.size() - 1))[2]);
                    break;
                default:
                    throw new InvalidDataException(StringUtils.concatValues("Flag should be 0, 1 or 2 but current values is ", LongConverter.box(flag)));
            }

            // Bounds are computed on transformed copies, so the stored corners stay untransformed
            // for the drawing pass, which later applies the adjusted matrix.
            Vertex[] lastVertices = (Vertex[]) vertices.get(vertices.size() - 1);
            Vertex[] vertexArray = new Vertex[lastVertices.length];
            for (int j = 0; j < lastVertices.length; j++) {
                vertexArray[j] = new Vertex();
                lastVertices[j].copyFrom(vertexArray[j]);
            }
            mtx.transformPoints(vertexArray);

            Rectangle2 frame = computeBounds(vertexArray).copy();
            ((Rectangle2.isSame(bounds, Rectangle2.EMPTY) ? frame : Rectangle2.unionOf(bounds.copy(), frame.copy()))).assign(bounds);
        }
        // The context rectangle is always included, so the image covers the whole area that the
        // fill path spans.
        bounds.union(new Rectangle2(0.0f, 0.0f, ctx.getWidth(), ctx.getHeight()));
        Bitmap bmp = null;
        // Shifts and scales so that the bounds' top-left corner lands at the bitmap origin and
        // each unit spans five pixels.
        mtx.translate(-bounds.getX(), -bounds.getY(), 1);
        mtx.scale(scaleFactor, scaleFactor, 1);
        try {
            // Bitmap size is the bounds times five, rounded up. For example, a width of 612 gives
            // ceil(3060) = 3060 pixels.
            Bitmap newBitmap = new Bitmap(TypeChecks.convertToInt(Double.valueOf(MathUtils.ceil(bounds.getWidth() * scaleFactor)), 14), TypeChecks.convertToInt(Double.valueOf(MathUtils.ceil(bounds.getHeight() * scaleFactor)), 14));
            bmp = newBitmap;
            Canvas g = Canvas.fromBitmap(bmp);
            try {
                for (int i = 0; i < vertices.size(); i++) {
                    // Transforms the stored corners in place with the adjusted matrix, so each
                    // triangle is transformed once per call.
                    mtx.transformPoints((Vertex[]) vertices.get(i));
                    MeshPath path = new MeshPath();
                    path.addVertices(new Vertex[]{((Vertex[]) vertices.get(i))[0], ((Vertex[]) vertices.get(i))[1], ((Vertex[]) vertices.get(i))[2]});
                    path.close();
                    TriangleMesh gradientBrush = null;
                    try {
                        gradientBrush = new TriangleMesh((Vertex[]) vertices.get(i));
                    } catch (ImageException e2) {
                        LOGGER.log(Level.INFO, "Exception occur.", e2);
                    } catch (RuntimeException ex) {
                        LOGGER.log(Level.INFO, "Exception occur.", ex);
                        ErrorHandler.handle(ex);
                    }
                    // If a triangle cannot become a gradient mesh, only its three edges are drawn,
                    // each in the color of its starting corner.
                    if (gradientBrush == null) {
                        g.drawLine(new SolidBrush(((Color2[]) c.get(i))[0].copy()), ((Vertex[]) vertices.get(i))[0].getPoint(), ((Vertex[]) vertices.get(i))[1].getPoint());
                        g.drawLine(new SolidBrush(((Color2[]) c.get(i))[1].copy()), ((Vertex[]) vertices.get(i))[1].getPoint(), ((Vertex[]) vertices.get(i))[2].getPoint());
                        g.drawLine(new SolidBrush(((Color2[]) c.get(i))[2].copy()), ((Vertex[]) vertices.get(i))[2].getPoint(), ((Vertex[]) vertices.get(i))[0].getPoint());
                    } else {
                        // The mean color is set alongside the three corner colors, which the mesh
                        // blends across the triangle.
                        gradientBrush.setColor(Color2.ofRgb(((((Color2[]) c.get(i))[0].getRed() & 255) + (((Color2[]) c.get(i))[1].getRed() & 255) + (((Color2[]) c.get(i))[2].getRed() & 255)) / 3, ((((Color2[]) c.get(i))[0].getGreen() & 255) + (((Color2[]) c.get(i))[1].getGreen() & 255) + (((Color2[]) c.get(i))[2].getGreen() & 255)) / 3, ((((Color2[]) c.get(i))[0].getBlue() & 255) + (((Color2[]) c.get(i))[1].getBlue() & 255) + (((Color2[]) c.get(i))[2].getBlue() & 255)) / 3).copy());
                        gradientBrush.setColors(new Color2[]{((Color2[]) c.get(i))[0], ((Color2[]) c.get(i))[1], ((Color2[]) c.get(i))[2]});
                        g.fill(gradientBrush, path);
                    }
                }
            } catch (RenderException renderException) {
                LogUtils.logException(renderException);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
            MemoryStream stream1 = new MemoryStream();
            try {
                // The bitmap is encoded as PNG in memory and wrapped as an Image.
                bmp.save(stream1, ImageFormat.png());
                img = new Image(stream1.toByteArray(), 4);
            } finally {
                if (stream1 != null) {
                    stream1.dispose();
                }
            }
            // Undoes the oversampling: it scales by 1/5 and moves back to the bounds origin, so
            // 3060 pixels map back to 612 units.
            img.applyTransform(new Matrix(1.0f / scaleFactor, 0.0f, 0.0f, 1.0f / scaleFactor, bounds.getX(), bounds.getY()));
            if (img == null) {
                return mesh;
            }
            GraphicsPath path2 = PathFactory.create(ctx.getShadingType());
            path2.moveTo(0.0f, 0.0f);
            path2.lineTo(0.0f, (float) ctx.getHeight());
            path2.lineTo((float) ctx.getWidth(), (float) ctx.getHeight());
            path2.lineTo((float) ctx.getWidth(), 0.0f);
            mesh.add(new ShadingFill(((ShadingPath) TypeChecks.cast((Object) path2, ShadingPath.class)).getPath(), img));
            return mesh;
        } finally {
            // The bitmap is released on every exit, including an exception thrown while encoding.
            if (bmp != null) {
                bmp.dispose();
            }
        }
    }

    /**
     * Returns the axis-aligned box of the given points. The array must hold at least one vertex.
     */
    private Rectangle2 computeBounds(Vertex[] vertices) {
        float mx = vertices[0].getX();
        float my = vertices[0].getY();
        float mX = vertices[0].getX();
        float mY = vertices[0].getY();
        for (int i = 1; i < vertices.length; i++) {
            mx = MathUtils.min(mx, vertices[i].getX());
            my = MathUtils.min(my, vertices[i].getY());
            mX = MathUtils.max(mX, vertices[i].getX());
            mY = MathUtils.max(mY, vertices[i].getY());
        }
        return Rectangle2.fromCorners(mx, my, mX, mY);
    }

    /**
     * Object.clone is shallow, so a copy shares the bit stream and the decode array with the
     * original. Reading through one moves the stream position of both.
     */
    @Override
    public Copyable copy() {
        return (Copyable) cloneObject();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
