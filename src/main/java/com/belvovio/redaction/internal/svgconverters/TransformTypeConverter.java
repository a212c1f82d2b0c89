/*
 * Links the transform type value to Transform by passing that class's fully qualified name to the
 * ClassNameConverter constructor; no other behavior is added.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.Transform;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.TransformTypeValue;

public class TransformTypeConverter extends ClassNameConverter<TransformTypeValue, Transform> {
    public TransformTypeConverter() {
        super(Transform.class.getName());
    }
}
