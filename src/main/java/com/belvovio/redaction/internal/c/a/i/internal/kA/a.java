/*
 * Checks that the photometric, compression and bits-per-sample values in the inherited fields b,
 * vD and BJ form an allowed combination. The constructor first passes the options to the f
 * constructor, then reads the standard with bgG and refuses any value other than 0. After
 * construction, validate only reads those three fields. Each branch checks the sample count first,
 * then the bit depth, then the compression, and stops at the first failure. On a failure the
 * suppressExceptions flag decides the outcome: the method either returns false or throws k with a
 * numeric second argument: 5 for sample count, 7 for bit depth, 4 for compression and 8 for an
 * unknown photometric.
 */
package com.belvovio.redaction.internal.c.a.i.internal.kA;

import com.belvovio.redaction.internal.c.a.i.coreexceptions.imageformats.k;
import com.belvovio.redaction.internal.imageoptions.H;
import com.belvovio.redaction.internal.c.a.i.internal.nF.A;

/**
 * The baseline TIFF photometric validator.
 * Checks that bits per sample and compression combinations conform to
 * TIFF Baseline 6.0 standard.
 */
public class a extends f implements PhotometricValidator {
    /**
     * Initializes a new instance of the {@link a} class.
     *
     * @param options TIFF options.
     */
    public a(H options) {
        super(options);
        int standard = options.bgG();
        // only the baseline standard is accepted
        switch (standard) {
            // Standard 0 returns normally and leaves a usable instance. Standard 1, for example,
            // reaches the default branch, so the constructor throws and no instance is created.
            case 0:
                return;
            default:
                throw new k(
                        A.a("Invalid photometric validator for {0} TIFF file standard.", new Object[]{standard}));
        }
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
        // result is never reassigned, so every path that reaches the final return yields true;
        // each failure leaves the method early.
        boolean result = true;
        // photometric, compression and bitsPerSample are local copies of b, vD and BJ. The switch
        // below reads this.b directly, which holds the same value.
        int photometric = this.b;
        int compression = this.vD;
        // bitsPerSample must be non-null when photometric is 0 to 3, because each of those
        // branches reads its length first.
        int[] bitsPerSample = this.BJ;

        switch (this.b)
        {
            case 0: // MinIsWhite
            case 1: // MinIsBlack
                // Exactly one sample is required. An empty array or [8, 8] fails here with code 5
                // before any bit depth is read, which also keeps bitsPerSample[0] in bounds.
                if (bitsPerSample.length != 1)
                {
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }

                // Masking with 0xffff keeps the low 16 bits. A stored 0x10001 therefore counts as
                // 1, and a stored -1 counts as 65535, which no branch accepts.
                if ((bitsPerSample[0] & 0xffff) == 1)
                {
                    // One bit per sample allows compression 1, 2 or 32773. Compression 5, for
                    // example, fails with code 4.
                    if ((!(compression == 1 || compression == 32773 || compression == 2)))
                    {
                        if (suppressExceptions)
                        {
                            return false;
                        }

                        throw new k(
                                A.a(
                                        "Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                        compression,
                                        1,
                                        2,
                                        32773),
                                4);
                    }
                }
                else if ((bitsPerSample[0] & 0xffff) == 4 || (bitsPerSample[0] & 0xffff) == 8)
                {
                    // Four or eight bits allow only compression 1 or 32773, so compression 2,
                    // which is accepted for one bit, is rejected here.
                    if ((compression != 1 && compression != 32773))
                    {
                        if (suppressExceptions)
                        {
                            return false;
                        }

                        throw new k(
                                A.a(
                                        "Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                        new Object[]{compression, 1, 32773}),
                                4);
                    }
                }
                else
                {
                    // Any other depth, such as 2 or 16, fails with code 7 whatever the
                    // compression.
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k(
                            A
                                    .a(
                                            "For photometric {0} expected 1, {1} or {2} bit per sample values.",
                                            new Object[]{photometric, 4, 8}),
                            7);
                }

                break;

            case 3: // Palette

                // Palette also needs exactly one sample, so [8, 8, 8] fails here with code 5.
                if (bitsPerSample.length != 1)
                {
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k("The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                }

                // Palette accepts 4 or 8 bits but not 1, unlike photometric 0 and 1. A 1-bit
                // palette falls to the else branch and fails with code 7.
                if ((bitsPerSample[0] & 0xffff) == 4 || (bitsPerSample[0] & 0xffff) == 8)
                {
                    if ((!(compression == 1 || compression == 32773)))
                    {
                        if (suppressExceptions)
                        {
                            return false;
                        }

                        throw new k(
                                A.a(
                                        "Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                        new Object[]{compression, 1, 32773}),
                                4);
                    }
                }
                else
                {
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k(
                            A
                                    .a(
                                            "Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.",
                                            new Object[]{photometric, 4, 8}),
                            7);
                }

                break;

            case 2: // RGB

                // At least three samples are required, but only the first three are examined. [8,
                // 8, 8, 16] therefore passes, while [8, 8] fails with code 5.
                if (bitsPerSample.length < 3)
                {
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k(
                            "The RGB full color images with RGB photometric require 3 or more samples per pixels.",
                            5);
                }

                // All three leading samples must be exactly 8, so [8, 8, 4] fails with code 7
                // before compression is checked.
                if ((bitsPerSample[0] & 0xffff) == 8
                        && (bitsPerSample[1] & 0xffff) == 8
                        && (bitsPerSample[2] & 0xffff) == 8)
                {
                    // Compression must be 1 or 32773, the same pair allowed for grayscale and
                    // palette images.
                    if ((compression != 1 && compression != 32773))
                    {
                        if (suppressExceptions)
                        {
                            return false;
                        }

                        throw new k(
                                A.a(
                                        "Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                        new Object[]{compression, 1, 32773}),
                                4);
                    }
                }
                else
                {
                    if (suppressExceptions)
                    {
                        return false;
                    }

                    throw new k(
                            A.a(
                                    "Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.",
                                    new Object[]{photometric, 8}),
                            7);
                }
                break;

            // Any photometric other than 0 to 3, for example 5, is rejected at once with code 8
            // without reading compression or samples.
            default:
                if (suppressExceptions)
                {
                    return false;
                }

                throw new k(A
                        .a(
                                "The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.",
                                new Object[]{photometric, compression, c(bitsPerSample)}),
                        8);
        }

        return result;
    }
}
