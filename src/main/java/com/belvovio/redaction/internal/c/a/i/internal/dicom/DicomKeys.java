package com.belvovio.redaction.internal.c.a.i.internal.dicom;

import com.belvovio.redaction.internal.imaging.internal.util.StringHelper;

/**
 * Qualified XMP keys for patient, study, series and equipment fields. Each key is the DICOM
 * prefix, a colon and the property name.
 */
public final class DicomKeys {

    public static final String PATIENT_NAME = StringHelper.concat("DICOM", ":PatientName");

    public static final String PATIENT_ID = StringHelper.concat("DICOM", ":PatientID");

    public static final String PATIENT_SEX = StringHelper.concat("DICOM", ":PatientSex");

    public static final String PATIENT_BIRTH_DATE = StringHelper.concat("DICOM", ":PatientBirthDate");

    public static final String STUDY_ID = StringHelper.concat("DICOM", ":StudyID");

    public static final String STUDY_DATE_TIME = StringHelper.concat("DICOM", ":StudyDateTime");

    public static final String STUDY_PHYSICIAN = StringHelper.concat("DICOM", ":StudyPhysician");

    public static final String STUDY_DESCRIPTION = StringHelper.concat("DICOM", ":StudyDescription");

    public static final String SERIES_NUMBER = StringHelper.concat("DICOM", ":SeriesNumber");

    public static final String SERIES_DATE_TIME = StringHelper.concat("DICOM", ":SeriesDateTime");

    public static final String SERIES_MODALITY = StringHelper.concat("DICOM", ":SeriesModality");

    public static final String SERIES_DESCRIPTION = StringHelper.concat("DICOM", ":SeriesDescription");

    /**
     * Manufacturer and institution carry an Equipment prefix in the property name that their
     * constant names lack.
     */
    public static final String MANUFACTURER = StringHelper.concat("DICOM", ":EquipmentManufacturer");

    public static final String INSTITUTION = StringHelper.concat("DICOM", ":EquipmentInstitution");
}
