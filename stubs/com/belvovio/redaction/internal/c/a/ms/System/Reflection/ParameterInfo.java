// Stands in for the shaded System.Reflection.ParameterInfo (a class its callers never name): a parameter of a MethodInfo.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

public class ParameterInfo {

    private final Class<?> type;

    ParameterInfo(Class<?> type) {
        this.type = type;
    }

    /**
     * ParameterType.
     */
    public Type getParameterType() {
        return Operators.typeOf(type);
    }
}
