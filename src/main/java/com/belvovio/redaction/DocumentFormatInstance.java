/*
 * Base class for a loaded document format. It holds the password, loads from a path or a stream
 * and leaves saving to subclasses. Both load overloads end in loadFrom, which throws when its
 * check fails. performBinaryCheck likewise routes to checkBinary, which returns false here.
 * buildRedaction runs a regex replacement with per-change acceptance, and resultOf turns the
 * checker's state into a RedactionResult.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.ao;
import com.belvovio.redaction.internal.c.a.ms.d.d_2;
import com.belvovio.redaction.internal.c.a.ms.d.e.f;
import com.belvovio.redaction.internal.c.a.ms.d.e.p;
import com.belvovio.redaction.internal.c.a.ms.d.i.a.e;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class DocumentFormatInstance
{
    private final e regex = new e("^\\(\\?[-ixmsn]+\\)", 66);
    
    private String password;
    public final String getPassword()
    {
        return this.password;
    }
    public final void setPassword(String value)
    {
        this.password = value;
    }

    public void initialize(DocumentFormatConfiguration formatConfiguration)
    {
    }

    public final void load(String filePath) throws Exception
    {
        // The stream starts as null, so the finally block disposes it only if opening succeeded.
        // On success it is closed first and then disposed.
        com.belvovio.redaction.internal.c.a.ms.d.e.j stream = null;
        try
        {
            stream = f.hN(filePath);
            this.loadFrom(stream);
            stream.close();
        }
        finally
        {
            if (stream != null)
            {
            	stream.dispose();
            }
        }

    }

    public void load(InputStream input) throws Exception
    {
        this.loadFrom(p.s(input));
    }

    void loadFrom(p stream) throws Exception
    {
        if (!a.bc().aZ())
        {
            throw new TrialLimitationsException(ao.format("Trial mode allows only {0} document(s) to open", 1));
        }

    }

    public abstract void save(OutputStream output)
            throws Exception;

    public boolean performBinaryCheck(InputStream input)
            throws Exception
    {
        return this.checkBinary(p.s(input));
    }

    boolean checkBinary(p stream)
            throws Exception
    {
        return false;
    }

    protected static final String RejectionMessage = "Changes were partially rejected by user";
    final ap buildRedaction(String text, e regex, String replacement, a checker, int mode)
    {
        // Only a null regex, or an empty pattern together with an empty replacement, is rejected.
        // An empty pattern with a non-empty replacement still goes ahead.
        if (regex != null && (regex == null || (!ao.isNullOrEmpty(regex.toString()) || !ao.isNullOrEmpty(replacement))))
        {
            al evaluator = q.a(text, regex, replacement, checker);
            ap redaction = new ap();
            // The anonymous callback sends each RedactionDescription to Redactor.b for acceptance,
            // and the flag stored on the result is the negation of the evaluator's answer.
            redaction.x((evaluator.a(new al.a()
            {
    			public String getDelegateId()
    			{
    				return "BelvoVio.Redaction.Redactor.IsRedactionAccepted(BelvoVio.Redaction.Redactions.RedactionDescription)";
    			}
    			public boolean a(RedactionDescription description) 
    			{
    				return Redactor.b(description);
    			}
    		}, mode) ? false : true));
            redaction.setText(evaluator.toString());

            return redaction;
        }
        else
        {
            throw new d_2("Regular expression is null or expression and replacement value are empty!");
        }

    }

    final RedactionResult resultOf(a checker, boolean partiallyRejected)
    {
        // When the checker passes, the result is successful unless partiallyRejected is set. When
        // it fails, a partial result carries text taken from the checker.
        if (checker.check())
        {
            return partiallyRejected ? RedactionResult.partial("Changes were partially rejected by user") : RedactionResult.successful();
        }
        else
        {
            return RedactionResult.partial(checker.ba());
        }

    }

    final String patternText(e regex)
    {
        return regex.toString();
    }

}
