/*
 * Defines prefixed keys for DICOM header fields, each formed once at class load from the DICOM
 * prefix, a colon and a field name. The keys fall into patient, study, series and equipment
 * groups.
 */
package com.belvovio.redaction.internal.c.a.i.internal.dicom;

import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;

public final class DicomKeys {

    /**
     * Patient identity fields; the key text here is DICOM:PatientName.
     */
    public static final String PATIENT_NAME = StringExtensions.concat("DICOM", ":PatientName");

    public static final String PATIENT_ID = StringExtensions.concat("DICOM", ":PatientID");

    public static final String PATIENT_SEX = StringExtensions.concat("DICOM", ":PatientSex");

    public static final String PATIENT_BIRTH_DATE = StringExtensions.concat("DICOM", ":PatientBirthDate");

    public static final String STUDY_ID = StringExtensions.concat("DICOM", ":StudyID");

    public static final String STUDY_DATE_TIME = StringExtensions.concat("DICOM", ":StudyDateTime");

    public static final String STUDY_PHYSICIAN = StringExtensions.concat("DICOM", ":StudyPhysician");

    public static final String STUDY_DESCRIPTION = StringExtensions.concat("DICOM", ":StudyDescription");

    public static final String SERIES_NUMBER = StringExtensions.concat("DICOM", ":SeriesNumber");

    public static final String SERIES_DATE_TIME = StringExtensions.concat("DICOM", ":SeriesDateTime");

    public static final String SERIES_MODALITY = StringExtensions.concat("DICOM", ":SeriesModality");

    public static final String SERIES_DESCRIPTION = StringExtensions.concat("DICOM", ":SeriesDescription");

    /**
     * The constant names drop the Equipment part kept in the key text: MANUFACTURER maps to
     * DICOM:EquipmentManufacturer and INSTITUTION to DICOM:EquipmentInstitution.
     */
    public static final String MANUFACTURER = StringExtensions.concat("DICOM", ":EquipmentManufacturer");

    public static final String INSTITUTION = StringExtensions.concat("DICOM", ":EquipmentInstitution");
}
