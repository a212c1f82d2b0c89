package com.belvovio.redaction.internal.c.a.i.internal.dicom;

import com.belvovio.redaction.internal.c.a.ms.System.ap;

/**
 * Qualified XMP keys for patient, study, series and equipment fields. Each key is the DICOM
 * prefix, a colon and the property name.
 */
public final class DicomKeys {

    public static final String PATIENT_NAME = ap.x("DICOM", ":PatientName");

    public static final String PATIENT_ID = ap.x("DICOM", ":PatientID");

    public static final String PATIENT_SEX = ap.x("DICOM", ":PatientSex");

    public static final String PATIENT_BIRTH_DATE = ap.x("DICOM", ":PatientBirthDate");

    public static final String STUDY_ID = ap.x("DICOM", ":StudyID");

    public static final String STUDY_DATE_TIME = ap.x("DICOM", ":StudyDateTime");

    public static final String STUDY_PHYSICIAN = ap.x("DICOM", ":StudyPhysician");

    public static final String STUDY_DESCRIPTION = ap.x("DICOM", ":StudyDescription");

    public static final String SERIES_NUMBER = ap.x("DICOM", ":SeriesNumber");

    public static final String SERIES_DATE_TIME = ap.x("DICOM", ":SeriesDateTime");

    public static final String SERIES_MODALITY = ap.x("DICOM", ":SeriesModality");

    public static final String SERIES_DESCRIPTION = ap.x("DICOM", ":SeriesDescription");

    /**
     * Manufacturer and institution carry an Equipment prefix in the property name that their
     * constant names lack.
     */
    public static final String MANUFACTURER = ap.x("DICOM", ":EquipmentManufacturer");

    public static final String INSTITUTION = ap.x("DICOM", ":EquipmentInstitution");
}
