/*
 * Models a GIF application extension: an 8-byte identifier, a 3-byte auth code and a payload. The
 * setters pad or truncate the identifier and code to fixed size and mark the block modified. XMP
 * payloads ("XMP Data"/"XMP") are checked for a 257-byte trailer and extended where the check
 * fails. NETSCAPE 2.0 blocks get a loop-count sub-block from setLoopCount. write emits the header
 * and passes the payload to a decoder chosen by the block's kind.
 */
package com.belvovio.redaction.internal.fileformats.gif.blocks;

import com.belvovio.redaction.internal.fileformats.gif.GifBlockBase;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.binary.ByteConverter;
import com.belvovio.redaction.internal.c.a.i.internal.gif.DecoderFactory;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.text.TextEncodingFactory;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.util.Constants;
import com.belvovio.redaction.internal.vendor.bundle.imaging.internal.util.MathUtils;
import com.belvovio.redaction.internal.vendor.bundle.imaging.system.io.Stream;
import com.belvovio.redaction.internal.vendor.bundle.imaging.xmp.XmpMetadataPlaceholder;

import java.util.Arrays;

public class ApplicationExtension extends GifBlockBase {

    /**
     * setAuthCode copies into this array, but getAuthCode hands out the array itself, so a caller
     * writing into it changes the block.
     */
    private final byte[] authCode = new byte[3];
    private final byte[] applicationId = new byte[8];
    private byte[] applicationData;

    public ApplicationExtension() {
    }

    public ApplicationExtension(String applicationId, byte[] authCode, byte[] data) {
        setApplicationId(applicationId);
        setAuthCode(authCode);
        setApplicationData(data);
        // Each setter marks the block modified, so the flag is cleared last; id and auth code go
        // first because setApplicationData reads them for the XMP check.
        setModified(false);
    }

    ApplicationExtension(String applicationId, String authCode, byte[] data) {
        this(applicationId, TextEncodingFactory.getEncoding().encode(authCode), data);
    }

    public static ApplicationExtension fromXmp(XmpMetadataPlaceholder xmp) {
        byte[] bytes = xmp.toByteArray();
        return new ApplicationExtension("XMP Data", "XMP", bytes);
    }

    public static boolean isXmp(ApplicationExtension appExtension) {
        return isXmpData(appExtension.getApplicationId(), appExtension.getAuthCode());
    }

    public static boolean isXmpData(String applicationId, byte[] authCode) {
        return matchesIdentifier(applicationId, "XMP Data", authCode, "XMP");
    }

    public static boolean isNetscapeLoop(ApplicationExtension applicationExtension) {
        return matchesIdentifier(applicationExtension.getApplicationId(), "NETSCAPE", applicationExtension.getAuthCode(), "2.0");
    }

    /**
     * Works on the low 16 bits: 0 always stays 0, and 1 stays 1 when decreasing; otherwise it
     * steps by one and wraps, e.g. 5 decreased gives 4, 0xFFFF increased gives 0.
     */
    public static int adjustLoopCount(int count, boolean decrease) {
        count &= 0xffff;
        if (count < 2 && (count != 1 || decrease)) {
            return count;
        }

        count = decrease ? count - 1 : count + 1;
        return count & 0xffff;
    }

    private static boolean matchesIdentifier(String applicationId, String expectedAppId, byte[] authCode,
                                             String expectedAuthCode) {
        return Constants.areEqual(applicationId, expectedAppId) &&
                Constants.areEqual(TextEncodingFactory.getEncoding().decode(authCode), expectedAuthCode);
    }

    /**
     * Ignored unless this is a NETSCAPE 2.0 block and count is non-negative; the stored value is
     * one less, e.g. 3 becomes 2, while 0 and 1 are unchanged.
     */
    public final void setLoopCount(int count) {
        if (!isNetscapeLoop(this) || count < 0) {
            return;
        }

        count = adjustLoopCount(count & 0xffff, true);
        // The loop count is stored at offset 2 of the sub-block
        applicationData = new byte[] { 3, 1, 0, 0 };
        ByteConverter.DEFAULT.writeTo(count, applicationData, 2);
    }

