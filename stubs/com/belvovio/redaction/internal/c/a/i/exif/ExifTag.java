package com.belvovio.redaction.internal.c.a.i.exif;

import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType;
import org.apache.commons.imaging.formats.tiff.fieldtypes.AbstractFieldType;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo;
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoGpsText;

/**
 * Readable helper of the imaging stand-in: one EXIF tag as the EXIF block exposes it (name, the
 * directory it lives in, its number and the TIFF field type it is written with).
 */
final class ExifTag {
    static final int ROOT = TiffDirectoryConstants.DIRECTORY_TYPE_ROOT;
    static final int EXIF = TiffDirectoryConstants.DIRECTORY_TYPE_EXIF;
    static final int GPS = TiffDirectoryConstants.DIRECTORY_TYPE_GPS;

    final int directory;
    final int id;
    final AbstractFieldType type;
    final TagInfo info;

    private ExifTag(String name, int directory, int id, AbstractFieldType type, boolean encodedText) {
        this.directory = directory;
        this.id = id;
        this.type = type;
        TiffDirectoryType directoryType = directory == ROOT ? TiffDirectoryType.TIFF_DIRECTORY_IFD0
                : directory == GPS ? TiffDirectoryType.EXIF_DIRECTORY_GPS : TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD;
        this.info = encodedText ? new TagInfoGpsText(name, id, directoryType)
                : new TagInfo(name, id, type, TagInfo.LENGTH_UNKNOWN, directoryType);
    }

    static ExifTag root(String name, int id, AbstractFieldType type) {
        return new ExifTag(name, ROOT, id, type, false);
    }

    static ExifTag exif(String name, int id, AbstractFieldType type) {
        return new ExifTag(name, EXIF, id, type, false);
    }

    static ExifTag gps(String name, int id, AbstractFieldType type) {
        return new ExifTag(name, GPS, id, type, false);
    }

    /** A text stored as UNDEFINED bytes behind an 8-byte character-code header (UserComment). */
    static ExifTag encodedText(String name, int directory, int id) {
        return new ExifTag(name, directory, id, AbstractFieldType.UNDEFINED, true);
    }

    boolean isEncodedText() {
        return info instanceof TagInfoGpsText;
    }
}
