/*
 * Base class whose methods all do nothing, overloaded once or twice per node type, with a few
 * taking a depth, an offset or no argument. A subclass overrides only the methods for the nodes it
 * cares about and inherits empty behaviour for the rest, so adding a method here changes no
 * subclass. Every void method may throw Exception, so callers must handle it. zzZhp returns false
 * unless overridden.
 */
package com.belvovio.redaction.internal.c.a.w;

class zzYM3 {
    void zzWB1(zzZHk startMarker) throws Exception { }
    void zzY5M(zzZHk startMarker) throws Exception { }
    void zzls(zzY37 node) throws Exception { }
    void zzW7g() throws Exception { }
    void zzls(zzZeQ node) throws Exception { }
    void zzZWq(zzZeQ node) throws Exception { }
    void zzWB1(zzZWC node) throws Exception { }
    void zzY5M(zzZWC node) throws Exception { }
    void zzWKM(zzZYB node) throws Exception { }
    void zzY4S(zzZYB node) throws Exception { }
    void zzWKM(zzw9 node) throws Exception { }
    void zzYcY(zzw9 node) throws Exception { }
    void zzWKM(zzX71 node) throws Exception { }
    void zzY4S(zzX71 node) throws Exception { }
    void zzWKM(zzgD node) throws Exception { }
    void zzY4S(zzgD node) throws Exception { }
    void zzWKM(zzZq0 node) throws Exception { }
    void zzY4S(zzZq0 node) throws Exception { }
    void zzWKM(zzWYk node) throws Exception { }
    void zzls(zzWYk field) throws Exception { }
    void zzls(zzDf header) throws Exception { }
    void zzls(zzZnc footnote) throws Exception { }
    void zzls(zzWJo element) throws Exception { }
    void zzls(zzXpT element) throws Exception { }
    void zzls(zzew element) throws Exception { }
    void zzZWq(zzZcH section) throws Exception { }
    void zzls(zz4b hyperlink) throws Exception { }
    void zzls(zzQ4 node) throws Exception { }
    void zzls(zzco node) throws Exception { }
    void zzls(zzqL style) throws Exception { }
    /**
     * Receives a plain int depth rather than a node; the default ignores it.
     */
    void zz2Z(int depth) throws Exception { }
    void zzZ0m(int offset) throws Exception { }
    /**
     * The only method with a result; subclasses that do not override it report false.
     */
    boolean zzZhp() { return false; }
}
