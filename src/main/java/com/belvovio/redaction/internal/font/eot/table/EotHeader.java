/*
 * Parses the fixed header of an EOT font from a BinaryReader into fields, and can test a byte
 * array for the header's magic constant without building an object. readFrom reads the fields
 * strictly in stream order through the setters. It checks the magic constant, the zero padding
 * words and, in the newer layout, a checksum of the root string, and it throws FormatException at
 * the first mismatch. Which trailing fields are read depends on the version read earlier: a major
 * version of 2 adds the root string, and a minor version of 2 within it adds the checksum and the
 * EUDC fields. Strings are length-prefixed byte runs decoded through the shared Encoding instance.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class EotHeader
{
    private long eotSize;
    private long fontDataSize;
    /**
     * This instance is never reassigned, because setVersion copies into it. A reference taken from
     * getVersion therefore shows later version changes.
     */
    private VersionNumber version = new VersionNumber();
    private int weight;
    private Panose panose;
    private int charset;
    private boolean italic;
    private int fontFlags;
    /**
     * readFrom fills this with the 16-bit value read just before the checked magic constant, not
     * with the constant itself.
     */
    private int magic;
    /**
     * readFrom fills reserved, codePageRange and unicodeRange with unsigned 32-bit values held in
     * longs. Their setters fix the array lengths at 4, 2 and 4.
     */
    private long[] reserved;
    private long checksumAdjustment;
    private long[] codePageRange;
    private long[] unicodeRange;
    private String familyName;
    private String styleName;
    private String versionName;
    private String fullName;
    private String rootString;
    private long rootStringChecksum;
    private long eudcCodePage;
    private String eudcFontName;
    private int eudcCharset;
    private long eudcUnicodeRange;


    public final void setEotSize(long value)
    {
        eotSize = value;
    }

    public final long getFontDataSize()
    {
        return fontDataSize;
    }

    public final void setFontDataSize(long value)
    {
        fontDataSize = value;
    }

    public final VersionNumber getVersion() { return version; }

    /**
     * Copies the given version into the existing field instead of storing the reference, so later
     * changes to value do not reach this header. A null value fails with NullPointerException on
     * copyTo.
     */
    public final void setVersion(VersionNumber value)
    {
        value.copyTo(version);
    }

    public final int getWeight()
	{
		return weight;
	}
	
    public final void setWeight(int value)
    {
        weight = value;
    }

    public final Panose getPanose() { return panose; }

    public final void setPanose(Panose value)
    {
        panose = value;
    }

    public final int getCharset()
    {
        return charset;
    }

    public final void setCharset(int value)
    {
        charset = value;
    }

    public final void setItalic(boolean value)
    {
        italic = value;
    }

    public final void setFontFlags(int value)
    {
        fontFlags = value;
    }

    public final void setMagic(int value)
    {
        magic = value;
    }

    /**
     * Stores the caller's array itself, so changes made to it afterwards show through this header;
     * setCodePageRange and setReserved do the same.
     */
    public final void setUnicodeRange(long[] value)
    {
        if (value == null) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentNullException("value");

        if (value.length != 4) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentException("Length of array must be 4");

        unicodeRange = value;
    }
    
    public final void setCodePageRange(long[] value)
    {
        if (value == null) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentNullException("value");

        if (value.length != 2) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentException("Length of array must be 2");

        codePageRange = value;
    }

    public final void setChecksumAdjustment(long value)
    {
        checksumAdjustment = value;
    }

    public final void setReserved(long[] value)
    {
        if (value == null) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentNullException("value");

        if (value.length != 4) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentException("Length of array must be 4");

        reserved = value;
    }
    
    public final String getFamilyName()
    {
    	return familyName;
    }
    
    public final void setFamilyName(String value)
    {
        familyName = value;
    }

    public final void setStyleName(String value)
    {
        styleName = value;
    }

    public final void setVersionName(String value)
    {
        versionName = value;
    }

    public final void setFullName(String value)
    {
        fullName = value;
    }

    public final void setRootString(String value)
    {
        rootString = value;
    }

    public final long getRootStringChecksum()
    {
        return rootStringChecksum;
    }
    
    public final void setRootStringChecksum(long value)
    {
    	rootStringChecksum = value;
    }

    public final void setEudcCodePage(long value)
    {
        eudcCodePage = value;
    }

    public final void setEudcFontName(String value)
    {
        eudcFontName = value;
    }

    public final void setEudcCharset(int value)
    {
        eudcCharset = value;
    }

    public final long getEudcUnicodeRange() { return eudcUnicodeRange; }

    public final void setEudcUnicodeRange(long value)
    {
        eudcUnicodeRange = value;
    }
    
    /**
     * A null reader leaves every field at its default, which is how the no-argument constructor
     * builds an empty header. Otherwise the reader is consumed through readFrom, and parsing
     * errors propagate out of the constructor.
     */
    public EotHeader(com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader reader)
    {
        if (reader != null)
        {
            readFrom(reader);
        }
    }

    public EotHeader()
    {
        this(null);
    }

    /**
     * Returns false rather than throwing for null or short input. 36 bytes is exactly the end of
     * the magic field: four 32-bit fields, 10 panose bytes, two single bytes, one 32-bit field and
     * two 16-bit fields add up to 16 + 10 + 2 + 4 + 2 + 2.
     */
    public static boolean isEotFile(byte[] data)
    {
        if (data == null || data.length < 36) { return false; }

        com.belvovio.redaction.internal.core.api.support.internal.io.MemoryStream memoryStream = new com.belvovio.redaction.internal.core.api.support.internal.io.MemoryStream(data);
        try
        {
            com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader binaryReader = new com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader(memoryStream);
            try
            {
                // Skip the fields preceding the magic number
                binaryReader.readUInt32();
                binaryReader.readUInt32();
                binaryReader.readUInt32();
                binaryReader.readUInt32();
                binaryReader.readBytes(10);
                binaryReader.readByte();
                binaryReader.readByte();
                binaryReader.readUInt32();
                binaryReader.readUInt16();

                // The 16-bit value at byte offset 34 is compared with the same constant that
                // readFrom enforces.
                boolean result = (binaryReader.readUInt16()) == 0x504C;

                return result;
            }
            finally
            {
                // The nested finally blocks dispose the reader before the stream, both on return
                // and when a read throws.
                if (binaryReader != null)
                {
                    binaryReader.dispose();
                }
            }
        }
        finally
        {
            if (memoryStream != null)
            {
                memoryStream.dispose();
            }
        }
    }

    /**
     * Reads one complete header starting at the reader's current position, and the order of the
     * calls below is the file layout. Fields set before a failing check keep their new values, so
     * a header that throws part way is left partly updated.
     */
    public final void readFrom(com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader reader)
    {
        if (reader == null) throw new com.belvovio.redaction.internal.core.api.support.exceptions.ArgumentNullException("reader");

        setEotSize(reader.readUInt32());
        setFontDataSize(reader.readUInt32());
        setVersion(VersionNumber.fromValue(reader.readUInt32()).copy());
        setFontFlags((int)reader.readUInt32());
        setPanose(new Panose(reader.readBytes(10)));
        // Byte fields are masked to 0 through 255. Italic is true only for the exact value 1, so a
        // stored 2 counts as not italic.
        setCharset(reader.readByte() & 0xFF);
        setItalic((reader.readByte() & 0xFF) == 1);
        setWeight((int)reader.readUInt32());
        setMagic(reader.readUInt16() & 0xFFFF);
        // Unlike the value passed to setMagic above, this one is checked rather than stored.
        if ((reader.readUInt16() & 0xFFFF) != 0x504C)
            throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Magic number for EOT file is incorrect. Maybe file is corrupted");
        setUnicodeRange(readLongs(reader, 4));
        setCodePageRange(readLongs(reader, 2));
        setChecksumAdjustment(reader.readUInt32());
        setReserved(readLongs(reader, 4));
        if ((reader.readUInt16() & 0xFFFF) != 0)
            throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding1 is not zero. Maybe file is corrupted");
        setFamilyName(readString(reader));
        if ((reader.readUInt16() & 0xFFFF) != 0)
            throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding2 is not zero. Maybe file is corrupted");
        setStyleName(readString(reader));
        if ((reader.readUInt16() & 0xFFFF) != 0)
            throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding3 is not zero. Maybe file is corrupted");
        setVersionName(readString(reader));
        if ((reader.readUInt16() & 0xFFFF) != 0)
            throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding4 is not zero. Maybe file is corrupted");
        setFullName(readString(reader));
        // Only a major version of 2 has the root string block. Any other major version ends the
        // header after the full name and leaves the root-string and EUDC fields untouched.
        if ((getVersion().getMajor() & 0xFFFF) == 0x0002)
        {
            if ((reader.readUInt16() & 0xFFFF) != 0)
                throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding5 is not zero. Maybe file is corrupted");
            // The length prefix is read as the argument before the bytes. The raw bytes are kept
            // so that the checksum below is computed over them rather than over the decoded text.
            byte[] rootStringData = reader.readBytes(reader.readUInt16() & 0xFFFF);
            setRootString(decodeString(rootStringData));
            // This minor test is reached only inside the major-2 branch, so a minor version of 2
            // under any other major skips the checksum and EUDC fields.
            if ((getVersion().getMinor() & 0xFFFF) == 0x0002)
            {
                setRootStringChecksum(reader.readUInt32());
                // Both sides are compared as unsigned 32-bit values.
                if (((getRootStringChecksum()) & 0xFFFFFFFFL) != ((computeRootChecksum(rootStringData)) & 0xFFFFFFFFL))
                    throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("RootString checksum is incorrect. Maybe file is corrupted");
                setEudcCodePage(reader.readUInt32());
                if ((reader.readUInt16() & 0xFFFF) != 0)
                    throw new com.belvovio.redaction.internal.core.api.support.exceptions.FormatException("Padding6 is not zero. Maybe file is corrupted");
                setEudcFontName(readString(reader));
                setEudcCharset((int)reader.readUInt32());
                setEudcUnicodeRange(reader.readUInt32());
            }
        }
    }

    /**
     * Adds every byte as an unsigned value, keeps the sum within 32 bits, then XORs the fixed
     * constant. For bytes 1 and 255 the sum is 256 and the result is 0x50475242. An empty array
     * yields the constant itself.
     */
    private static long computeRootChecksum(byte[] data)
    {
    	long rootChecksumMagic = 0x50475342L;

    	long checksum = 0L;
        for (int i = 0; i < data.length; i++)
        {
            checksum = ((checksum) & 0xFFFFFFFFL) + ((long)(data[i]) & 0xFF) & 0xFFFFFFFFL;
        }

        checksum ^= rootChecksumMagic;

        return ((checksum) & 0xFFFFFFFFL);
    }

    private static String decodeString(byte[] data)
    {
        String result = com.belvovio.redaction.internal.core.api.support.internal.text.Encoding.getInstance().getString(data);
        // Only one trailing NUL is removed, so text ending in two NULs keeps one. The length test
        // keeps charAt from being called on an empty result.
        if (result.length() > 0 && result.charAt(result.length() - 1) == '\0')
        {
            result = com.belvovio.redaction.internal.core.api.support.ms.System.StringHelper.substring(result, 0, result.length() - 1);
        }

        return result;
    }

    /**
     * The 16-bit prefix is treated as unsigned, so a string can be 0 to 65535 bytes long.
     */
    private String readString(com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader reader)
    {
        return decodeString(reader.readBytes(reader.readUInt16() & 0xFFFF));
    }

    /**
     * Reads count unsigned 32-bit values into a new array in stream order.
     */
    private static long[] readLongs(com.belvovio.redaction.internal.core.api.support.internal.io.BinaryReader reader, int count)
    {
    	long[] value = new long[count];
        for (int i = 0; i < count; i++)
        {
            value[i] = reader.readUInt32();
        }

        return value;
    }
}
