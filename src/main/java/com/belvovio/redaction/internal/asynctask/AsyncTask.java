/*
 * Task contract joining AsyncOperation and Disposable: start it, ask whether it is still busy, and
 * read its result object.
 */
package com.belvovio.redaction.internal.asynctask;

import com.belvovio.redaction.internal.core.graphics.imaging.system.AsyncOperation;
import com.belvovio.redaction.internal.core.graphics.imaging.system.Disposable;

public interface AsyncTask extends AsyncOperation, Disposable {
    boolean isBusy();
    Object getResult();
    void start();
}
