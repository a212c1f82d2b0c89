/*
 * Holds the descriptive data of one physical font: family name, full name, version, file path and
 * embedding licensing rights. The package-private constructor sets the fields once and nothing
 * reassigns them, and only the family name has a public getter.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor;

/// Contains the font information.
public class PhysicalFontInfo
{
	private String fontFamilyName;
    private String fullFontName;
    private String version;
    private String filePath;
    private FontEmbeddingLicensingRights embeddingLicensingRights;

    PhysicalFontInfo(String fontFamilyName, String fullFontName, String version, String filePath, FontEmbeddingLicensingRights embeddingLicensingRights)
    {
    	this.fontFamilyName = fontFamilyName;
    	this.fullFontName = fullFontName;
    	this.version = version;
    	this.filePath = filePath;
    	this.embeddingLicensingRights = embeddingLicensingRights;
    }

    /**
     * Reads each value from the descriptor, taking the file path from its file info and converting
     * its licensing rights through FontEmbeddingLicensingRights.fromPermissions.
     */
    static PhysicalFontInfo fromFontInfo(FontDescriptor info)
    {
        return new PhysicalFontInfo(
                info.getFamilyName(),
                info.getFullFontName(),
                info.getVersion(),
                info.getFileInfo().getFilePath(),
                FontEmbeddingLicensingRights.fromPermissions(info.getLicensingRights()));
    }

    /// Returns the font family name.
    public String getFontFamilyName()
    {
    	return this.fontFamilyName;
    }
}
