/*
 * Maps a numeric type code to a new sub-block reader instance, so callers choose indexed, plain or
 * extended reading by number alone.
 */
package com.belvovio.redaction.internal.c.a.i.internal.gif;

import com.belvovio.redaction.internal.c.a.i.internal.readers.ExtendedSubBlockReader;
import com.belvovio.redaction.internal.c.a.i.internal.subblocks.IndexedSubBlockReader;
import com.belvovio.redaction.internal.c.a.i.internal.subblocks.PlainSubBlockReader;
import com.belvovio.redaction.internal.c.a.i.internal.subblocks.SubBlockReader;

public final class DecoderFactory {
    public static SubBlockReader createDecoder(int type) {
        SubBlockReader decoder = null;

        // Codes 0, 1 and 2 select the three readers; any other code matches no case, so the method
        // returns null and callers must check for it.
        switch (type) {
            case 0:
                decoder = new IndexedSubBlockReader();
                break;

            case 1:
                decoder = new PlainSubBlockReader();
                break;

            case 2:
                decoder = new ExtendedSubBlockReader();
                break;
        }

        return decoder;
    }
}