    public byte[] getAuthCode() {
        return authCode;
    }

    /**
     * Copies at most 3 bytes and zero-fills the rest, e.g. {'2','.'} becomes '2','.',0; null
     * clears all three.
     */
    public void setAuthCode(byte[] authCode) {
        if (authCode == null) {
            Arrays.fill(this.authCode, (byte) 0x00);
        } else {
            System.arraycopy(authCode, 0, this.authCode, 0, MathUtils.min(authCode.length, 3));
            if (authCode.length < 3) {
                Arrays.fill(this.authCode, authCode.length, 3, (byte) 0x00);
            }
        }

        setModified(true);
    }

    /**
     * Decodes all 8 bytes and strips trailing NULs, so an id set as "ABC" reads back as "ABC".
     */
    public String getApplicationId() {
        return Constants.trimEnd(TextEncodingFactory.getEncoding().decodeRange(applicationId, 0, 8), new char[]{ '\0' });
    }

    public void setApplicationId(String applicationId) {
        if (applicationId == null) {
            Arrays.fill(this.applicationId, (byte) 0x00);
        } else {
            byte[] bytes = TextEncodingFactory.getEncoding().encode(applicationId);
            System.arraycopy(bytes, 0, this.applicationId, 0, MathUtils.min(bytes.length, 8));
            if (bytes.length < 8) {
                Arrays.fill(this.applicationId, bytes.length, 8, (byte) 0x00);
            }
        }

        setModified(true);
    }

    public byte[] getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(byte[] value) {
        // The same array instance returns early, with no modified flag and no trailer check.
        if (applicationData == value) {
            return;
        }

        applicationData = value;
        setModified(true);

        if (applicationData == null) {
            return;
        }

        if (isXmp(this)) {
            boolean containsMagicTrail = true;

            if (applicationData.length >= 0x101) {
                int pos = applicationData.length - 1;
                // Walking back from the last byte, the i-th byte from the end must equal i, so the
                // tail reads 0xFF down to 0x00.
                for (int i = 0; i < 0x100; ++i, --pos) {
                    if ((applicationData[pos] & 0xff) != i) {
                        containsMagicTrail = false;
                        break;
                    }
                }

                if (containsMagicTrail) {
                    // The byte just before those 256 must be 0x01 to complete the trailer.
                    containsMagicTrail &= ((applicationData[pos] & 0xff) == 0x1);
                }
            }

            // Appends the trailer 0x01, 0xFF down to 0x01, 0x00
            if (!containsMagicTrail) {
                // 0x102 - 1 gives 257 extra bytes: one 0x01, 255 bytes from 0xFF to 0x01, then one
                // 0x00.
                byte[] newData = new byte[applicationData.length + 0x102 - 1];
                System.arraycopy(applicationData, 0, newData, 0, applicationData.length);
                int index = applicationData.length;
                newData[index++] = (byte) 0x01;
                byte c = (byte) 0xff;
                for (byte i = c; (i & 0xff) > 0; i--) {
                    newData[index++] = i;
                }
                newData[index] = 0;

                applicationData = newData;
            }
        }
    }

    @Override
    public void write(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 0x21 starts an extension, 0xFF labels it an application extension, and 0x0B is the
        // 11-byte length of the identifier and auth code that follow.
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0x0B);
        stream.write(applicationId, 0, 8);
        stream.write(authCode, 0, 3);

        // Decoder kind is 1 for XMP, 2 for a Netscape loop and 0 otherwise; the XMP test runs
        // first.
        int dataType = 0;
        if (isXmpData(getApplicationId(), getAuthCode())) {
            dataType = 1;
        } else if (isNetscapeLoop(this)) {
            dataType = 2;
        }

        DecoderFactory.createDecoder(dataType).writeData(applicationData, stream);
    }
}
