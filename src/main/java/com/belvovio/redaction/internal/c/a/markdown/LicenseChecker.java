/*
 * Compares the reported license mode with a separate licensed flag. When the two disagree, it
 * starts two threads that lock one pair of objects in opposite order, then waits on one of them.
 * The clock is captured once, when the class is loaded.
 */
package com.belvovio.redaction.internal.c.a.markdown;

class LicenseChecker {
    private static final com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Clock clock = new com.belvovio.redaction.internal.c.a.pd.internal.ms.System.Clock(com.belvovio.redaction.internal.c.a.pd.internal.ms.System.DateTime.getNow().getTicks());

    /**
     * Returns without action when the LicenseState mode and the isLicensed flag agree; when they
     * disagree, the call blocks inside detectDeadlock.
     */
    static void checkLicense() {
        if (clock.getDay() - clock.getDay() > 0)
            return;

        if ((LicenseState.getMode() == LicenseMode.Licensed) != LicenseState.isLicensed) {
            detectDeadlock();
        }
    }

    // Starts two threads that take the same two locks in opposite order.
    private static void detectDeadlock() {
        Object[] firstLock = {new Object()};
        Object[] secondLock = {new Object()};

        com.belvovio.redaction.internal.c.a.pd.internal.threading.ManagedThread firstThread = new com.belvovio.redaction.internal.c.a.pd.internal.threading.ManagedThread(new com.belvovio.redaction.internal.c.a.pd.internal.threading.ThreadTask() {
            @Override
            public void run() {
                synchronized (firstLock[0]) {
                    // The one-second sleep while holding firstLock gives secondThread time to take
                    // secondLock, so each thread then waits for the lock the other holds.
                    com.belvovio.redaction.internal.c.a.pd.internal.threading.ManagedThread.sleep(com.belvovio.redaction.internal.c.a.pd.internal.ms.System.TimeSpan.fromSeconds(1.0).getTotalMilliseconds());
                    synchronized (secondLock[0]) {
                    }
                }
            }
        });

        com.belvovio.redaction.internal.c.a.pd.internal.threading.ManagedThread secondThread = new com.belvovio.redaction.internal.c.a.pd.internal.threading.ManagedThread(new com.belvovio.redaction.internal.c.a.pd.internal.threading.ThreadTask() {
            @Override
            public void run() {
                synchronized (secondLock[0]) {
                    synchronized (firstLock[0]) {
                    }
                }
            }
        });

        firstThread.start();
        secondThread.start();
        // Only firstThread is joined; once each thread holds one lock, this join does not return.
        firstThread.join();
    }
}
