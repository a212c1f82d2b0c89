/*
 * Abstract contract for one reflected member: subclasses report its declaring and reflected types,
 * an int member-type code, its name, its custom attributes filtered by a type and an inherit
 * switch, and its Java annotations.
 */
package com.belvovio.redaction.internal.reflection;

import com.belvovio.redaction.internal.common.api.shared.ms.System.ClassMarker;
import com.belvovio.redaction.internal.common.api.shared.ms.System.Type;

import java.lang.annotation.Annotation;

@ClassMarker
public abstract class MemberInfo
{
    protected MemberInfo()
    {
    }

    public abstract Type getDeclaringType();

    public abstract int getMemberType();

    public abstract String getName();

    public abstract Type getReflectedType();

    public abstract boolean isCustomAttributeDefined(Type attributeType, boolean inherit);

    public abstract Object[] getCustomAttributes(Type attributeType, boolean inherit);

    public abstract Annotation[] getAnnotations();
}
