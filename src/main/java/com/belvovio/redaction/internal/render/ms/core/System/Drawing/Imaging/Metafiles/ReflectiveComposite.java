/*
 * The constructor is looked up once when the composite is created and is reused by every
 * createContext call to build a fresh context.
 */
package com.belvovio.redaction.internal.render.ms.core.System.Drawing.Imaging.Metafiles;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Composite whose context is created reflectively from a class with a
 * (ColorModel, ColorModel, RenderingHints) constructor.
 */
final class ReflectiveComposite implements Composite {

    private Constructor constructor;
    private static final Class[] parameters =
        new Class[] { ColorModel.class, ColorModel.class, RenderingHints.class };

    @SuppressWarnings("unchecked")
    ReflectiveComposite(Class clazz) {
        try {
            // getConstructor finds only a public constructor; if none matches, constructor stays
            // null.
            constructor = clazz.getConstructor(parameters);
        }
        catch (NoSuchMethodException ex) {
            // ignore
        }
    }

    @Override
    public CompositeContext createContext(ColorModel rcm,
            ColorModel dcm, RenderingHints hints) {
        try {
            // newInstance failures make createContext return null, including exceptions thrown by
            // the context's own constructor, which arrive wrapped in InvocationTargetException.
            return (CompositeContext)constructor.newInstance(rcm, dcm, hints);
        }
        catch (IllegalArgumentException ex) {
            // ignore
        }
        catch (InstantiationException ex) {
            // ignore
        }
        catch (IllegalAccessException ex) {
            // ignore
        }
        catch (InvocationTargetException ex) {
            // ignore
        }
        return null;
    }
}
