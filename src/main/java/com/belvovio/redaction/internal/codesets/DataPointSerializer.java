/*
 * Moves per-point chart formatting between DataPoint objects and data-point elements in both
 * directions. applyChartFormat copies bubble, explosion, fill, marker, the invert flag and
 * extensions from an element onto a point. writeDataPoint first asks hasFormatChanges whether the
 * point carries anything worth writing, and only then creates the element through its lazy creator
 * and fills in the index, bubble, explosion, shape properties and marker, ending with the invert
 * flag and extensions. Shape properties come either from a merge with the parent format or
 * straight from the point's own format.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.c.a.s.internal.elements.FillProps;
import com.belvovio.redaction.internal.c.a.s.internal.elements.LnProps;
import com.belvovio.redaction.internal.c.a.s.internal.elements.MarkerData;
import com.belvovio.redaction.internal.c.a.s.internal.elements.Scene3dProps;
import com.belvovio.redaction.internal.c.a.s.internal.elements.ShapeElement;
import com.belvovio.redaction.internal.c.a.s.internal.elements.Sp3dProps;
import com.belvovio.redaction.internal.c.a.s.internal.functional.LazyValue;

class DataPointSerializer {
    /**
     * A null element leaves the point untouched; otherwise only attributes present on the element
     * override the point, except the invert flag, which is always set.
     */
    public static void applyChartFormat(DataPoint dataPoint, com.belvovio.redaction.internal.c.a.s.internal.elements.DataPointElement element, FormatOptions options) {
        if (element == null) {
            return;
        }

        if (element.getBubble3D() != null) {
            dataPoint.setBubble3D(element.getBubble3D().getBoolValue());
        }

        if (element.getExplosion() != null) {
            dataPoint.setExplosion((int) element.getExplosion().getUIntValue());
        }

        FillWriter.read(dataPoint.getFormat(), element.getShapeProperties(), options);
        MarkerWriter.read(dataPoint.getMarker(), element.getMarker(), options);

        applyInvertFormat(dataPoint, element, options);
    }

    /**
     * Also called for reading; the point must be a ColumnInfo, since its extension list is reached
     * through that cast.
     */
    private static void applyInvertFormat(DataPoint dataPoint, com.belvovio.redaction.internal.c.a.s.internal.elements.DataPointElement element, FormatOptions options) {
        ExtensionList extensions = ((ColumnInfo) (dataPoint)).getExtensions();
        if (element.getInvertIfNegative() != null) {
            dataPoint.setInvertIfNegative(element.getInvertIfNegative().getBoolValue());
        } else {
            // With no invertIfNegative on the element, the point gets the negation of the options
            // flag rather than keeping its previous value.
            dataPoint.setInvertIfNegative(!BoolUtil.isFlagSet(options));
        }

        extensions.loadExtLst(element.getExtLst());
        extensions.loadExtraElements(element.getExtraElements());
    }

    /**
     * ptIdx becomes the element's index; seriesIdx is not read in this body.
     */
    public static void writeDataPoint(DataPoint dataPoint, LazyValue<com.belvovio.redaction.internal.c.a.s.internal.elements.DataPointElement> dataPointElementCreator, long seriesIdx, long ptIdx, PptxExportContext ctx) {
        ColumnInfo col = (ColumnInfo) (dataPoint);
        // Returning here means the creator is never invoked, so points that match their series
        // produce no element at all.
        if (dataPointElementCreator == null || !hasFormatChanges(col)) return;

        final com.belvovio.redaction.internal.c.a.s.internal.elements.DataPointElement element = dataPointElementCreator.invoke();
        element.getIdx().setUIntValue(ptIdx);

        if (dataPoint.hasBubble3D()) {
            element.addBubble3D();
        }

        if (dataPoint.getExplosion() != -1) {
            // The int explosion is widened as an unsigned 32-bit value; -1 marks "unset" and is
            // filtered out just above, so a value of 25 is written as 25.
            element.addExplosion().setUIntValue((long) (dataPoint.getExplosion() & 0xFFFFFFFFL));
        }

        // A point that uses its parent format gets a merged spPr, in which each part it leaves
        // undefined is taken from the parent; otherwise FillWriter writes the point's own format
        // alone.
        if (col.usesParentFormat()) {
            writeShapeProperties(col, new LazyValue<ShapeElement>() {
                @Override
                public String getKey() {
                    // The key joins the element's identity hash with a fixed per-call tag, so keys
                    // differ between elements and between child kinds of one element.
                    return System.identityHashCode(element)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                }

                @Override
                public ShapeElement invoke() {
                    return element.addShapeProperties();
                }

            }, ctx);
        } else {
            FillWriter.write(dataPoint.getFormat(), new LazyValue<ShapeElement>() {
                @Override
                public String getKey() {
                    return System.identityHashCode(element)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                }

                @Override
                public ShapeElement invoke() {
                    return element.addShapeProperties();
                }
            }, ctx, null, false);
        }

        MarkerWriter.write(dataPoint.getMarker(), new LazyValue<MarkerData>() {
            @Override
            public String getKey() {
                return System.identityHashCode(element)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddMarker()";
            }

            @Override
            public MarkerData invoke() {
                return element.addMarker();
            }

        }, ctx);

        // Runs after fill and marker so the invert flag and extensions are appended last.
        readDataPointFormat(dataPoint, element);
    }

    /**
     * Unlike the FillWriter branch, the spPr element is created eagerly here, so a point on this
     * path always gets shape properties even if every merged part is empty.
     */
    private static void writeShapeProperties(ColumnInfo col, LazyValue<ShapeElement> spPrCreator, PptxExportContext ctx) {

        ShapeContext parentShape = col.getParentFormat();
        ShapeContext shape = col.getFormat();

        // Parts the point leaves undefined fall back to the parent's format.
        FillNode fill = (shape.getFill().getFillType() == -1) ? parentShape.getFill() : shape.getFill();
        LineNode line = shape.getLine().isUndefined() ? parentShape.getLine() : shape.getLine();
        EffectNode effect = shape.getEffects().isUndefined() ? parentShape.getEffects() : shape.getEffects();
        // 3D is chosen the other way round: the point's own settings win only when Scene3dHelper
        // reports content for them; otherwise the parent's are used.
        SceneElement scene3d = Scene3dHelper.hasContent(shape.getThreeD(), true) ? shape.getThreeD() : parentShape.getThreeD();

        final ShapeElement sp = spPrCreator.invoke();
        FillPropertiesWriter.write(fill, new FillProps.Factory() {
            @Override
            public String getKey() {
                return System.identityHashCode(sp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public FillProps create(String uri) {
                return sp.addFillProperties(uri);
            }
        }, ctx);
        LineWriter.write(line, new LazyValue<LnProps>() {
            @Override
            public String getKey() {
                return System.identityHashCode(sp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            @Override
            public LnProps invoke() {
                return sp.addLn();
            }
        });
        EffectWriter.write(effect, new FillProps.Factory() {
            @Override
            public String getKey() {
                return System.identityHashCode(sp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public FillProps create(String uri) {
                return sp.addEffectProperties(uri);
            }
        }, ctx);
        Scene3dHelper.write(scene3d, new LazyValue<Scene3dProps>() {
            @Override
            public String getKey() {
                return System.identityHashCode(sp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
            }

            @Override
            public Scene3dProps invoke() {
                return sp.addScene3d();
            }
        }, new LazyValue<Sp3dProps>() {
            @Override
            public String getKey() {
                return System.identityHashCode(sp)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
            }

            @Override
            public Sp3dProps invoke() {
                return sp.addSp3d();
            }
        }, null);

        // The extension list always comes from the point's own format, never from the parent, and
        // it requires that format to be a ChartSpaceContext.
        sp.setExtLst(((ChartSpaceContext) col.getFormat()).getExtensionData().getExtLst());
    }

    /**
     * Despite reading from the point, this writes into the element: the invert flag is always
     * emitted, even when it equals the series default, and extensions replace whatever the element
     * held.
     */
    private static void readDataPointFormat(DataPoint dataPoint, com.belvovio.redaction.internal.c.a.s.internal.elements.DataPointElement element) {
        ExtensionList extensions = ((ColumnInfo) (dataPoint)).getExtensions();

        boolean invertIfNegative = dataPoint.getInvertIfNegative();
        element.addInvertIfNegative();
        element.getInvertIfNegative().setBoolValue(invertIfNegative);

        element.setExtLst(extensions.getExtLst());
        element.setExtraElements(extensions.getExtraElements());
    }

    /**
     * Any one of the seven checks being true is enough to make writeDataPoint emit an element.
     */
    private static boolean hasFormatChanges(ColumnInfo col) {
        ExtensionList extensions = col.getExtensions();
        SeriesDefaults defaults = col.getParentSeries().getDefaults();

        boolean columnShapeChanges = col.hasBubble3D();
        boolean explosionChanges = col.getExplosion() != -1;
        // The format is consulted only when getFormatIfExists returns non-null.
        boolean areaChanges = col.getFormatIfExists() != null
                && FillWriter.hasChanges(col.getFormat(), null);
        // Merely using a parent format counts as a change, so such points are always written.
        boolean lineOrEffectChanges = col.usesParentFormat();
        boolean markerChanges = (col.getMarkerIfExists() != null)
                && MarkerWriter.hasChanges(col.getMarker());
        // The invert flag counts as changed only relative to the owning series' defaults, e.g.
        // true on a point of a series whose default is false.
        boolean invertIfNegativeChanges = col.getInvertIfNegative() != defaults.getInvertIfNegative();
        boolean extensionsChanges = (extensions.getExtLst() != null || extensions.getExtraElements() != null);

        return columnShapeChanges || explosionChanges || areaChanges
                || lineOrEffectChanges || markerChanges || invertIfNegativeChanges
                || extensionsChanges;
    }
}
