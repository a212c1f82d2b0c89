package com.belvovio.redaction.internal.c.a.i.internal.kA;

import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.k;
import com.belvovio.redaction.internal.imageoptions.H;
import com.belvovio.redaction.internal.c.a.i.internal.nF.A;

/** The RGB JPEG(6,7) TIFF photometric validator. */
public class d extends f implements PhotometricValidator {
    /**
     * Initializes a new instance of the {@link d} class.
     *
     * @param options TIFF options.
     */
    public d(H options) {
        super(options);
    }

    /**
     * Validates bits per sample and compression and photometric combinations
     * conform to TIFF Baseline 6.0 standard.
     *
     * @param suppressExceptions Indicates if format exceptions are suppressed or thrown.
     *
     * @return True if valid combination.
     */
    @Override
    public boolean validate(boolean suppressExceptions) {
        // compressions 7 and 6 are the JPEG schemes
        if (((vD == 7 || vD == 6)
                && (BJ.length != 3
                        || (BJ[0] & 0xffff) != (BJ[1] & 0xffff) || (BJ[0] & 0xffff) != (BJ[2] & 0xffff)
                        || (BJ[0] & 0xffff) < 2 || (BJ[0] & 0xffff) > 8)
                )) {
            // For compression 6 or 7, exactly three equal samples of 2 to 8 bits are required. [5,
            // 5, 5] passes; [8, 8, 4], [1, 1, 1] and [8, 8, 8, 8] fail.
            if (suppressExceptions) {
                return false;
            }

            String message = A.a(
                    A.b(
                            "Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
                            "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"),
                    new Object[]{c(BJ), b, vD});

            throw new k(message, 5);
        }

        // Non-JPEG compressions skip the check above and rely only on the base validator.
        return super.validate(suppressExceptions);
    }
}
