package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;

/**
 * Describes additional options of the signature line.
 */
public class SignOptions {

    /**
     * Defaults to 0; the setter accepts any int without checking it.
     */
    private int xmlDsigLevel;
    /**
     * No initializer and no setter exist in this class, so getTimestampSettings always returns
     * null for an instance of it.
     */
    private DigitalSignatureTimestampSettings timestampSettings;
    /**
     * The title, comments and color modes have non-null defaults, but the setters accept null.
     */
    private DocDateTime layoutSettings = DocDateTime.createDefault();
    private String title = "";
    private ColorMode colorMode = ColorMode.EMPTY;
    private ColorMode secondaryColorMode = ColorMode.EMPTY;
    /**
     * Null until set. The setter and getter keep the caller's array itself, so later changes to
     * that array show through.
     */
    private byte[] signatureLineImage;
    private String comments = "";
    /**
     * Version values are kept as plain strings and are never parsed or validated here.
     */
    private String windowsVersion = "6.1";
    private String applicationVersion = "12.0";
    private String officeVersion = "12.0";
    /**
     * Resolution and color depth default to 1920 by 1200 at 32; the setters apply no range checks,
     * so zero or negative values are kept as given.
     */
    private int horizontalResolution = 1920;
    private int verticalResolution = 1200;
    private int colorDepth = 32;


    public String getComments() {
        return comments;
    }

    /**
     * Gets or sets a value, which contains a comment set by the user who is going to sign the document.
     * By default this property is empty.
     *
     * @param value A value, which contains a comment set by the user who is going to sign the document.
     */
    public void setComments(String value) {
        comments = value;
    }

    final DocDateTime getLayoutSettings() {
        return layoutSettings;
    }

    final void setLayoutSettings(DocDateTime layoutSettings) {
        this.layoutSettings = layoutSettings;
    }

    final ColorMode getColorMode() {
        return colorMode;
    }

    final void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    /**
     * Gets or sets a byte array with an image added to the signature line.
     */
    public byte[] getSignatureLineImage() {
        return signatureLineImage;
    }

    public void setSignatureLineImage(byte[] value) {
        signatureLineImage = value;
    }

    final ColorMode getSecondaryColorMode() {
        return secondaryColorMode;
    }

    final void setSecondaryColorMode(ColorMode secondaryColorMode) {
        this.secondaryColorMode = secondaryColorMode;
    }

    /**
     * Gets or sets a string containing the version of Windows.
     * The default value is \"6.1\".
     */
    public String getWindowsVersion() {
        return windowsVersion;
    }

    public void setWindowsVersion(String value) {
        windowsVersion = value;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String value) {
        applicationVersion = value;
    }

    /**
     * Gets or sets a string containing the version of Microsoft office.
     * The default value is \"12.0\".
     */
    public String getOfficeVersion() {
        return officeVersion;
    }

    public void setOfficeVersion(String value) {
        officeVersion = value;
    }

    /**
     * Gets or sets int value which represents horizontal resolution. Default value - 1920.
     */
    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    /**
     * Gets or sets int value which represents vertical resolution. Default value - 1200.
     */
    public int getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(int value) {
        verticalResolution = value;
    }

    /**
     * Gets or sets int value which represents color depth. Default value - 32.
     */
    public int getColorDepth() {
        return colorDepth;
    }

    public void setColorDepth(int value) {
        colorDepth = value;
    }

    public int getXmlDsigLevel() {
        return xmlDsigLevel;
    }

    public void setXmlDsigLevel(int value) {
        xmlDsigLevel = value;
    }

    public DigitalSignatureTimestampSettings getTimestampSettings() {
        return timestampSettings;
    }
}
