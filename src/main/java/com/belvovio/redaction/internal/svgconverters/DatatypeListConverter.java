/*
 * Links the transform-type datatype to TransformValues by passing that class's fully qualified
 * name to the ClassNameConverter constructor. This class adds no behavior of its own.
 */
package com.belvovio.redaction.internal.svgconverters;

import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.TransformType;
import com.belvovio.redaction.internal.c.a.pd.internal.html.dom.svg.datatypes.TransformValues;

public class DatatypeListConverter extends ClassNameConverter<TransformType, TransformValues> {
    public DatatypeListConverter() {
        super(TransformValues.class.getName());
    }
}
