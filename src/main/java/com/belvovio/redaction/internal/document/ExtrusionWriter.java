/*
 * Collects extrusion properties given as numeric codes, formats each value into the text of one
 * attribute, and later emits them together as a single element. All setProperty calls must come
 * before writeExtrusion, which reads the stored strings in a fixed attribute order. A running
 * change count, fed by each setProperty call whose value counts, decides whether writeExtrusion
 * writes anything at all.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.document.internal.ColorValue;

/**
 * VML effects: extrusion streaming writer.
 * <p>
 * Builds an {@code <o:extrusion>} VML element described by shape metadata, skipping the element
 * entirely when no property differs from its default.
 */
final class ExtrusionWriter {
    /**
     * Output target and color resolver come from the constructor; styleResolver is used only for
     * code 647.
     */
    private VmlWriter writer;
    private VmlStyleResolver styleResolver;
    /**
     * Grows by at most one per setProperty call and never shrinks, so setting the same code twice
     * counts twice even though only the last value is stored.
     */
    private int changeCount = 0;
    /**
     * Each string field holds ready-formatted attribute text and stays null until its matching
     * code is set.
     */
    private String specularity = null, diffusity = null, shininess = null, edge = null, foreDepth = null;
    private String backDepth = null, plane = null, color = null, on = null, metal = null, lightFace = null;
    private String rotationAngleY = null, rotationAngleX = null;
    private String orientationX = null, orientationY = null, orientationZ = null, orientationAngle = null;
    private String rotationCenterX = null, rotationCenterY = null, rotationCenterZ = null;
    private String render = null, facet = null;
    private String viewpointX = null, viewpointY = null, viewpointZ = null, viewpointOriginX = null,
        viewpointOriginY = null;
    private String skewAngle = null, skewAmount = null, brightness = null;
    private String lightPositionX = null, lightPositionY = null, lightPositionZ = null, lightLevel = null;
    private String lightPosition2X = null, lightPosition2Y = null, lightPosition2Z = null, lightLevel2 = null;
    private String lockRotationCenter = null, autoRotationCenter = null, type = null;
    private String lightHarsh = null, lightHarsh2 = null;

    ExtrusionWriter(VmlWriter writer, VmlStyleResolver styleResolver) {
        this.writer = writer;
        this.styleResolver = styleResolver;
    }

    final void setProperty(int code, Object value) {
        // Counting happens before the switch below, so a value that later fails a cast has already
        // been counted.
        if (value instanceof Boolean)
            switch (code) {
                // For these four codes a false Boolean counts as a change and true does not; every
                // other code, such as 700 or 764, counts true instead.
                case 765:
                case 766:
                case 703:
                case 763:
                    if (!(boolean)((Boolean)value))
                        changeCount++;
                    break;
                default:
                    if ((boolean)((Boolean)value))
                        changeCount++;
                    break;
            }
        else
            changeCount++;

        // Most cases cast the value directly, so each code must receive the type its case expects:
        // Integer for size, length, color, enum and fraction formatting, ColorValue for 647, and
        // any object for formatString and formatFlagged.
        switch (code) {
            case 644:
                foreDepth = AttributeFormatter.formatSize((Integer)value);
                break;
            case 645:
                backDepth = AttributeFormatter.formatSize((Integer)value);
                break;
            case 646:
                plane = EnumFormatter.formatEnum((Integer)value);
                break;
            case 647:
                // The only property resolved through the style resolver rather than a static
                // formatter.
                color = styleResolver.resolveColor((ColorValue)value);
                break;
            case 700:
                // formatFlagged gets false here and for 701, 764 and 767, the codes that count
                // when true; it gets true for 703, 763 and 766, which count when false.
                on = AttributeFormatter.formatFlagged(value, false);
                break;
            case 705:
                rotationAngleX = AttributeFormatter.formatString(value);
                break;
            case 710:
                rotationCenterX = AttributeFormatter.formatString(value);
                break;
            case 711:
                rotationCenterY = AttributeFormatter.formatString(value);
                break;
            case 641:
                diffusity = AttributeFormatter.formatString(value);
                break;
            case 642:
                shininess = ColorFormatter.formatColor((Integer)value);
                break;
            case 640:
                specularity = AttributeFormatter.formatString(value);
                break;
            case 701:
                metal = AttributeFormatter.formatFlagged(value, false);
                break;
            case 643:
                edge = AttributeFormatter.formatSize((Integer)value);
                break;
            case 712:
                // The Z part of the rotation center goes through formatLength while its X and Y
                // partners use formatString.
                rotationCenterZ = AttributeFormatter.formatLength((Integer)value);
                break;
            case 723:
                lightPositionX = ColorFormatter.formatColor((Integer)value);
                break;
            case 722:
                brightness = AttributeFormatter.formatString(value);
                break;
            case 724:
                lightPositionY = ColorFormatter.formatColor((Integer)value);
                break;
            case 706:
                orientationX = ColorFormatter.formatColor((Integer)value);
                break;
            case 715:
                viewpointX = AttributeFormatter.formatLength((Integer)value);
                break;
            case 714:
                facet = AttributeFormatter.formatString(value);
                break;
            case 713:
                // Render uses its own enum formatter, separate from the formatEnum used for plane.
                render = EnumFormatter.formatRenderEnum((Integer)value);
                break;
            case 704:
                rotationAngleY = AttributeFormatter.formatString(value);
                break;
            case 716:
                viewpointY = AttributeFormatter.formatLength((Integer)value);
                break;
            case 717:
                viewpointZ = AttributeFormatter.formatLength((Integer)value);
                break;
            case 718:
                viewpointOriginX = AttributeFormatter.formatString(value);
                break;
            case 719:
                viewpointOriginY = AttributeFormatter.formatString(value);
                break;
            case 720:
                skewAngle = AttributeFormatter.formatString(value);
                break;
            case 721:
                // Skew amount is the only fraction-formatted property.
                skewAmount = AttributeFormatter.formatFraction((Integer)value);
                break;
            case 703:
                lightFace = AttributeFormatter.formatFlagged(value, true);
                break;
            case 725:
                lightPositionZ = ColorFormatter.formatColor((Integer)value);
                break;
            case 726:
                lightLevel = AttributeFormatter.formatString(value);
                break;
            case 727:
                lightPosition2X = ColorFormatter.formatColor((Integer)value);
                break;
            case 728:
                lightPosition2Y = ColorFormatter.formatColor((Integer)value);
                break;
            case 729:
                lightPosition2Z = ColorFormatter.formatColor((Integer)value);
                break;
            case 730:
                lightLevel2 = AttributeFormatter.formatString(value);
                break;
            case 707:
                orientationY = ColorFormatter.formatColor((Integer)value);
                break;
            case 708:
                orientationZ = ColorFormatter.formatColor((Integer)value);
                break;
            case 763:
                lockRotationCenter = AttributeFormatter.formatFlagged(value, true);
                break;
            case 709:
                orientationAngle = AttributeFormatter.formatString(value);
                break;
            case 764:
                autoRotationCenter = AttributeFormatter.formatFlagged(value, false);
                break;
            case 765:
                // Only false sets type; true leaves it null, matching the counting rule under
                // which true for 765 is not a change.
                if (!(boolean)((Boolean)value))
                    type = "perspective";
                break;
            case 766:
                lightHarsh = AttributeFormatter.formatFlagged(value, true);
                break;
            case 767:
                lightHarsh2 = AttributeFormatter.formatFlagged(value, false);
                break;
            // These codes store nothing, yet a non-Boolean or true value for them has already
            // raised the count, so they alone can make writeExtrusion emit the element with no
            // field filled.
            case 651:
                break;
            case 649:
                break;
            case 653:
                break;
            case 650:
                break;
            case 702:
                break;
        }
    }

