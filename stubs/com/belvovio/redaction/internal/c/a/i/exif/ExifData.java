package com.belvovio.redaction.internal.c.a.i.exif;

import com.belvovio.redaction.internal.c.a.i.fileformats.tiff.TiffRational;
import com.belvovio.redaction.internal.imaging.ImageFormatException;
import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.common.RationalNumber;
import org.apache.commons.imaging.formats.tiff.JpegImageData;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryConstants;
import org.apache.commons.imaging.formats.tiff.fieldtypes.AbstractFieldType;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputField;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.lang.reflect.Array;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the imaging engine's EXIF block: the tags of IFD0 (for a TIFF, the first page's
 * own tags), of the EXIF IFD and of the GPS IFD, held as a commons-imaging TiffOutputSet. It has
 * one get/set pair for each tag name ImageDocument looks up by reflection. A getter of an object
 * type returns null for a missing tag; a getter of a primitive type throws, which drops the tag.
 * Setting null, an empty text or an empty array removes the tag.
 */
public final class ExifData {
    private static final ExifTag GPS_VERSION_ID = ExifTag.gps("GPSVersionID", 0, AbstractFieldType.BYTE);
    private static final ExifTag GPS_LATITUDE_REF = ExifTag.gps("GPSLatitudeRef", 1, AbstractFieldType.ASCII);
    private static final ExifTag GPS_LATITUDE = ExifTag.gps("GPSLatitude", 2, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_LONGITUDE_REF = ExifTag.gps("GPSLongitudeRef", 3, AbstractFieldType.ASCII);
    private static final ExifTag GPS_LONGITUDE = ExifTag.gps("GPSLongitude", 4, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_ALTITUDE_REF = ExifTag.gps("GPSAltitudeRef", 5, AbstractFieldType.BYTE);
    private static final ExifTag GPS_ALTITUDE = ExifTag.gps("GPSAltitude", 6, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_TIMESTAMP = ExifTag.gps("GPSTimestamp", 7, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_SATELLITES = ExifTag.gps("GPSSatellites", 8, AbstractFieldType.ASCII);
    private static final ExifTag GPS_STATUS = ExifTag.gps("GPSStatus", 9, AbstractFieldType.ASCII);
    private static final ExifTag GPS_MEASURE_MODE = ExifTag.gps("GPSMeasureMode", 10, AbstractFieldType.ASCII);
    private static final ExifTag GPSDOP = ExifTag.gps("GPSDOP", 11, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_SPEED_REF = ExifTag.gps("GPSSpeedRef", 12, AbstractFieldType.ASCII);
    private static final ExifTag GPS_SPEED = ExifTag.gps("GPSSpeed", 13, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_TRACK_REF = ExifTag.gps("GPSTrackRef", 14, AbstractFieldType.ASCII);
    private static final ExifTag GPS_TRACK = ExifTag.gps("GPSTrack", 15, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_IMG_DIRECTION_REF = ExifTag.gps("GPSImgDirectionRef", 16, AbstractFieldType.ASCII);
    private static final ExifTag GPS_IMG_DIRECTION = ExifTag.gps("GPSImgDirection", 17, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_MAP_DATUM = ExifTag.gps("GPSMapDatum", 18, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DEST_LATITUDE_REF = ExifTag.gps("GPSDestLatitudeRef", 19, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DEST_LATITUDE = ExifTag.gps("GPSDestLatitude", 20, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_DEST_LONGITUDE_REF = ExifTag.gps("GPSDestLongitudeRef", 21, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DEST_LONGITUDE = ExifTag.gps("GPSDestLongitude", 22, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_DEST_BEARING_REF = ExifTag.gps("GPSDestBearingRef", 23, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DEST_BEARING = ExifTag.gps("GPSDestBearing", 24, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_DEST_DISTANCE_REF = ExifTag.gps("GPSDestDistanceRef", 25, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DEST_DISTANCE = ExifTag.gps("GPSDestDistance", 26, AbstractFieldType.RATIONAL);
    private static final ExifTag GPS_PROCESSING_METHOD = ExifTag.encodedText("GPSProcessingMethod", ExifTag.GPS, 27);
    private static final ExifTag GPS_AREA_INFORMATION = ExifTag.encodedText("GPSAreaInformation", ExifTag.GPS, 28);
    private static final ExifTag GPS_DATE_STAMP = ExifTag.gps("GPSDateStamp", 29, AbstractFieldType.ASCII);
    private static final ExifTag GPS_DIFFERENTIAL = ExifTag.gps("GPSDifferential", 30, AbstractFieldType.SHORT);
    private static final ExifTag IMAGE_WIDTH = ExifTag.root("ImageWidth", 256, AbstractFieldType.LONG);
    private static final ExifTag IMAGE_LENGTH = ExifTag.root("ImageLength", 257, AbstractFieldType.LONG);
    private static final ExifTag BITS_PER_SAMPLE = ExifTag.root("BitsPerSample", 258, AbstractFieldType.SHORT);
    private static final ExifTag COMPRESSION = ExifTag.root("Compression", 259, AbstractFieldType.SHORT);
    private static final ExifTag PHOTOMETRIC_INTERPRETATION = ExifTag.root("PhotometricInterpretation", 262, AbstractFieldType.SHORT);
    private static final ExifTag IMAGE_DESCRIPTION = ExifTag.root("ImageDescription", 270, AbstractFieldType.ASCII);
    private static final ExifTag MAKE = ExifTag.root("Make", 271, AbstractFieldType.ASCII);
    private static final ExifTag MODEL = ExifTag.root("Model", 272, AbstractFieldType.ASCII);
    private static final ExifTag ORIENTATION = ExifTag.root("Orientation", 274, AbstractFieldType.SHORT);
    private static final ExifTag SAMPLES_PER_PIXEL = ExifTag.root("SamplesPerPixel", 277, AbstractFieldType.SHORT);
    private static final ExifTag PLANAR_CONFIGURATION = ExifTag.root("PlanarConfiguration", 284, AbstractFieldType.SHORT);
    private static final ExifTag RESOLUTION_UNIT = ExifTag.root("ResolutionUnit", 296, AbstractFieldType.SHORT);
    private static final ExifTag TRANSFER_FUNCTION = ExifTag.root("TransferFunction", 301, AbstractFieldType.SHORT);
    private static final ExifTag SOFTWARE = ExifTag.root("Software", 305, AbstractFieldType.ASCII);
    private static final ExifTag DATE_TIME = ExifTag.root("DateTime", 306, AbstractFieldType.ASCII);
    private static final ExifTag ARTIST = ExifTag.root("Artist", 315, AbstractFieldType.ASCII);
    private static final ExifTag WHITE_POINT = ExifTag.root("WhitePoint", 318, AbstractFieldType.RATIONAL);
    private static final ExifTag PRIMARY_CHROMATICITIES = ExifTag.root("PrimaryChromaticities", 319, AbstractFieldType.RATIONAL);
    private static final ExifTag Y_CB_CR_COEFFICIENTS = ExifTag.root("YCbCrCoefficients", 529, AbstractFieldType.RATIONAL);
    private static final ExifTag Y_CB_CR_SUB_SAMPLING = ExifTag.root("YCbCrSubSampling", 530, AbstractFieldType.SHORT);
    private static final ExifTag Y_CB_CR_POSITIONING = ExifTag.root("YCbCrPositioning", 531, AbstractFieldType.SHORT);
    private static final ExifTag REFERENCE_BLACK_WHITE = ExifTag.root("ReferenceBlackWhite", 532, AbstractFieldType.RATIONAL);
    private static final ExifTag COPYRIGHT = ExifTag.root("Copyright", 33432, AbstractFieldType.ASCII);
    private static final ExifTag EXPOSURE_TIME = ExifTag.exif("ExposureTime", 33434, AbstractFieldType.RATIONAL);
    private static final ExifTag F_NUMBER = ExifTag.exif("FNumber", 33437, AbstractFieldType.RATIONAL);
    private static final ExifTag EXPOSURE_PROGRAM = ExifTag.exif("ExposureProgram", 34850, AbstractFieldType.SHORT);
    private static final ExifTag SPECTRAL_SENSITIVITY = ExifTag.exif("SpectralSensitivity", 34852, AbstractFieldType.ASCII);
    private static final ExifTag PHOTOGRAPHIC_SENSITIVITY = ExifTag.exif("PhotographicSensitivity", 34855, AbstractFieldType.SHORT);
    private static final ExifTag OECF = ExifTag.exif("OECF", 34856, AbstractFieldType.UNDEFINED);
    private static final ExifTag SENSITIVITY_TYPE = ExifTag.exif("SensitivityType", 34864, AbstractFieldType.SHORT);
    private static final ExifTag STANDARD_OUTPUT_SENSITIVITY = ExifTag.exif("StandardOutputSensitivity", 34865, AbstractFieldType.LONG);
    private static final ExifTag RECOMMENDED_EXPOSURE_INDEX = ExifTag.exif("RecommendedExposureIndex", 34866, AbstractFieldType.LONG);
    private static final ExifTag ISO_SPEED = ExifTag.exif("ISOSpeed", 34867, AbstractFieldType.LONG);
    private static final ExifTag ISO_SPEED_LATITUDE_YYY = ExifTag.exif("ISOSpeedLatitudeYYY", 34868, AbstractFieldType.LONG);
    private static final ExifTag ISO_SPEED_LATITUDE_ZZZ = ExifTag.exif("ISOSpeedLatitudeZZZ", 34869, AbstractFieldType.LONG);
    private static final ExifTag EXIF_VERSION = ExifTag.exif("ExifVersion", 36864, AbstractFieldType.UNDEFINED);
    private static final ExifTag DATE_TIME_ORIGINAL = ExifTag.exif("DateTimeOriginal", 36867, AbstractFieldType.ASCII);
    private static final ExifTag DATE_TIME_DIGITIZED = ExifTag.exif("DateTimeDigitized", 36868, AbstractFieldType.ASCII);
    private static final ExifTag COMPONENTS_CONFIGURATION = ExifTag.exif("ComponentsConfiguration", 37121, AbstractFieldType.UNDEFINED);
    private static final ExifTag COMPRESSED_BITS_PER_PIXEL = ExifTag.exif("CompressedBitsPerPixel", 37122, AbstractFieldType.RATIONAL);
    private static final ExifTag SHUTTER_SPEED_VALUE = ExifTag.exif("ShutterSpeedValue", 37377, AbstractFieldType.SRATIONAL);
    private static final ExifTag APERTURE_VALUE = ExifTag.exif("ApertureValue", 37378, AbstractFieldType.RATIONAL);
    private static final ExifTag BRIGHTNESS_VALUE = ExifTag.exif("BrightnessValue", 37379, AbstractFieldType.SRATIONAL);
    private static final ExifTag EXPOSURE_BIAS_VALUE = ExifTag.exif("ExposureBiasValue", 37380, AbstractFieldType.SRATIONAL);
    private static final ExifTag MAX_APERTURE_VALUE = ExifTag.exif("MaxApertureValue", 37381, AbstractFieldType.RATIONAL);
    private static final ExifTag SUBJECT_DISTANCE = ExifTag.exif("SubjectDistance", 37382, AbstractFieldType.RATIONAL);
    private static final ExifTag METERING_MODE = ExifTag.exif("MeteringMode", 37383, AbstractFieldType.SHORT);
    private static final ExifTag LIGHT_SOURCE = ExifTag.exif("LightSource", 37384, AbstractFieldType.SHORT);
    private static final ExifTag FLASH = ExifTag.exif("Flash", 37385, AbstractFieldType.SHORT);
    private static final ExifTag FOCAL_LENGTH = ExifTag.exif("FocalLength", 37386, AbstractFieldType.RATIONAL);
    private static final ExifTag SUBJECT_AREA = ExifTag.exif("SubjectArea", 37396, AbstractFieldType.SHORT);
    private static final ExifTag USER_COMMENT = ExifTag.encodedText("UserComment", ExifTag.EXIF, 37510);
    private static final ExifTag SUBSEC_TIME = ExifTag.exif("SubsecTime", 37520, AbstractFieldType.ASCII);
    private static final ExifTag SUBSEC_TIME_ORIGINAL = ExifTag.exif("SubsecTimeOriginal", 37521, AbstractFieldType.ASCII);
    private static final ExifTag SUBSEC_TIME_DIGITIZED = ExifTag.exif("SubsecTimeDigitized", 37522, AbstractFieldType.ASCII);
    private static final ExifTag FLASHPIX_VERSION = ExifTag.exif("FlashpixVersion", 40960, AbstractFieldType.UNDEFINED);
    private static final ExifTag COLOR_SPACE = ExifTag.exif("ColorSpace", 40961, AbstractFieldType.SHORT);
    private static final ExifTag PIXEL_X_DIMENSION = ExifTag.exif("PixelXDimension", 40962, AbstractFieldType.LONG);
    private static final ExifTag PIXEL_Y_DIMENSION = ExifTag.exif("PixelYDimension", 40963, AbstractFieldType.LONG);
    private static final ExifTag RELATED_SOUND_FILE = ExifTag.exif("RelatedSoundFile", 40964, AbstractFieldType.ASCII);
    private static final ExifTag FLASH_ENERGY = ExifTag.exif("FlashEnergy", 41483, AbstractFieldType.RATIONAL);
    private static final ExifTag SPATIAL_FREQUENCY_RESPONSE = ExifTag.exif("SpatialFrequencyResponse", 41484, AbstractFieldType.UNDEFINED);
    private static final ExifTag FOCAL_PLANE_X_RESOLUTION = ExifTag.exif("FocalPlaneXResolution", 41486, AbstractFieldType.RATIONAL);
    private static final ExifTag FOCAL_PLANE_Y_RESOLUTION = ExifTag.exif("FocalPlaneYResolution", 41487, AbstractFieldType.RATIONAL);
    private static final ExifTag FOCAL_PLANE_RESOLUTION_UNIT = ExifTag.exif("FocalPlaneResolutionUnit", 41488, AbstractFieldType.SHORT);
    private static final ExifTag SUBJECT_LOCATION = ExifTag.exif("SubjectLocation", 41492, AbstractFieldType.SHORT);
    private static final ExifTag EXPOSURE_INDEX = ExifTag.exif("ExposureIndex", 41493, AbstractFieldType.RATIONAL);
    private static final ExifTag SENSING_METHOD = ExifTag.exif("SensingMethod", 41495, AbstractFieldType.SHORT);
    private static final ExifTag FILE_SOURCE = ExifTag.exif("FileSource", 41728, AbstractFieldType.UNDEFINED);
    private static final ExifTag SCENE_TYPE = ExifTag.exif("SceneType", 41729, AbstractFieldType.UNDEFINED);
    private static final ExifTag CFA_PATTERN = ExifTag.exif("CFAPattern", 41730, AbstractFieldType.UNDEFINED);
    private static final ExifTag CUSTOM_RENDERED = ExifTag.exif("CustomRendered", 41985, AbstractFieldType.SHORT);
    private static final ExifTag EXPOSURE_MODE = ExifTag.exif("ExposureMode", 41986, AbstractFieldType.SHORT);
    private static final ExifTag WHITE_BALANCE = ExifTag.exif("WhiteBalance", 41987, AbstractFieldType.SHORT);
    private static final ExifTag DIGITAL_ZOOM_RATIO = ExifTag.exif("DigitalZoomRatio", 41988, AbstractFieldType.RATIONAL);
    private static final ExifTag FOCAL_LENGTH_IN35_MM_FILM = ExifTag.exif("FocalLengthIn35MmFilm", 41989, AbstractFieldType.SHORT);
    private static final ExifTag SCENE_CAPTURE_TYPE = ExifTag.exif("SceneCaptureType", 41990, AbstractFieldType.SHORT);
    private static final ExifTag GAIN_CONTROL = ExifTag.exif("GainControl", 41991, AbstractFieldType.SHORT);
    private static final ExifTag CONTRAST = ExifTag.exif("Contrast", 41992, AbstractFieldType.SHORT);
    private static final ExifTag SATURATION = ExifTag.exif("Saturation", 41993, AbstractFieldType.SHORT);
    private static final ExifTag SHARPNESS = ExifTag.exif("Sharpness", 41994, AbstractFieldType.SHORT);
    private static final ExifTag DEVICE_SETTING_DESCRIPTION = ExifTag.exif("DeviceSettingDescription", 41995, AbstractFieldType.UNDEFINED);
    private static final ExifTag SUBJECT_DISTANCE_RANGE = ExifTag.exif("SubjectDistanceRange", 41996, AbstractFieldType.SHORT);
    private static final ExifTag IMAGE_UNIQUE_ID = ExifTag.exif("ImageUniqueID", 42016, AbstractFieldType.ASCII);
    private static final ExifTag CAMERA_OWNER_NAME = ExifTag.exif("CameraOwnerName", 42032, AbstractFieldType.ASCII);
    private static final ExifTag BODY_SERIAL_NUMBER = ExifTag.exif("BodySerialNumber", 42033, AbstractFieldType.ASCII);
    private static final ExifTag LENS_SPECIFICATION = ExifTag.exif("LensSpecification", 42034, AbstractFieldType.RATIONAL);
    private static final ExifTag LENS_MAKE = ExifTag.exif("LensMake", 42035, AbstractFieldType.ASCII);
    private static final ExifTag LENS_MODEL = ExifTag.exif("LensModel", 42036, AbstractFieldType.ASCII);
    private static final ExifTag LENS_SERIAL_NUMBER = ExifTag.exif("LensSerialNumber", 42037, AbstractFieldType.ASCII);
    private static final ExifTag GAMMA = ExifTag.exif("Gamma", 42240, AbstractFieldType.RATIONAL);
    private static final ExifTag MAKER_NOTE_DATA = ExifTag.exif("MakerNoteData", 37500, AbstractFieldType.UNDEFINED);
    private static final ExifTag X_RESOLUTION = ExifTag.root("XResolution", 282, AbstractFieldType.RATIONAL);
    private static final ExifTag Y_RESOLUTION = ExifTag.root("YResolution", 283, AbstractFieldType.RATIONAL);
    private static final int THUMBNAIL = TiffDirectoryConstants.DIRECTORY_TYPE_THUMBNAIL;
    private static final int JPEG_INTERCHANGE_FORMAT = 513;
    private static final int JPEG_INTERCHANGE_FORMAT_LENGTH = 514;

    private TiffOutputSet tags;

    public ExifData(TiffOutputSet tags) {
        this.tags = tags;
    }

    /** The tags as they are to be written. */
    public TiffOutputSet getTags() {
        return tags;
    }

    /** Removes the tag with the given number wherever it is. */
    public void removeTag(int tagId) {
        for (TiffOutputDirectory directory : tags.getDirectories()) {
            directory.removeField(tagId);
        }
    }

    public byte[] getGPSVersionID() { return bytes(GPS_VERSION_ID); }
    public void setGPSVersionID(byte[] value) { setBytes(GPS_VERSION_ID, value); }

    public String getGPSLatitudeRef() { return text(GPS_LATITUDE_REF); }
    public void setGPSLatitudeRef(String value) { setText(GPS_LATITUDE_REF, value); }

    public TiffRational[] getGPSLatitude() { return rationals(GPS_LATITUDE); }
    public void setGPSLatitude(TiffRational[] value) { setRationals(GPS_LATITUDE, value); }

    public String getGPSLongitudeRef() { return text(GPS_LONGITUDE_REF); }
    public void setGPSLongitudeRef(String value) { setText(GPS_LONGITUDE_REF, value); }

    public TiffRational[] getGPSLongitude() { return rationals(GPS_LONGITUDE); }
    public void setGPSLongitude(TiffRational[] value) { setRationals(GPS_LONGITUDE, value); }

    public byte getGPSAltitudeRef() { return byteValue(GPS_ALTITUDE_REF); }
    public void setGPSAltitudeRef(byte value) { setByte(GPS_ALTITUDE_REF, value); }

    public TiffRational getGPSAltitude() { return rational(GPS_ALTITUDE); }
    public void setGPSAltitude(TiffRational value) { setRational(GPS_ALTITUDE, value); }

    public TiffRational[] getGPSTimestamp() { return rationals(GPS_TIMESTAMP); }
    public void setGPSTimestamp(TiffRational[] value) { setRationals(GPS_TIMESTAMP, value); }

    public String getGPSSatellites() { return text(GPS_SATELLITES); }
    public void setGPSSatellites(String value) { setText(GPS_SATELLITES, value); }

    public String getGPSStatus() { return text(GPS_STATUS); }
    public void setGPSStatus(String value) { setText(GPS_STATUS, value); }

    public String getGPSMeasureMode() { return text(GPS_MEASURE_MODE); }
    public void setGPSMeasureMode(String value) { setText(GPS_MEASURE_MODE, value); }

    public TiffRational getGPSDOP() { return rational(GPSDOP); }
    public void setGPSDOP(TiffRational value) { setRational(GPSDOP, value); }

    public String getGPSSpeedRef() { return text(GPS_SPEED_REF); }
    public void setGPSSpeedRef(String value) { setText(GPS_SPEED_REF, value); }

    public TiffRational getGPSSpeed() { return rational(GPS_SPEED); }
    public void setGPSSpeed(TiffRational value) { setRational(GPS_SPEED, value); }

    public String getGPSTrackRef() { return text(GPS_TRACK_REF); }
    public void setGPSTrackRef(String value) { setText(GPS_TRACK_REF, value); }

    public TiffRational getGPSTrack() { return rational(GPS_TRACK); }
    public void setGPSTrack(TiffRational value) { setRational(GPS_TRACK, value); }

    public String getGPSImgDirectionRef() { return text(GPS_IMG_DIRECTION_REF); }
    public void setGPSImgDirectionRef(String value) { setText(GPS_IMG_DIRECTION_REF, value); }

    public TiffRational getGPSImgDirection() { return rational(GPS_IMG_DIRECTION); }
    public void setGPSImgDirection(TiffRational value) { setRational(GPS_IMG_DIRECTION, value); }

    public String getGPSMapDatum() { return text(GPS_MAP_DATUM); }
    public void setGPSMapDatum(String value) { setText(GPS_MAP_DATUM, value); }

    public String getGPSDestLatitudeRef() { return text(GPS_DEST_LATITUDE_REF); }
    public void setGPSDestLatitudeRef(String value) { setText(GPS_DEST_LATITUDE_REF, value); }

    public TiffRational[] getGPSDestLatitude() { return rationals(GPS_DEST_LATITUDE); }
    public void setGPSDestLatitude(TiffRational[] value) { setRationals(GPS_DEST_LATITUDE, value); }

    public String getGPSDestLongitudeRef() { return text(GPS_DEST_LONGITUDE_REF); }
    public void setGPSDestLongitudeRef(String value) { setText(GPS_DEST_LONGITUDE_REF, value); }

    public TiffRational[] getGPSDestLongitude() { return rationals(GPS_DEST_LONGITUDE); }
    public void setGPSDestLongitude(TiffRational[] value) { setRationals(GPS_DEST_LONGITUDE, value); }

    public String getGPSDestBearingRef() { return text(GPS_DEST_BEARING_REF); }
    public void setGPSDestBearingRef(String value) { setText(GPS_DEST_BEARING_REF, value); }

    public TiffRational getGPSDestBearing() { return rational(GPS_DEST_BEARING); }
    public void setGPSDestBearing(TiffRational value) { setRational(GPS_DEST_BEARING, value); }

    public String getGPSDestDistanceRef() { return text(GPS_DEST_DISTANCE_REF); }
    public void setGPSDestDistanceRef(String value) { setText(GPS_DEST_DISTANCE_REF, value); }

    public TiffRational getGPSDestDistance() { return rational(GPS_DEST_DISTANCE); }
    public void setGPSDestDistance(TiffRational value) { setRational(GPS_DEST_DISTANCE, value); }

    public String getGPSProcessingMethod() { return text(GPS_PROCESSING_METHOD); }
    public void setGPSProcessingMethod(String value) { setText(GPS_PROCESSING_METHOD, value); }

    public String getGPSAreaInformation() { return text(GPS_AREA_INFORMATION); }
    public void setGPSAreaInformation(String value) { setText(GPS_AREA_INFORMATION, value); }

    public String getGPSDateStamp() { return text(GPS_DATE_STAMP); }
    public void setGPSDateStamp(String value) { setText(GPS_DATE_STAMP, value); }

    public int getGPSDifferential() { return integer(GPS_DIFFERENTIAL); }
    public void setGPSDifferential(int value) { setInteger(GPS_DIFFERENTIAL, value); }

    public int getImageWidth() { return integer(IMAGE_WIDTH); }
    public void setImageWidth(int value) { setInteger(IMAGE_WIDTH, value); }

    public int getImageLength() { return integer(IMAGE_LENGTH); }
    public void setImageLength(int value) { setInteger(IMAGE_LENGTH, value); }

    public int[] getBitsPerSample() { return integers(BITS_PER_SAMPLE); }
    public void setBitsPerSample(int[] value) { setIntegers(BITS_PER_SAMPLE, value); }

    public int getCompression() { return integer(COMPRESSION); }
    public void setCompression(int value) { setInteger(COMPRESSION, value); }

    public int getPhotometricInterpretation() { return integer(PHOTOMETRIC_INTERPRETATION); }
    public void setPhotometricInterpretation(int value) { setInteger(PHOTOMETRIC_INTERPRETATION, value); }

    public String getImageDescription() { return text(IMAGE_DESCRIPTION); }
    public void setImageDescription(String value) { setText(IMAGE_DESCRIPTION, value); }

    public String getMake() { return text(MAKE); }
    public void setMake(String value) { setText(MAKE, value); }

    public String getModel() { return text(MODEL); }
    public void setModel(String value) { setText(MODEL, value); }

    public int getOrientation() { return integer(ORIENTATION); }
    public void setOrientation(int value) { setInteger(ORIENTATION, value); }

    public int getSamplesPerPixel() { return integer(SAMPLES_PER_PIXEL); }
    public void setSamplesPerPixel(int value) { setInteger(SAMPLES_PER_PIXEL, value); }

    public int getPlanarConfiguration() { return integer(PLANAR_CONFIGURATION); }
    public void setPlanarConfiguration(int value) { setInteger(PLANAR_CONFIGURATION, value); }

    public int getResolutionUnit() { return integer(RESOLUTION_UNIT); }
    public void setResolutionUnit(int value) { setInteger(RESOLUTION_UNIT, value); }

    public int[] getTransferFunction() { return integers(TRANSFER_FUNCTION); }
    public void setTransferFunction(int[] value) { setIntegers(TRANSFER_FUNCTION, value); }

    public String getSoftware() { return text(SOFTWARE); }
    public void setSoftware(String value) { setText(SOFTWARE, value); }

    public String getDateTime() { return text(DATE_TIME); }
    public void setDateTime(String value) { setText(DATE_TIME, value); }

    public String getArtist() { return text(ARTIST); }
    public void setArtist(String value) { setText(ARTIST, value); }

    public TiffRational[] getWhitePoint() { return rationals(WHITE_POINT); }
    public void setWhitePoint(TiffRational[] value) { setRationals(WHITE_POINT, value); }

    public TiffRational[] getPrimaryChromaticities() { return rationals(PRIMARY_CHROMATICITIES); }
    public void setPrimaryChromaticities(TiffRational[] value) { setRationals(PRIMARY_CHROMATICITIES, value); }

    public TiffRational[] getYCbCrCoefficients() { return rationals(Y_CB_CR_COEFFICIENTS); }
    public void setYCbCrCoefficients(TiffRational[] value) { setRationals(Y_CB_CR_COEFFICIENTS, value); }

    public int[] getYCbCrSubSampling() { return integers(Y_CB_CR_SUB_SAMPLING); }
    public void setYCbCrSubSampling(int[] value) { setIntegers(Y_CB_CR_SUB_SAMPLING, value); }

    public int getYCbCrPositioning() { return integer(Y_CB_CR_POSITIONING); }
    public void setYCbCrPositioning(int value) { setInteger(Y_CB_CR_POSITIONING, value); }

    public TiffRational[] getReferenceBlackWhite() { return rationals(REFERENCE_BLACK_WHITE); }
    public void setReferenceBlackWhite(TiffRational[] value) { setRationals(REFERENCE_BLACK_WHITE, value); }

    public String getCopyright() { return text(COPYRIGHT); }
    public void setCopyright(String value) { setText(COPYRIGHT, value); }

    public TiffRational getExposureTime() { return rational(EXPOSURE_TIME); }
    public void setExposureTime(TiffRational value) { setRational(EXPOSURE_TIME, value); }

    public TiffRational getFNumber() { return rational(F_NUMBER); }
    public void setFNumber(TiffRational value) { setRational(F_NUMBER, value); }

    public int getExposureProgram() { return integer(EXPOSURE_PROGRAM); }
    public void setExposureProgram(int value) { setInteger(EXPOSURE_PROGRAM, value); }

    public String getSpectralSensitivity() { return text(SPECTRAL_SENSITIVITY); }
    public void setSpectralSensitivity(String value) { setText(SPECTRAL_SENSITIVITY, value); }

    public int[] getPhotographicSensitivity() { return integers(PHOTOGRAPHIC_SENSITIVITY); }
    public void setPhotographicSensitivity(int[] value) { setIntegers(PHOTOGRAPHIC_SENSITIVITY, value); }

    public byte[] getOECF() { return bytes(OECF); }
    public void setOECF(byte[] value) { setBytes(OECF, value); }

    public int getSensitivityType() { return integer(SENSITIVITY_TYPE); }
    public void setSensitivityType(int value) { setInteger(SENSITIVITY_TYPE, value); }

    public int getStandardOutputSensitivity() { return integer(STANDARD_OUTPUT_SENSITIVITY); }
    public void setStandardOutputSensitivity(int value) { setInteger(STANDARD_OUTPUT_SENSITIVITY, value); }

    public int getRecommendedExposureIndex() { return integer(RECOMMENDED_EXPOSURE_INDEX); }
    public void setRecommendedExposureIndex(int value) { setInteger(RECOMMENDED_EXPOSURE_INDEX, value); }

    public int getISOSpeed() { return integer(ISO_SPEED); }
    public void setISOSpeed(int value) { setInteger(ISO_SPEED, value); }

    public int getISOSpeedLatitudeYYY() { return integer(ISO_SPEED_LATITUDE_YYY); }
    public void setISOSpeedLatitudeYYY(int value) { setInteger(ISO_SPEED_LATITUDE_YYY, value); }

    public int getISOSpeedLatitudeZZZ() { return integer(ISO_SPEED_LATITUDE_ZZZ); }
    public void setISOSpeedLatitudeZZZ(int value) { setInteger(ISO_SPEED_LATITUDE_ZZZ, value); }

    public byte[] getExifVersion() { return bytes(EXIF_VERSION); }
    public void setExifVersion(byte[] value) { setBytes(EXIF_VERSION, value); }

    public String getDateTimeOriginal() { return text(DATE_TIME_ORIGINAL); }
    public void setDateTimeOriginal(String value) { setText(DATE_TIME_ORIGINAL, value); }

    public String getDateTimeDigitized() { return text(DATE_TIME_DIGITIZED); }
    public void setDateTimeDigitized(String value) { setText(DATE_TIME_DIGITIZED, value); }

    public byte[] getComponentsConfiguration() { return bytes(COMPONENTS_CONFIGURATION); }
    public void setComponentsConfiguration(byte[] value) { setBytes(COMPONENTS_CONFIGURATION, value); }

    public TiffRational getCompressedBitsPerPixel() { return rational(COMPRESSED_BITS_PER_PIXEL); }
    public void setCompressedBitsPerPixel(TiffRational value) { setRational(COMPRESSED_BITS_PER_PIXEL, value); }

    public TiffRational getShutterSpeedValue() { return rational(SHUTTER_SPEED_VALUE); }
    public void setShutterSpeedValue(TiffRational value) { setRational(SHUTTER_SPEED_VALUE, value); }

    public TiffRational getApertureValue() { return rational(APERTURE_VALUE); }
    public void setApertureValue(TiffRational value) { setRational(APERTURE_VALUE, value); }

    public TiffRational getBrightnessValue() { return rational(BRIGHTNESS_VALUE); }
    public void setBrightnessValue(TiffRational value) { setRational(BRIGHTNESS_VALUE, value); }

    public TiffRational getExposureBiasValue() { return rational(EXPOSURE_BIAS_VALUE); }
    public void setExposureBiasValue(TiffRational value) { setRational(EXPOSURE_BIAS_VALUE, value); }

    public TiffRational getMaxApertureValue() { return rational(MAX_APERTURE_VALUE); }
    public void setMaxApertureValue(TiffRational value) { setRational(MAX_APERTURE_VALUE, value); }

    public TiffRational getSubjectDistance() { return rational(SUBJECT_DISTANCE); }
    public void setSubjectDistance(TiffRational value) { setRational(SUBJECT_DISTANCE, value); }

    public int getMeteringMode() { return integer(METERING_MODE); }
    public void setMeteringMode(int value) { setInteger(METERING_MODE, value); }

    public int getLightSource() { return integer(LIGHT_SOURCE); }
    public void setLightSource(int value) { setInteger(LIGHT_SOURCE, value); }

    public int getFlash() { return integer(FLASH); }
    public void setFlash(int value) { setInteger(FLASH, value); }

    public TiffRational getFocalLength() { return rational(FOCAL_LENGTH); }
    public void setFocalLength(TiffRational value) { setRational(FOCAL_LENGTH, value); }

    public int[] getSubjectArea() { return integers(SUBJECT_AREA); }
    public void setSubjectArea(int[] value) { setIntegers(SUBJECT_AREA, value); }

    public String getUserComment() { return text(USER_COMMENT); }
    public void setUserComment(String value) { setText(USER_COMMENT, value); }

    public String getSubsecTime() { return text(SUBSEC_TIME); }
    public void setSubsecTime(String value) { setText(SUBSEC_TIME, value); }

    public String getSubsecTimeOriginal() { return text(SUBSEC_TIME_ORIGINAL); }
    public void setSubsecTimeOriginal(String value) { setText(SUBSEC_TIME_ORIGINAL, value); }

    public String getSubsecTimeDigitized() { return text(SUBSEC_TIME_DIGITIZED); }
    public void setSubsecTimeDigitized(String value) { setText(SUBSEC_TIME_DIGITIZED, value); }

    public byte[] getFlashpixVersion() { return bytes(FLASHPIX_VERSION); }
    public void setFlashpixVersion(byte[] value) { setBytes(FLASHPIX_VERSION, value); }

    public int getColorSpace() { return integer(COLOR_SPACE); }
    public void setColorSpace(int value) { setInteger(COLOR_SPACE, value); }

    public int getPixelXDimension() { return integer(PIXEL_X_DIMENSION); }
    public void setPixelXDimension(int value) { setInteger(PIXEL_X_DIMENSION, value); }

    public int getPixelYDimension() { return integer(PIXEL_Y_DIMENSION); }
    public void setPixelYDimension(int value) { setInteger(PIXEL_Y_DIMENSION, value); }

    public String getRelatedSoundFile() { return text(RELATED_SOUND_FILE); }
    public void setRelatedSoundFile(String value) { setText(RELATED_SOUND_FILE, value); }

    public TiffRational getFlashEnergy() { return rational(FLASH_ENERGY); }
    public void setFlashEnergy(TiffRational value) { setRational(FLASH_ENERGY, value); }

    public byte[] getSpatialFrequencyResponse() { return bytes(SPATIAL_FREQUENCY_RESPONSE); }
    public void setSpatialFrequencyResponse(byte[] value) { setBytes(SPATIAL_FREQUENCY_RESPONSE, value); }

    public TiffRational getFocalPlaneXResolution() { return rational(FOCAL_PLANE_X_RESOLUTION); }
    public void setFocalPlaneXResolution(TiffRational value) { setRational(FOCAL_PLANE_X_RESOLUTION, value); }

    public TiffRational getFocalPlaneYResolution() { return rational(FOCAL_PLANE_Y_RESOLUTION); }
    public void setFocalPlaneYResolution(TiffRational value) { setRational(FOCAL_PLANE_Y_RESOLUTION, value); }

    public int getFocalPlaneResolutionUnit() { return integer(FOCAL_PLANE_RESOLUTION_UNIT); }
    public void setFocalPlaneResolutionUnit(int value) { setInteger(FOCAL_PLANE_RESOLUTION_UNIT, value); }

    public int[] getSubjectLocation() { return integers(SUBJECT_LOCATION); }
    public void setSubjectLocation(int[] value) { setIntegers(SUBJECT_LOCATION, value); }

    public TiffRational getExposureIndex() { return rational(EXPOSURE_INDEX); }
    public void setExposureIndex(TiffRational value) { setRational(EXPOSURE_INDEX, value); }

    public int getSensingMethod() { return integer(SENSING_METHOD); }
    public void setSensingMethod(int value) { setInteger(SENSING_METHOD, value); }

    public byte[] getFileSource() { return bytes(FILE_SOURCE); }
    public void setFileSource(byte[] value) { setBytes(FILE_SOURCE, value); }

    public byte[] getSceneType() { return bytes(SCENE_TYPE); }
    public void setSceneType(byte[] value) { setBytes(SCENE_TYPE, value); }

    public byte[] getCFAPattern() { return bytes(CFA_PATTERN); }
    public void setCFAPattern(byte[] value) { setBytes(CFA_PATTERN, value); }

    public int getCustomRendered() { return integer(CUSTOM_RENDERED); }
    public void setCustomRendered(int value) { setInteger(CUSTOM_RENDERED, value); }

    public int getExposureMode() { return integer(EXPOSURE_MODE); }
    public void setExposureMode(int value) { setInteger(EXPOSURE_MODE, value); }

    public int getWhiteBalance() { return integer(WHITE_BALANCE); }
    public void setWhiteBalance(int value) { setInteger(WHITE_BALANCE, value); }

    public TiffRational getDigitalZoomRatio() { return rational(DIGITAL_ZOOM_RATIO); }
    public void setDigitalZoomRatio(TiffRational value) { setRational(DIGITAL_ZOOM_RATIO, value); }

    public int getFocalLengthIn35MmFilm() { return integer(FOCAL_LENGTH_IN35_MM_FILM); }
    public void setFocalLengthIn35MmFilm(int value) { setInteger(FOCAL_LENGTH_IN35_MM_FILM, value); }

    public int getSceneCaptureType() { return integer(SCENE_CAPTURE_TYPE); }
    public void setSceneCaptureType(int value) { setInteger(SCENE_CAPTURE_TYPE, value); }

    public int getGainControl() { return integer(GAIN_CONTROL); }
    public void setGainControl(int value) { setInteger(GAIN_CONTROL, value); }

    public int getContrast() { return integer(CONTRAST); }
    public void setContrast(int value) { setInteger(CONTRAST, value); }

    public int getSaturation() { return integer(SATURATION); }
    public void setSaturation(int value) { setInteger(SATURATION, value); }

    public int getSharpness() { return integer(SHARPNESS); }
    public void setSharpness(int value) { setInteger(SHARPNESS, value); }

    public byte[] getDeviceSettingDescription() { return bytes(DEVICE_SETTING_DESCRIPTION); }
    public void setDeviceSettingDescription(byte[] value) { setBytes(DEVICE_SETTING_DESCRIPTION, value); }

    public int getSubjectDistanceRange() { return integer(SUBJECT_DISTANCE_RANGE); }
    public void setSubjectDistanceRange(int value) { setInteger(SUBJECT_DISTANCE_RANGE, value); }

    public String getImageUniqueID() { return text(IMAGE_UNIQUE_ID); }
    public void setImageUniqueID(String value) { setText(IMAGE_UNIQUE_ID, value); }

    public String getCameraOwnerName() { return text(CAMERA_OWNER_NAME); }
    public void setCameraOwnerName(String value) { setText(CAMERA_OWNER_NAME, value); }

    public String getBodySerialNumber() { return text(BODY_SERIAL_NUMBER); }
    public void setBodySerialNumber(String value) { setText(BODY_SERIAL_NUMBER, value); }

    public TiffRational[] getLensSpecification() { return rationals(LENS_SPECIFICATION); }
    public void setLensSpecification(TiffRational[] value) { setRationals(LENS_SPECIFICATION, value); }

    public String getLensMake() { return text(LENS_MAKE); }
    public void setLensMake(String value) { setText(LENS_MAKE, value); }

    public String getLensModel() { return text(LENS_MODEL); }
    public void setLensModel(String value) { setText(LENS_MODEL, value); }

    public String getLensSerialNumber() { return text(LENS_SERIAL_NUMBER); }
    public void setLensSerialNumber(String value) { setText(LENS_SERIAL_NUMBER, value); }

    public TiffRational getGamma() { return rational(GAMMA); }
    public void setGamma(TiffRational value) { setRational(GAMMA, value); }

    public int getISOSpeedValue() { return integer(PHOTOGRAPHIC_SENSITIVITY); }
    public void setISOSpeedValue(int value) { setInteger(PHOTOGRAPHIC_SENSITIVITY, value); }

    public byte[] getMakerNoteData() { return bytes(MAKER_NOTE_DATA); }
    public void setMakerNoteData(byte[] value) { setBytes(MAKER_NOTE_DATA, value); }

    public byte[] getMakerNoteRawData() { return bytes(MAKER_NOTE_DATA); }
    public void setMakerNoteRawData(byte[] value) { setBytes(MAKER_NOTE_DATA, value); }

    public byte[] getMakerNotes() { return bytes(MAKER_NOTE_DATA); }
    public void setMakerNotes(byte[] value) { setBytes(MAKER_NOTE_DATA, value); }

    public TiffRational getXResolution() { return rational(X_RESOLUTION); }
    public void setXResolution(TiffRational value) { setRational(X_RESOLUTION, value); }

    public TiffRational getYResolution() { return rational(Y_RESOLUTION); }
    public void setYResolution(TiffRational value) { setRational(Y_RESOLUTION, value); }
    public boolean getIsBigEndian() {
        return tags.byteOrder == ByteOrder.BIG_ENDIAN;
    }

    /** Re-encodes every tag in the chosen byte order. */
    public void setIsBigEndian(boolean value) {
        ByteOrder order = value ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        if (order == tags.byteOrder) {
            return;
        }
        try {
            TiffOutputSet converted = new TiffOutputSet(order);
            for (TiffOutputDirectory directory : tags.getDirectories()) {
                TiffOutputDirectory copy = new TiffOutputDirectory(directory.getType(), order);
                for (TiffOutputField field : directory.getFields()) {
                    byte[] bytes = field.abstractFieldType.writeData(decode(field, directory.getType()), order);
                    copy.add(new TiffOutputField(field.tag, field.tagInfo, field.abstractFieldType, field.count, bytes));
                }
                copy.setJpegImageData(directory.getRawJpegImageData());
                converted.addDirectory(copy);
            }
            tags = converted;
        } catch (ImagingException e) {
            throw new ImageFormatException("The EXIF block could not be re-encoded.", e);
        }
    }

    /** The JPEG thumbnail of the EXIF block, or null. */
    public byte[] getThumbnail() {
        TiffOutputDirectory directory = tags.findDirectory(THUMBNAIL);
        JpegImageData thumbnail = directory == null ? null : directory.getRawJpegImageData();
        return thumbnail == null ? null : thumbnail.getData();
    }

    /** Replaces the JPEG thumbnail; anything that is not JPEG data removes it. */
    public void setThumbnail(byte[] value) {
        TiffOutputDirectory directory = tags.findDirectory(THUMBNAIL);
        boolean jpeg = value != null && value.length > 2 && (value[0] & 0xFF) == 0xFF && (value[1] & 0xFF) == 0xD8;
        try {
            if (jpeg && directory == null) {
                directory = new TiffOutputDirectory(THUMBNAIL, tags.byteOrder);
                tags.addDirectory(directory);
            }
        } catch (ImagingException e) {
            throw new ImageFormatException("The EXIF thumbnail could not be set.", e);
        }
        if (directory != null) {
            directory.removeField(JPEG_INTERCHANGE_FORMAT);
            directory.removeField(JPEG_INTERCHANGE_FORMAT_LENGTH);
            directory.setJpegImageData(jpeg ? new JpegImageData(0, value.length, value) : null);
        }
    }

    private Object value(ExifTag tag) {
        TiffOutputDirectory directory = tags.findDirectory(tag.directory);
        TiffOutputField field = directory == null ? null : directory.findField(tag.id);
        if (field == null) {
            return null;
        }
        try {
            if (tag.isEncodedText()) {
                return tag.info.getValue(field(field, tag.directory));
            }
            return decode(field, tag.directory);
        } catch (ImagingException e) {
            throw new ImageFormatException("The EXIF tag " + tag.id + " could not be read.", e);
        }
    }

    private TiffField field(TiffOutputField field, int directoryType) {
        return new TiffField(field.tag, directoryType, field.abstractFieldType, field.count, 0, field.getData(), tags.byteOrder, 0);
    }

    private Object decode(TiffOutputField field, int directoryType) {
        return field.abstractFieldType.getValue(field(field, directoryType));
    }

    private String text(ExifTag tag) {
        Object value = value(tag);
        if (value instanceof String[]) {
            return String.join("\n", (String[]) value);
        } else if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8).replace("\0", "");
        }
        return value == null ? null : value.toString();
    }

    private int integer(ExifTag tag) {
        Object value = value(tag);
        if (value == null) {
            throw new IllegalStateException("The EXIF block has no tag " + tag.id + ".");
        }
        return numbers(value)[0].intValue();
    }

    private byte byteValue(ExifTag tag) {
        return (byte) integer(tag);
    }

    private int[] integers(ExifTag tag) {
        Object value = value(tag);
        if (value == null) {
            return null;
        }
        Number[] numbers = numbers(value);
        int[] result = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            result[i] = numbers[i].intValue();
        }
        return result;
    }

    private TiffRational rational(ExifTag tag) {
        TiffRational[] values = rationals(tag);
        return values == null ? null : values[0];
    }

    private TiffRational[] rationals(ExifTag tag) {
        Object value = value(tag);
        if (value == null) {
            return null;
        }
        Number[] numbers = numbers(value);
        TiffRational[] result = new TiffRational[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            result[i] = numbers[i] instanceof RationalNumber ? new TiffRational((RationalNumber) numbers[i]) : TiffRational.valueOf(numbers[i].doubleValue());
        }
        return result;
    }

    private byte[] bytes(ExifTag tag) {
        Object value = value(tag);
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        Number[] numbers = numbers(value);
        byte[] result = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            result[i] = numbers[i].byteValue();
        }
        return result;
    }

    /** A decoded value as numbers: one for a scalar, one per element for an array. */
    private static Number[] numbers(Object value) {
        if (value instanceof Number) {
            return new Number[]{(Number) value};
        }
        if (value != null && value.getClass().isArray()) {
            Number[] result = new Number[Array.getLength(value)];
            for (int i = 0; i < result.length; i++) {
                result[i] = (Number) Array.get(value, i);
            }
            return result;
        }
        throw new IllegalStateException("The EXIF value is not numeric.");
    }

    private void setText(ExifTag tag, String value) {
        put(tag, value == null || value.isEmpty() ? null : value);
    }

    private void setInteger(ExifTag tag, int value) {
        setIntegers(tag, new int[]{value});
    }

    private void setByte(ExifTag tag, byte value) {
        put(tag, new byte[]{value});
    }

    private void setIntegers(ExifTag tag, int[] value) {
        if (value == null || value.length == 0) {
            put(tag, null);
        } else if (tag.type == AbstractFieldType.SHORT) {
            short[] shorts = new short[value.length];
            for (int i = 0; i < value.length; i++) {
                shorts[i] = (short) value[i];
            }
            put(tag, shorts);
        } else {
            put(tag, value);
        }
    }

    private void setRational(ExifTag tag, TiffRational value) {
        setRationals(tag, value == null ? null : new TiffRational[]{value});
    }

    private void setRationals(ExifTag tag, TiffRational[] value) {
        if (value == null || value.length == 0) {
            put(tag, null);
            return;
        }
        RationalNumber[] numbers = new RationalNumber[value.length];
        for (int i = 0; i < value.length; i++) {
            numbers[i] = value[i].toRationalNumber();
        }
        put(tag, numbers);
    }

    private void setBytes(ExifTag tag, byte[] value) {
        put(tag, value == null || value.length == 0 ? null : value);
    }

    /** Replaces the tag's field with one holding the value; null removes it. */
    private void put(ExifTag tag, Object value) {
        try {
            TiffOutputDirectory directory = tag.directory == ExifTag.ROOT ? tags.getOrCreateRootDirectory()
                    : tag.directory == ExifTag.GPS ? tags.getOrCreateGpsDirectory() : tags.getOrCreateExifDirectory();
            directory.removeField(tag.id);
            if (value == null) {
                return;
            }
            byte[] bytes = tag.isEncodedText() ? tag.info.encodeValue(tag.type, value, tags.byteOrder)
                    : tag.type.writeData(value, tags.byteOrder);
            directory.add(new TiffOutputField(tag.id, tag.info, tag.type, bytes.length / tag.type.getSize(), bytes));
        } catch (ImagingException e) {
            throw new ImageFormatException("The EXIF tag " + tag.id + " could not be written.", e);
        }
    }
}
