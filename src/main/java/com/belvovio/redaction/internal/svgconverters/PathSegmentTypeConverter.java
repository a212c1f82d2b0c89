/*
 * Links the path segment type to PathSegmentBase by passing that class's fully qualified name to
 * ClassNameConverter; nothing else is added.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.PathSegmentBase;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.paths.PathSegmentType;

public class PathSegmentTypeConverter extends ClassNameConverter<PathSegmentType, PathSegmentBase> {
    public PathSegmentTypeConverter() {
        super(PathSegmentBase.class.getName());
    }
}