    final void writeExtrusion() {
        // Nothing is written, not even an empty element, when no counted value was set.
        if (changeCount <= 0)
            return;
        writer.startElement("o:extrusion");
        // v:ext gets a constant value and is written before any of the property attributes.
        writer.writeAttribute("v:ext", "view");
        writer.writeAttribute("specularity", specularity);
        writer.writeAttribute("diffusity", diffusity);
        writer.writeAttribute("shininess", shininess);
        writer.writeAttribute("edge", edge);
        writer.writeAttribute("foredepth", foreDepth);
        writer.writeAttribute("backdepth", backDepth);
        writer.writeAttribute("plane", plane);
        writer.writeAttribute("color", color);
        writer.writeAttribute("on", on);
        writer.writeAttribute("metal", metal);
        writer.writeAttribute("lightface", lightFace);
        // Pair and triple attributes join related fields into one attribute; rotationangle takes
        // X, set by code 705, before Y, set by code 704.
        writer.writePairAttribute("rotationangle", rotationAngleX, rotationAngleY);
        writer.writeTripleAttribute("orientation", orientationX, orientationY, orientationZ);
        writer.writeAttribute("orientationangle", orientationAngle);
        writer.writeTripleAttribute("rotationcenter", rotationCenterX, rotationCenterY, rotationCenterZ);
        writer.writeAttribute("render", render);
        writer.writeAttribute("facet", facet);
        writer.writeTripleAttribute("viewpoint", viewpointX, viewpointY, viewpointZ);
        writer.writePairAttribute("viewpointorigin", viewpointOriginX, viewpointOriginY);
        writer.writeAttribute("skewangle", skewAngle);
        writer.writeAttribute("skewamt", skewAmount);
        writer.writeAttribute("brightness", brightness);
        writer.writeTripleAttribute("lightposition", lightPositionX, lightPositionY, lightPositionZ);
        writer.writeAttribute("lightlevel", lightLevel);
        writer.writeTripleAttribute("lightposition2", lightPosition2X, lightPosition2Y, lightPosition2Z);
        writer.writeAttribute("lightlevel2", lightLevel2);
        writer.writeAttribute("lockrotationcenter", lockRotationCenter);
        writer.writeAttribute("autorotationcenter", autoRotationCenter);
        writer.writeAttribute("type", type);
        writer.writeAttribute("lightharsh", lightHarsh);
        writer.writeAttribute("lightharsh2", lightHarsh2);
        // Closes the element opened above; every attribute call must stay between the two.
        writer.endElement();
    }
}
