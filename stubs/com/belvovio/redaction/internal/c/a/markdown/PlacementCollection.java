/*
 * Wraps the list as given and counts from 1, so get(1) is its first element.
 */
package com.belvovio.redaction.internal.c.a.markdown;

import java.util.List;

/**
 * The image placements found by ImagePlacementAbsorber, numbered from 1.
 */
public final class PlacementCollection {
    private final List<ImagePlacement> placements;

    PlacementCollection(List<ImagePlacement> placements) {
        this.placements = placements;
    }

    public int size() {
        return placements.size();
    }

    public ImagePlacement get(int number) {
        return placements.get(number - 1);
    }
}
