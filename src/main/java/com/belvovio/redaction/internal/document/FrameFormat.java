/*
 * Tells whether a paragraph's attributes make it a frame by reading attribute ids from a
 * ParaAttributeHolder. hasFrameAttributes returns true at the first check that fires:
 * hasFrameWidth, then hasFrameOffset, then a positive value in the FrameAttribute under 1430, a
 * positive 1310, or a nonzero 1340 or 1440. isFrame applies the same test to the holder given at
 * construction.
 */
package com.belvovio.redaction.internal.document;

public class FrameFormat {
    private ParaAttributeHolder parentFormat;

    FrameFormat(ParaAttributeHolder parentFormat) {
        this.parentFormat = parentFormat;
    }

    public boolean isFrame() {
        return FrameFormat.hasFrameAttributes(this.parentFormat);
    }

    static boolean hasFrameAttributes(ParaAttributeHolder paraAttrLayer) {
        if (FrameFormat.hasFrameWidth(paraAttrLayer) || FrameFormat.hasFrameOffset(paraAttrLayer)) {
            return true;
        }
        FrameAttribute frameBorder = (FrameAttribute)paraAttrLayer.fetchParaAttr(1430);
        if (frameBorder.getValue() > 0) {
            return true;
        }
        int frameShading = (Integer)paraAttrLayer.fetchParaAttr(1310);
        if (frameShading > 0) {
            return true;
        }
        int horzAnchor = (Integer)paraAttrLayer.fetchParaAttr(1340);
        int vertAnchor = (Integer)paraAttrLayer.fetchParaAttr(1440);
        if (horzAnchor != 0 || vertAnchor != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when 1292 is at most 0, 1290 is 0 or 1, and 1320 equals 2; for example
     * 1292=0, 1290=1 and 1320=0 give true at the last step.
     */
    private static boolean hasFrameWidth(ParaAttributeHolder paraAttrLayer) {
        int vertSize = (Integer)paraAttrLayer.fetchParaAttr(1292);
        if (vertSize > 0) {
            return true;
        }
        int horzSpace = (Integer)paraAttrLayer.fetchParaAttr(1290);
        if (horzSpace != 0 && horzSpace != 1) {
            return true;
        }
        int vertSpace = (Integer)paraAttrLayer.fetchParaAttr(1320);
        if (vertSpace == 2) {
            return false;
        }
        return true;
    }

    /**
     * True if 1302 is positive, 1300 is neither 0 nor -1, or 1330 is neither 0 nor 1; for example
     * the values 0, -1 and 1 give false.
     */
    private static boolean hasFrameOffset(ParaAttributeHolder paraAttrLayer) {
        int wrap = (Integer)paraAttrLayer.fetchParaAttr(1302);
        if (wrap > 0) {
            return true;
        }
        int vAnchor = (Integer)paraAttrLayer.fetchParaAttr(1300);
        if (vAnchor != 0 && vAnchor != -1) {
            return true;
        }
        int hAnchor = (Integer)paraAttrLayer.fetchParaAttr(1330);
        if (hAnchor != 0 && hAnchor != 1) {
            return true;
        }
        return false;
    }
}
