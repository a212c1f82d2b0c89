/*
 * Base class for the operators listed in its static table, which holds one instance of each
 * operator class and is built when this class loads, together with a context captured once at that
 * time. Each instance carries its own defaults for priority, size bounds, type code, offset and
 * length. Threads reach the table through a ThreadLocal whose starting value is the table array
 * itself.
 */
package com.belvovio.redaction.internal.pdf.internal.eps.postscript;

import java.io.Serializable;

/**
 * The Class PsOperator.
 */
public class PsOperator extends Operator implements Serializable {

    /**
     * Each thread's first get calls initialValue, which returns the OPERATORS array itself and not
     * a copy, so every thread shares one array unless a thread replaces its value with set.
     */
    private static ThreadLocal<Operator[]> THREAD_OPERATORS = new ThreadLocal<Operator[]>() {
        // Helper on the anonymous subclass that reads the static field at call time rather than
        // when the ThreadLocal is created, which matters because OPERATORS is declared after this
        // field.
        protected Operator[] getOperators() {
            return OPERATORS;
        }

        @Override
        protected Operator[] initialValue() {
            return getOperators();
        }
    };

    /**
     * The operators.
     */
    private static Operator[] OPERATORS = new Operator[] {
            new DefineFontOperator(), new ComposeFontOperator(), new UndefineFontOperator(),
            new FindFontOperator(), new ScaleFontOperator(), new MakeFontOperator(),
            new SetFontOperator(), new RootFontOperator(), new CurrentFontOperator(),
            new SelectFontOperator(), new ShowOperator(),
            new AShowOperator(), new WidthShowOperator(), new AWidthShowOperator(), new XShowOperator(),
            new XYShowOperator(), new YShowOperator(), new GlyphShowOperator(),
            new StringWidthOperator(), new ShowOperator2(),
            new KShowOperator(), new FileEncodingOperator(), new SetCacheDeviceOperator(),
            new SetCacheDevice2Operator(), new SetCharWidthOperator(),
            new BeginCMapOperator(),
            new EndCMapOperator(),
            new BeginCodespaceRangeOperator(), new EndCodespaceRangeOperator(),
            new BeginCidRangeOperator(),
            new EndCidRangeOperator(), new BeginBfRangeOperator(), new EndBfRangeOperator(),
            new BeginBfCharOperator(),
            new EndBfCharOperator(), new BeginCidCharOperator(),
            new EndCidCharOperator(), new BeginUseMatrixOperator(), new EndUseMatrixOperator(),
            new UseFontOperator(), new UseCMapOperator(), new SetCacheLimitOperator(),
            new AddGlyphOperator(), new RemoveGlyphsOperator(),
            new RemoveAllOperator()
    };
    /** The default context. */
    public static PsContext DEFAULT_CONTEXT = PsContext.getCurrentContext();

    /** The priority. */
    protected int priority = 0;

    /** The max size. */
    protected int maxSize = 0x7ffe;

    /** The min size. */
    protected int minSize = 0;

    /** The PS object type code. */
    protected int typeCode = 0x7ffc;

    /** The offset. */
    protected int offset = 0;

    /** The length. */
    protected int length = 0x7ffd;
}
