/*
 * Maps the integer preset codes 1 to 187 to concrete geometry classes through create, each bound
 * to the given ShapeFrame2. It declares buildPaths as the hook those classes implement. Code 46
 * has no geometry and throws TemplateLookupException, and any code outside 1 to 187 throws
 * ArgumentOutOfRangeException. A private index holds 187 preset names, and newPoint wraps float
 * offsets in a ShapeExtent.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.internal.collections.ContentTypeIndex;
import com.belvovio.redaction.internal.codesets.exceptions.ArgumentOutOfRangeException;
import com.belvovio.redaction.internal.codesets.exceptions.TemplateLookupException;

public abstract class PresetGeometry extends FormulaShapeBase {
    /**
     * Each call returns a new instance with nothing cached, so two calls with the same code and
     * context give two separate geometries. The integer alone picks the class, and several codes
     * reach classes with similar names, such as 12 and 74 or 5 and 97. Editing or renumbering a
     * case therefore changes the geometry that every caller using that code receives.
     */
    public static PresetGeometry create(int shapeType, ShapeFrame2 context) {
        // Cases run without gaps from 1 to 187, so the switch accepts exactly that range.
        switch (shapeType) {
            case 1: return new LineShape(context);
            case 2: return new TriangleGeometry2(context);
            case 3: return new TrapezoidPreset(context);
            case 4: return new RightTriangleGeometry(context);
            case 5: return new RectangleShape2(context);
            case 6: return new DiamondShape(context);
            case 7: return new ParallelogramPresetShape(context);
            case 8: return new TrapezoidGeometry(context);
            case 9: return new TrapezoidShape2(context);
            case 10: return new ArcBandGeometry(context);
            case 11: return new AdjustedTriangleGeometry(context);
            case 12: return new MoonPreset(context);
            case 13: return new OctagonPresetShape(context);
            case 14: return new GridShapeGeometry(context);
            case 15: return new StarGeometry(context);
            case 16: return new DiamondPreset(context);
            case 17: return new Star5PresetShape(context);
            case 18: return new Star6PresetShape(context);
            case 19: return new CrossShape(context);
            case 20: return new CrossShape2(context);
            case 21: return new Star10PresetShape(context);
            case 22: return new DonutShape2(context);
            case 23: return new ArcedOctagonPreset(context);
            case 24: return new DonutPreset(context);
            case 25: return new Star32PresetShape(context);
            case 26: return new CanvasShape(context);
            case 27: return new ArcPreset2(context);
            case 28: return new CurvedArcGeometry(context);
            case 29: return new Wave(context);
            case 30: return new SnipRoundRectPresetShape(context);
            case 31: return new PentagonGeometry(context);
            case 32: return new Snip2SameRectPresetShape(context);
            case 33: return new ChordShape(context);
            case 34: return new DonutShape(context);
            case 35: return new EllipsePresetShape(context);
            case 36: return new ArcCornerPreset(context);
            case 37: return new OneAdjustShape(context);
            case 38: return new TrapezoidPresetGeometry(context);
            case 39: return new PieWedgePresetShape(context);
            case 40: return new PieGeometry(context);
            case 41: return new BlockArcPresetShape(context);
            case 42: return new OneAdjustCrossGeometry(context);
            case 43: return new PresetFoldedGeometry(context);
            case 44: return new TwoAdjustPolygonGeometry(context);
            case 45: return new PlaqueShapePreset(context);
            // Code 46 is the only case that throws instead of returning. It raises
            // TemplateLookupException rather than ArgumentOutOfRangeException, so a caller that
            // catches only the latter will not catch it.
            case 46: throw new TemplateLookupException("PresetGeometryKind.UpArrow has not been found in XML template file.");
            case 47: return new TwoAdjustFrameGeometry2(context);
            case 48: return new DoubleAdjustFrameGeometry(context);
            case 49: return new TrapezoidShape(context);
            case 50: return new ThreeAdjustShapeGeometry(context);
            case 51: return new CrossPresetGeometry(context);
            case 52: return new Chevron(context);
            case 53: return new LeftUpArrowPresetShape(context);
            case 54: return new ThreeAdjustFrameGeometry(context);
            case 55: return new ThreeAdjustCrossGeometry(context);
            case 56: return new LeftArrowCalloutPresetShape(context);
            case 57: return new FourAdjustShapeGeometry(context);
            case 58: return new UpArrowCalloutPresetShape(context);
            case 59: return new HalfFrameShape(context);
            case 60: return new TwoAdjustShape(context);
            case 61: return new BentGeometry(context);
            case 62: return new QuadArrowCalloutPresetShape(context);
            case 63: return new NotchedShapeGeometry(context);
            case 64: return new FiveAdjustCurveGeometry(context);
            case 65: return new AdjustedShape(context);
            case 66: return new ArrowShape(context);
            case 67: return new AdjustableCurveShape(context);
            case 68: return new FoldedCornerShape(context);
            case 69: return new BracePresetGeometry(context);
            case 70: return new RibbonShape(context);
            case 71: return new CurvedDownArrowPresetShape(context);
            case 72: return new SwooshArrowPresetShape(context);
            case 73: return new FoldedCorner(context);
            case 74: return new Moon(context);
            case 75: return new LightningBoltPresetShape(context);
            case 76: return new HeartGeometry(context);
            case 77: return new SunPresetShape(context);
            case 78: return new CrescentGeometry(context);
            case 79: return new StarBurstGeometry(context);
            case 80: return new StarShape2(context);
            case 81: return new Star32Preset(context);
            // Code 82 builds the one-adjust rectangle with a cut bottom-right corner and a fold
            // triangle, sized from the shorter frame side.
            case 82: return new SingleAdjustShapeB(context);
            case 83: return new OneAdjustFrameGeometry(context);
            case 84: return new FramePresetShape(context);
            case 85: return new SnipGeometry(context);
            case 86: return new DiagonalCutShape(context);
            case 87: return new DiagStripePresetShape(context);
            case 88: return new TwoAdjustFrameGeometry(context);
            case 89: return new Bevel(context);
            case 90: return new Can(context);
            case 91: return new RoundedRectShape(context);
            case 92: return new BentConnectorPreset(context);
            case 93: return new CylinderShapeGeometry(context);
            case 94: return new PresetBevelGeometry(context);
            case 95: return new BracePairPresetShape(context);
            case 96: return new FramePreset(context);
            case 97: return new RectangleGeometry(context);
            case 98: return new BentConnector3PresetShape(context);
            case 99: return new BentConnector4PresetShape(context);
            case 100: return new ChevronGeometry(context);
            // Code 101 yields the adjust-free single Bezier running from the top-left corner to
            // the bottom-right corner.
            case 101: return new FoldedCornerShape2(context);
            case 102: return new CurvedConnector3PresetShape(context);
            case 103: return new CurvedConnector4PresetShape(context);
            case 104: return new QuadCurveShape(context);
            case 105: return new FrameShape4(context);
            case 106: return new Callout2PresetShape(context);
            case 107: return new ChevronPresetGeometry(context);
            case 108: return new BracketPairGeometry(context);
            case 109: return new FramePreset2(context);
            case 110: return new DoubleFrameShape(context);
            case 111: return new BorderCallout1PresetShape(context);
            case 112: return new BorderCallout2PresetShape(context);
            case 113: return new QuadrilateralShape(context);
            case 114: return new QuadGeometry(context);
            case 115: return new TwoPanelFramePreset(context);
            case 116: return new AccentBorderCallout3PresetShape(context);
            case 117: return new ArcFrameGeometry(context);
            case 118: return new CalloutPresetGeometry(context);
            case 119: return new BracketPreset(context);
            case 120: return new CloudPreset(context);
            case 121: return new CloudPresetShape(context);
            case 122: return new WaveGeometry2(context);
            case 123: return new Ribbon2PresetShape(context);
            case 124: return new ThreeAdjustGeometry(context);
            case 125: return new PresetTrapezoidGeometry(context);
            case 126: return new LeftRightRibbonPresetShape(context);
            // Code 127 builds the rolled-edge outline whose roll size is capped at a quarter of
            // the shorter side.
            case 127: return new SingleAdjustShapeA(context);
            case 128: return new CornerRoundedShape(context);
            case 129: return new ArcGeometry(context);
            case 130: return new DoubleWavePresetShape(context);
            case 131: return new PlusPresetShape(context);
            case 132: return new UnitRectanglePreset(context);
            case 133: return new FlowChartDecisionPresetShape(context);
            case 134: return new FlagGeometry(context);
            case 135: return new GridShapeGeometry2(context);
            case 136: return new PatternShape(context);
            case 137: return new FlowChartDocumentPresetShape(context);
            case 138: return new StarShape(context);
            case 139: return new FlowChartTerminatorPresetShape(context);
            case 140: return new HexagonGeometry(context);
            case 141: return new Tab(context);
            case 142: return new TriangleGeometry(context);
            case 143: return new FlowChartConnectorPresetShape(context);
            case 144: return new SmallPentagonGeometry(context);
            case 145: return new RibbonPreset(context);
            case 146: return new DonutPreset2(context);
            case 147: return new FlowChartOrPresetShape(context);
            case 148: return new PlaquePreset(context);
            case 149: return new FlowChartSortPresetShape(context);
            case 150: return new FlowChartExtractPresetShape(context);
            case 151: return new FlowChartMergePresetShape(context);
            case 152: return new CornerNotchShape(context);
            case 153: return new TrapezoidPreset2(context);
            case 154: return new QuadrantGeometry(context);
            case 155: return new FlowChartMagneticDiskPresetShape(context);
            case 156: return new BevelShape2(context);
            case 157: return new FlowChartDisplayPresetShape(context);
            case 158: return new FlowChartDelayPresetShape(context);
            case 159: return new CanGeometry(context);
            case 160: return new PentagonShape(context);
            case 161: return new ActionButtonBlankPresetShape(context);
            case 162: return new ActionButtonHomePresetShape(context);
            case 163: return new CalendarPage(context);
            case 164: return new LatticeShapeGeometry(context);
            case 165: return new ActionButtonForwardNextPresetShape(context);
            case 166: return new CubePreset(context);
            case 167: return new CubeShape(context);
            case 168: return new BevelGeometry(context);
            case 169: return new PresetCrossGeometry(context);
            case 170: return new FramedCrossShape(context);
            case 171: return new FrameShape2(context);
            case 172: return new BurstGeometry(context);
            case 173: return new ComplexShapePreset(context);
            case 174: return new AdjustableCurveGeometry(context);
            case 175: return new DonutShapeGeometry(context);
            case 176: return new MathPlusPresetShape(context);
            case 177: return new TriangleCutPreset(context);
            case 178: return new CrossGeometry(context);
            case 179: return new CloudShape(context);
            // Code 180 builds the two stacked horizontal bars whose thickness and gap come from
            // adj1 and adj2.
            case 180: return new DoubleAdjustShape(context);
            case 181: return new ThreeAdjustBracketGeometry(context);
            case 182: return new FrameShape3(context);
            case 183: return new QuadCornersGeometry(context);
            case 184: return new CubeShapeGeometry(context);
            case 185: return new ChartXPresetShape(context);
            case 186: return new ChartStarPresetShape(context);
            case 187: return new CrossSymbolPreset(context);
            // Zero, negative codes and any code above 187 land here; the message names the
            // parameter as kind.
            default:
                throw new ArgumentOutOfRangeException("kind");
        }
    }
    /**
     * Holds 187 preset names in case-insensitive alphabetical order, the same count as the codes
     * create accepts.
     */
    private static final ContentTypeIndex presetNames = new ContentTypeIndex(new String[]{
            "accentBorderCallout1", "accentBorderCallout2", "accentBorderCallout3", "accentCallout1", "accentCallout2", "accentCallout3", "actionButtonBackPrevious", "actionButtonBeginning",
            "actionButtonBlank", "actionButtonDocument", "actionButtonEnd", "actionButtonForwardNext", "actionButtonHelp", "actionButtonHome", "actionButtonInformation", "actionButtonMovie",
            "actionButtonReturn", "actionButtonSound", "arc", "bentArrow", "bentConnector2", "bentConnector3", "bentConnector4", "bentConnector5", "bentUpArrow", "bevel",
            "blockArc", "borderCallout1", "borderCallout2", "borderCallout3", "bracePair", "bracketPair", "callout1", "callout2", "callout3", "can",
            "chartPlus", "chartStar", "chartX", "chevron", "chord", "circularArrow", "cloud", "cloudCallout", "corner", "cornerTabs",
            "cube", "curvedConnector2", "curvedConnector3", "curvedConnector4", "curvedConnector5", "curvedDownArrow", "curvedLeftArrow", "curvedRightArrow", "curvedUpArrow", "decagon",
            "diagStripe", "diamond", "dodecagon", "donut", "doubleWave", "downArrow", "downArrowCallout", "ellipse", "ellipseRibbon", "ellipseRibbon2",
            "flowChartAlternateProcess", "flowChartCollate", "flowChartConnector", "flowChartDecision", "flowChartDelay", "flowChartDisplay", "flowChartDocument", "flowChartExtract", "flowChartInputOutput", "flowChartInternalStorage",
            "flowChartMagneticDisk", "flowChartMagneticDrum", "flowChartMagneticTape", "flowChartManualInput", "flowChartManualOperation", "flowChartMerge", "flowChartMultidocument", "flowChartOfflineStorage", "flowChartOffpageConnector", "flowChartOnlineStorage",
            "flowChartOr", "flowChartPredefinedProcess", "flowChartPreparation", "flowChartProcess", "flowChartPunchedCard", "flowChartPunchedTape", "flowChartSort", "flowChartSummingJunction", "flowChartTerminator", "foldedCorner",
            "frame", "funnel", "gear6", "gear9", "halfFrame", "heart", "heptagon", "hexagon", "homePlate", "horizontalScroll",
            "irregularSeal1", "irregularSeal2", "leftArrow", "leftArrowCallout", "leftBrace", "leftBracket", "leftCircularArrow", "leftRightArrow", "leftRightArrowCallout", "leftRightCircularArrow",
            "leftRightRibbon", "leftRightUpArrow", "leftUpArrow", "lightningBolt", "line", "lineInv", "mathDivide", "mathEqual", "mathMinus", "mathMultiply",
            "mathNotEqual", "mathPlus", "moon", "nonIsoscelesTrapezoid", "noSmoking", "notchedRightArrow", "octagon", "parallelogram", "pentagon", "pie",
            "pieWedge", "plaque", "plaqueTabs", "plus", "quadArrow", "quadArrowCallout", "rect", "ribbon", "ribbon2", "rightArrow",
            "rightArrowCallout", "rightBrace", "rightBracket", "round1Rect", "round2DiagRect", "round2SameRect", "roundRect", "rtTriangle", "smileyFace", "snip1Rect",
            "snip2DiagRect", "snip2SameRect", "snipRoundRect", "squareTabs", "star10", "star12", "star16", "star24", "star32", "star4",
            "star5", "star6", "star7", "star8", "straightConnector1", "stripedRightArrow", "sun", "swooshArrow", "teardrop", "trapezoid",
            "triangle", "upArrow", "upArrowCallout", "upDownArrow", "upDownArrowCallout", "uturnArrow", "verticalScroll", "wave", "wedgeEllipseCallout", "wedgeRectCallout",
            "wedgeRoundRectCallout"});

    /**
     * Protected, so instances exist only as subclasses, which create instantiates.
     */
    protected PresetGeometry(ShapeFrame2 context) {
        super(context);
    }

    /**
     * Each subclass returns a fresh GeometryPath built from the frame size and its adjust values;
     * the subclasses shown also set bounds before returning.
     */
    public abstract GeometryPath buildPaths();

    /**
     * The float offsets are passed to ShapeExtent as given, with no scaling or clamping here.
     */
    public ShapeExtent newPoint(float dx, float dy) {
        return new ShapeExtent(dx, dy);
    }
}
