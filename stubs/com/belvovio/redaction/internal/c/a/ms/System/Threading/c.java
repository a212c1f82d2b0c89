// Stand-in for the shaded helper library: System.Threading.Thread (the current thread's culture).
package com.belvovio.redaction.internal.c.a.ms.System.Threading;

import com.belvovio.redaction.internal.c.a.ms.System.Globalization.b;

public class c
{
    private static final ThreadLocal<c> CURRENT = ThreadLocal.withInitial(c::new);

    private b culture = b.f(java.util.Locale.getDefault());

    /** Thread.CurrentThread. */
    public static c cLh()
    {
        return CURRENT.get();
    }

    /** Thread.CurrentCulture (set). */
    public void c(b culture)
    {
        this.culture = culture;
    }
}
