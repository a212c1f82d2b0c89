/*
 * Copies each PathSegment's start and end points into a new PathSegmentData, keeping array order;
 * a null array gives null.
 */
package com.belvovio.redaction.internal.imaging.extensions;

import com.belvovio.redaction.internal.imaging.PathSegment;
import com.belvovio.redaction.internal.imaging.internal.drawing.PointF;
import com.belvovio.redaction.internal.imaging.internal.geometry.PathSegmentData;

/**
 * The segment converter.
 */
public final class SegmentConverter {

    /**
     * Converts a segment.
     *
     * @param segments The segments to convert.
     * @return A segment.
     */
    public static PathSegmentData[] convertSegments(final PathSegment[] segments) {
        PathSegmentData[] result = null;
        if (segments != null) {
            // An empty input gives an empty result array.
            result = new PathSegmentData[segments.length];
            for (int i = 0; i < result.length; i++) {
                PathSegment source = segments[i];
                PathSegmentData target = new PathSegmentData();
                // Each point is copied through toArray and PointF.fromArray, so the target holds
                // new PointF objects.
                target.setStartPoint(PointF.fromArray(source.getStartPoint().toArray()));
                target.setEndPoint(PointF.fromArray(source.getEndPoint().toArray()));
                result[i] = target;
            }
        }

        return result;
    }
}
