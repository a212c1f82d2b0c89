// Stand-in for the shaded helper library: System.Threading.Thread (the current thread's culture).
package com.belvovio.redaction.internal.c.a.ms.System.Threading;

import com.belvovio.redaction.internal.c.a.ms.System.Globalization.SystemCultureInfo;

public class ManagedThread
{
    private static final ThreadLocal<ManagedThread> CURRENT = ThreadLocal.withInitial(ManagedThread::new);

    private SystemCultureInfo culture = SystemCultureInfo.fromLocale(java.util.Locale.getDefault());

    /** Thread.CurrentThread. */
    public static ManagedThread getCurrentThread()
    {
        return CURRENT.get();
    }

    /** Thread.CurrentCulture (set). */
    public void setCurrentCulture(SystemCultureInfo culture)
    {
        // A null culture is stored, where .NET throws ArgumentNullException.
        this.culture = culture;
    }
}
