// Stands in for the shaded System.Reflection.MethodInfo, over a java.lang.reflect.Method.
package com.belvovio.redaction.internal.c.a.ms.System.Reflection;

import com.belvovio.redaction.internal.c.a.ms.System.Type;
import com.belvovio.redaction.internal.c.a.ms.lang.Operators;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInfo {

    private final Method method;

    public MethodInfo(Method method) {
        this.method = method;
    }

    public String getName() {
        return method.getName();
    }

    /**
     * ReturnType.
     */
    public Type getReturnType() {
        return Operators.typeOf(method.getReturnType());
    }

    /**
     * GetParameters.
     */
    public ParameterInfo[] getParameters() {
        Class<?>[] types = method.getParameterTypes();
        ParameterInfo[] parameters = new ParameterInfo[types.length];
        for (int n = 0; n < types.length; n++)
            parameters[n] = new ParameterInfo(types[n]);
        return parameters;
    }

    /**
     * Invoke: an exception thrown by the method comes back wrapped in TargetInvocationException.
     */
    public Object invoke(Object target, Object[] args) {
        try {
            method.trySetAccessible();
            // A wrong argument count throws IllegalArgumentException here, where .NET throws
            // TargetParameterCountException.
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException ex) {
            throw new TargetInvocationException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
