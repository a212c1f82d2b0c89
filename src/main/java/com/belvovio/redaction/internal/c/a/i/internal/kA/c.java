package com.belvovio.redaction.internal.c.a.i.internal.kA;

import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.k;
import com.belvovio.redaction.internal.imageoptions.H;
import com.belvovio.redaction.internal.c.a.i.internal.nF.A;

/**
 * The grayscale JPEG(6,7) TIFF photometric validator.
 */
public class c extends f implements PhotometricValidator {
    /**
     * Initializes a new instance of the {@link c} class.
     *
     * @param options TIFF options.
     */
    public c(H options) {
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
                    && (BJ.length != 1 || (BJ[0] & 0xffff) < 2 || (BJ[0] & 0xffff) > 8)
                )) {
            // Applies only to compression 6 or 7. A single sample of 2 to 8 bits is required, so
            // [12] or [8, 8] fails here.
            if (suppressExceptions) {
                return false;
            }

            String message = A
                    .a(
                            "Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]",
                            c(BJ),
                            b,
                            vD,
                            2,
                            8);

            throw new k(message, 7);

        }

        // Other compressions, and JPEG cases that passed, are still checked by the base validator.
        return super.validate(suppressExceptions);
    }
}
