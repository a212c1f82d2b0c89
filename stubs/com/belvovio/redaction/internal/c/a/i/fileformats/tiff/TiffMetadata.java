package com.belvovio.redaction.internal.c.a.i.fileformats.tiff;

import com.belvovio.redaction.internal.c.a.i.exif.ExifData;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.fieldtypes.AbstractFieldType;
import org.apache.commons.imaging.formats.tiff.write.TiffImageWriterLossless;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputField;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Readable helper of the imaging stand-in: the EXIF block and XMP of a TIFF file with
 * commons-imaging. The EXIF block holds the first page's own tags plus the EXIF and GPS
 * directories; writing puts the descriptive ones into every page (in place of the pages' own) of a
 * file whose image data and layout tags stay as they are.
 */
final class TiffMetadata {
    private static final int XMP = TiffTagConstants.TIFF_TAG_XMP.tag;
    /** Tags that describe the image data itself: they always come from the file being written. */
    private static final Set<Integer> LAYOUT = new HashSet<>(Arrays.asList(
            254, 255, 256, 257, 258, 259, 262, 263, 266, 273, 277, 278, 279, 280, 281, 284, 290, 291,
            292, 293, 297, 317, 320, 322, 323, 324, 325, 330, 338, 339, 340, 341, 347, 512, 513, 514,
            515, 517, 518, 519, 520, 521, 529, 530, 531, 532, 34665, 34853, 40965, XMP));

    private TiffMetadata() {
    }

    static ExifData readExif(byte[] data) throws IOException {
        TiffOutputSet file = outputSet(data);
        TiffOutputSet exif = new TiffOutputSet(file.byteOrder);
        for (TiffOutputDirectory directory : file.getDirectories()) {
            int type = directory.getType();
            if (type == TiffDirectoryConstants.DIRECTORY_TYPE_ROOT || type < 0) {
                TiffOutputDirectory copy = new TiffOutputDirectory(type, file.byteOrder);
                for (TiffOutputField field : directory.getFields()) {
                    if (type != TiffDirectoryConstants.DIRECTORY_TYPE_ROOT || field.tag != XMP) {
                        copy.add(field);
                    }
                }
                exif.addDirectory(copy);
            }
        }
        return new ExifData(exif);
    }

    /**
     * Writes the EXIF block into every page and the XMP into the first page of a TIFF file; a
     * page's own descriptive tags (and an encoder's Software tag) give way to the block's.
     */
    static byte[] write(byte[] data, ExifData exif, String xmp) throws IOException {
        TiffOutputSet file = outputSet(data);
        exif.setIsBigEndian(file.byteOrder == java.nio.ByteOrder.BIG_ENDIAN);
        TiffOutputSet tags = exif.getTags();
        TiffOutputSet result = new TiffOutputSet(file.byteOrder);
        for (TiffOutputDirectory directory : file.getDirectories()) {
            int type = directory.getType();
            if (type < 0) {
                continue;
            }
            for (TiffOutputField field : new ArrayList<>(directory.getFields())) {
                if (!LAYOUT.contains(field.tag) || field.tag == XMP) {
                    directory.removeField(field.tag);
                }
            }
            TiffOutputDirectory root = tags.getRootDirectory();
            if (root != null) {
                for (TiffOutputField field : root.getFields()) {
                    if (!LAYOUT.contains(field.tag)) {
                        directory.add(field);
                    }
                }
            }
            if (xmp != null && type == TiffDirectoryConstants.DIRECTORY_TYPE_ROOT) {
                byte[] bytes = xmp.getBytes(StandardCharsets.UTF_8);
                directory.add(new TiffOutputField(XMP, TiffTagConstants.TIFF_TAG_XMP, AbstractFieldType.BYTE, bytes.length, bytes));
            }
            result.addDirectory(directory);
        }
        for (TiffOutputDirectory directory : tags.getDirectories()) {
            if (directory.getType() < 0 && !directory.getFields().isEmpty()) {
                result.addDirectory(directory);
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(data.length + 1024);
        new TiffImageWriterLossless(file.byteOrder, data).write(output, result);
        return output.toByteArray();
    }

    private static TiffOutputSet outputSet(byte[] data) throws IOException {
        return ((TiffImageMetadata) Imaging.getMetadata(data)).getOutputSet();
    }
}
