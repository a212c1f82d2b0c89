/*
 * Exception for XML syntax errors; its constructors either take a message directly or build one
 * from a line number and an optional description.
 */
package com.belvovio.redaction.internal.c.a.n.system.exceptions.Security;

import com.belvovio.redaction.internal.c.a.n.internal.aq.au;
import com.belvovio.redaction.internal.c.a.n.system.exceptions.SystemException;

/**
 * System.Security.XmlSyntaxException
 */
public final class XmlSyntaxException extends SystemException {

    /**
     * Sets no message here, so only the implicit superclass no-argument constructor runs.
     */
    public XmlSyntaxException() {

    }

    public XmlSyntaxException(int lineNumber) {
        // The line number is boxed so it can go into the Object array passed with the template to
        // au.a.
        super(au.a("Invalid syntax on line {0}.", new Object[]{Integer.valueOf(lineNumber)}));
    }

    public XmlSyntaxException(int lineNumber, String description) {
        // The description follows the line number in the template, separated by a dash.
        super(au.a(
                "Invalid syntax on line {0} - {1}.",
                new Object[]{Integer.valueOf(lineNumber), description}));
    }

    public XmlSyntaxException(String message) {
        super(message);
    }

    public XmlSyntaxException(String message, com.belvovio.redaction.internal.c.a.n.system.exceptions.Exception inner) {
        super(message, inner);
    }

}
