/*
 * Double-dispatch callbacks for headings, sections, figures, drawings and LoadCallback nodes.
 */
package com.belvovio.redaction.internal.layout;

public interface Visitor
{
    void visit(Heading heading);
    void visit(LoadCallback rule);
    void visit(Section section);

    void visit(Figure figure);
    void visit(Drawing drawing);
}
