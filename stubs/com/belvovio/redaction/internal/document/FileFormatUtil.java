package com.belvovio.redaction.internal.document;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the word-processing engine's FileFormatUtil: format detection by content and the
 * save format that goes with a load format.
 */
public final class FileFormatUtil {

    private FileFormatUtil() {
    }

    /** Reads the stream to its end and says which LoadFormat it holds (255 when unknown). */
    public static FileFormatInfo detectFileFormat(InputStream stream) throws Exception {
        return detect(stream.readAllBytes());
    }

    /** The save format of the same format: 12 gives 10, 62 gives 70 (Text), 63 gives 73 (Markdown). */
    public static int loadFormatToSaveFormat(int loadFormat) {
        switch (loadFormat) {
            case 10:
            case 11:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 50:
            case 51:
            case 60:
            case 61:
                return loadFormat;
            case 12:
                return 10;
            case 62:
                return 70;
            case 63:
                return 73;
            default:
                throw new IllegalArgumentException("Cannot convert this load format to a save format.");
        }
    }

    static FileFormatInfo detect(byte[] bytes) throws Exception {
        FileMagic magic = FileMagic.valueOf(bytes);
        if (magic == FileMagic.OLE2) {
            try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(bytes))) {
                DirectoryNode root = fs.getRoot();
                if (root.hasEntry("EncryptedPackage")) {
                    return new FileFormatInfo(20);
                }
                if (root.hasEntry("WordDocument")) {
                    byte[] fib = new byte[12];
                    try (InputStream in = root.createDocumentInputStream("WordDocument")) {
                        if (in.readNBytes(fib, 0, fib.length) < fib.length) {
                            return new FileFormatInfo(255);
                        }
                    }
                    int nFib = (fib[2] & 0xFF) | (fib[3] & 0xFF) << 8;
                    int flags = (fib[10] & 0xFF) | (fib[11] & 0xFF) << 8;
                    int format = nFib < 101 ? 12 : (flags & 0x0001) != 0 ? 11 : 10;
                    return new FileFormatInfo(format);
                }
            }
            return new FileFormatInfo(255);
        }
        if (magic == FileMagic.OOXML) {
            return new FileFormatInfo(zipFormat(bytes));
        }
        if (magic == FileMagic.PDF) {
            return new FileFormatInfo(64);
        }
        if (magic == FileMagic.RTF) {
            return new FileFormatInfo(30);
        }
        return new FileFormatInfo(textFormat(bytes));
    }

    private static int zipFormat(byte[] bytes) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals("[Content_Types].xml")) {
                    String types = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    return types.contains("wordprocessingml.document.main+xml") ? 20
                            : types.contains("ms-word.document.macroEnabled.main+xml") ? 21
                            : types.contains("wordprocessingml.template.main+xml") ? 22
                            : types.contains("ms-word.template.macroEnabledTemplate.main+xml") ? 23 : 255;
                }
                if (entry.getName().equals("mimetype")) {
                    String type = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                    return type.equals("application/vnd.oasis.opendocument.text") ? 60
                            : type.equals("application/vnd.oasis.opendocument.text-template") ? 61 : 255;
                }
            }
        }
        return 255;
    }

    /** HTML (50), MHTML (51), plain text (62) or unknown (255), from the first 4 KB. */
    private static int textFormat(byte[] bytes) {
        int length = Math.min(bytes.length, 4096);
        boolean utf16 = length >= 2 && ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE || (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF);
        String head = utf16 ? new String(bytes, 0, length, StandardCharsets.UTF_16) : new String(bytes, 0, length, StandardCharsets.UTF_8);
        int control = 0;
        for (int i = 0; i < head.length(); i++) {
            char c = head.charAt(i);
            if (c == 0) {
                return 255;
            }
            if (c < 0x20 && c != '\r' && c != '\n' && c != '\t' && c != '\f') {
                control++;
            }
        }
        if (control > head.length() / 20) {
            return 255;
        }
        String lower = head.toLowerCase(Locale.ROOT);
        if (lower.contains("mime-version:") && lower.contains("multipart/related")) {
            return 51;
        }
        String start = lower.replaceFirst("^\\uFEFF?\\s*(<\\?xml[^>]*>\\s*)?(<!--.*?-->\\s*)*", "");
        if (start.startsWith("<!doctype html") || start.startsWith("<html") || lower.contains("<body") || lower.contains("<head>")) {
            return 50;
        }
        // Any other text, XML included, such as a Flat OPC package, counts as plain text here,
        // whereas the word-processing engine recognises such XML formats.
        return 62;
    }
}
