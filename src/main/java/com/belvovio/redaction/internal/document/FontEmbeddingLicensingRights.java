package com.belvovio.redaction.internal.document;

/**
 * Represents the embedding licensing rights of a font.
 */
public class FontEmbeddingLicensingRights
{
    private /*final*/ int embeddingUsagePermissions;
    private /*final*/ boolean noSubsetting;
    private /*final*/ boolean bitmapEmbeddingOnly;
    
    /**
     * Private. Instances come only from fromPermissions, and the fields are never changed after
     * construction.
     */
    private FontEmbeddingLicensingRights(int embeddingUsagePermissions, boolean noSubsetting, boolean bitmapEmbeddingOnly)
    {
        this.embeddingUsagePermissions = embeddingUsagePermissions;
        this.noSubsetting =  noSubsetting;
        this.bitmapEmbeddingOnly = bitmapEmbeddingOnly;
    }

    /**
     * Creates the rights from the font's permission data.
     */
    /*final*/ static FontEmbeddingLicensingRights fromPermissions(com.belvovio.redaction.internal.chart.axis.internal.FontPermissions permissions)
    {
        // The permissions object must be non-null, because it is dereferenced at once.
        return new FontEmbeddingLicensingRights(CharUtils.getEmbeddingUsage(permissions.getPermissions()),
                permissions.getNoSubsetting(),
                permissions.getBitmapEmbeddingOnly());
    }
}
