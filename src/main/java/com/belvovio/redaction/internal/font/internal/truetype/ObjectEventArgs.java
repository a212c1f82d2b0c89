/*
 * Carries the object just added to an ObservableObjectList to each of its add observers.
 */
package com.belvovio.redaction.internal.font.internal.truetype;

import com.belvovio.redaction.internal.bundled.lib.pd.internal.ms.System.EventArgs;

class ObjectEventArgs extends EventArgs {

    public ObjectEventArgs(PdfObject item) {
        this.item = item;
    }

    public PdfObject item;
}
