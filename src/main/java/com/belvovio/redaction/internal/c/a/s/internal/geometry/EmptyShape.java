/*
 * A preset geometry with no adjust handles that draws nothing. createPaths returns an empty array,
 * and getPathList returns an ArcPath sized to the context frame with no figures added. copy
 * returns a fresh instance.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;

public class EmptyShape extends PresetGeometry2 {
    @Override
    public int getHandleCount() {
        return 0;
    }

    @Override
    public PresetGeometry2 copy() {
        return new EmptyShape();
    }

    @Override
    GuidePair[] createPaths(GenericList<PresetGeometry2.PathGroup> groupList) {
        return new GuidePair[0];
    }

    @Override
    public ArcPath getPathList() {
        return new ArcPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
    }

    @Override
    public Object cloneObject() {
        return this.copy();
    }
}
