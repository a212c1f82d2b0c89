/*
 * Exposes the OLE settings of one shape by reading and writing numbered attributes on the owning
 * ShapeAttributes, with most getters and setters passing a fixed id to the private helpers at the
 * end. Two values are parsed and cached: compObjInfo comes from the binary data in attribute 4102,
 * and olePackage is built from the embedded OLE data. setEmbedding drops the cached package and
 * updates the icon flag from the new data. Whether the object is a link is decided by the source
 * full name, which can come from attribute 4114 or from the parsed package.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BinaryReader;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/// <summary>
/// Specifies the format parameters of an OLE object.
/// </summary>
public class OleFormat {
    /// <summary>
    /// Gets a icon caption of the OLE object displayed in VML format.
    /// </summary>
    public String getIconCaption() throws Exception {
        // The compound-object caption takes priority; getCompObj already returns null when the
        // data is invalid, so the isValid test only repeats that guard.
        if (getCompObj() != null && getCompObj().isValid())
            if (getCompObj().getCaption() != null)
                return getCompObj().getCaption();
        OleObjectData oleObjIconCaption;
        // The embedded data's own icon caption is used only when icon display is on and the
        // embedding is OleObjectData that reports an icon.
        if (getOleIcon() && (oleObjIconCaption = ObjectUtils.as(getEmbedding(), OleObjectData.class)) != null
                && oleObjIconCaption.isIconAvailable())
            return oleObjIconCaption.getIconCaptionText();
        // Neither source gave a caption, so the result is an empty string, never null.
        return "";
    }

    private OleCompObj getCompObj() throws Exception {
        // The parse happens once: an invalid result is also cached, so later calls return null
        // without parsing again.
        if (compObjInfo == null) {
            byte[] binData = (byte[]) parentShape.getDirectShapeAttr(4102);
            compObjInfo = new OleCompObj(binData);
        }
        return compObjInfo.isValid() ? compObjInfo : null;
    }

    final void setOleIcon(boolean value) {
        // setOrRemoveShapeAttr drops the attribute when the value equals its default, so a default
        // flag is never stored.
        setOrRemoveShapeAttr(826, value);
    }

    private OleCompObj compObjInfo;

    /// <summary>
    /// Gets or sets ProgID (class identifier) of the OLE object.
    /// </summary>
    public String getProgId() {
        OleEmbedding embedding = getEmbedding();
        // For Forms 2.0 controls the ProgID is derived from the class id, and stored attribute
        // 4113 is ignored.
        if (embedding != null && embedding.isForms2OleControlInternal()) {
            String clsid = embedding.getClsidInternal();
            return Forms2OleControl.progIdOf(clsid);
        }
        return (String) getShapeAttr(4113);
    }

    public void setProgId(String value) {
        ObjectUtils.checkNotNull(value, "value");
        setShapeAttr(4113, value);
    }

    /// <summary>
    /// Gets a value that indicates if OLE object is linked.
    /// </summary>
    public boolean isLink() throws Exception {
        // The object counts as linked whenever a source name has text, so this call can trigger
        // the package parse inside getSourceFullName.
        return StringUtils.hasText(getSourceFullName());
    }

    /// <summary>
    /// Gets or sets the path to the file the OLE object is linked to. (Optional)
    /// </summary>
    public String getSourceFullName() throws Exception {
        String fullName = (String) getShapeAttr(4114);
        // Falls back to the package file name only when the attribute is empty and the parsed
        // package reports itself as a link, meaning it has no native data.
        if (!StringUtils.hasText(fullName) && getOlePackage() != null && getOlePackage().isLink())
            fullName = getOlePackage().getFileName();
        return fullName;
    }

    public void setSourceFullName(String value) {
        ObjectUtils.checkNotNull(value, "value");
        setShapeAttr(4114, value);
    }

    /// <summary>
    /// Specifies an item of the OLE object link that contains the data to display.
    /// </summary>
    public String getSourceItem() {
        return (String) getShapeAttr(4115);
    }

    public void setSourceItem(String value) {
        ObjectUtils.checkNotNull(value, "value");
        setShapeAttr(4115, value);
    }

    /// <summary>
    /// Specifies whether a link to OLE object is updated automatically. (Optional)
    /// </summary>
    public boolean getAutoUpdate() {
        return (Boolean) getShapeAttr(4116);
    }

    public void setAutoUpdate(boolean value) {
        setShapeAttr(4116, value);
    }

    /// <summary>
    /// Specifies whether icon display is enabled for the OLE object.
    /// </summary>
    public boolean getOleIcon() {
        return (Boolean) getShapeAttr(826);
    }

    public boolean isLocked() {
        return (Boolean) getShapeAttr(4117);
    }

    public void isLocked(boolean value) {
        setShapeAttr(4117, value);
    }

    final ColorMode getColorMode() {
        OleEmbedding oleEmbedding = getEmbedding();
        // With no embedding, DEFAULT is returned; otherwise the mode is built from the embedding's
        // class id.
        return oleEmbedding != null ? new ColorMode(oleEmbedding.getClsidInternal()) : ColorMode.DEFAULT;
    }

    private OlePackage olePackage;

    /// <summary>
    /// Gets a OlePackage object that exposes to Data Of OlePackage compatible ole objects in an OleFormat object.
    /// </summary>
    public OlePackage getOlePackage() throws Exception {
        // Only a successful build is cached; if the ProgID or embedding type does not match,
        // olePackage stays null and every call repeats the check.
        if (olePackage == null) {
            boolean suit = StringFormatter.isSupported(getProgId(), ProductContext.getContext().oleProgIds);
            if (suit && getEmbedding() instanceof OleObjectData) {
                OleObjectData oleObject = (OleObjectData) getEmbedding();
                // The package is assigned before any reading, so when the storage cannot be opened
                // the caller still gets a package whose names are unset.
                olePackage = new OlePackage(oleObject);

                OleStorageReader oleStorage = OleStorageReader.open(oleObject.getData());
                if (oleStorage != null) {
                    // Eight-bit strings in the package stream are decoded with code page 1251.
                    Encoding encoding8bit = Encoding.forCodePage(1251);
                    BufferStream stream = new BufferStream(oleStorage.getStream());
                    // The nested finally blocks close the reader and then the stream even if read
                    // throws; olePackage is already assigned by then and stays cached.
                    try {
                        BinaryReader reader = new BinaryReader(stream, encoding8bit);
                        try {
                            olePackage.read(reader);
                        } finally {
                            reader.close();
                        }
                    } finally {
                        stream.close();
                    }
                }
            }
        }
        return olePackage;
    }

    public OleControl getOleControl() throws Exception {
        OleControl control = null;
        OleEmbedding embedding = getEmbedding();
        // An embedding that is already a control is returned as is, with no parsing.
        control = ObjectUtils.as(embedding, OleControl.class);
        if (control != null)
            return control;
        OleObjectData oleObject = ObjectUtils.as(embedding, OleObjectData.class);
        if (oleObject != null) {
            // A control parsed from the raw bytes is written back as the embedding through
            // setShapeAttr, not setEmbedding, so the cached package and icon flag are left as they
            // were.
            control = OleControl.fromBytes(oleObject.getData());
            if (control != null)
                setShapeAttr(4112, control);
            return control;
        }
        return null;
    }

    /// <summary>
    /// OLE object stored inside the shape.
    /// </summary>
    final OleEmbedding getEmbedding() {
        return (OleEmbedding) getShapeAttr(4112);
    }

    final void setEmbedding(OleEmbedding value) {
        // Passing null removes the embedding attribute.
        setOrRemoveShapeAttr(4112, value);
        // The cached package was parsed from the previous embedding, so it must be cleared before
        // the next getOlePackage call.
        olePackage = null;
        syncOleIcon();
    }

    final OleObjectData getOleObject() {
        OleEmbedding e = getEmbedding();
        return ObjectUtils.as(e, OleObjectData.class);
    }

    final OleLinkSource getOleLinkSource() {
        OleEmbedding e = getEmbedding();
        return ObjectUtils.as(e, OleLinkSource.class);
    }

    final void setAttr267(int value) {
        setShapeAttr(267, value);
    }

    final int getAttr4118() {
        return (Integer) getShapeAttr(4118);
    }

    final void setAttr4118(int value) {
        setShapeAttr(4118, value);
    }

    final boolean isLinkWithoutEmbedding() throws Exception {
        // Linked, with no embedded copy stored in the shape.
        return isLink() && getEmbedding() == null;
    }

    final boolean isPackageAvailable() throws Exception {
        // Non-links always pass; a link passes only if a package can be built, which can parse the
        // embedded storage.
        return !isLink() || getOlePackage() != null;
    }

    final int getAttr4119() {
        return (Integer) getShapeAttr(4119);
    }

    final void setAttr4119(int value) {
        setShapeAttr(4119, value);
    }

    /// <summary>
    /// Gets a OLE object's suggested file extension when saving.
    /// </summary>
    public String getSuggestedExtension() throws Exception {
        OleEmbedding oleEmbedding = getEmbedding();
        return oleEmbedding != null
                ? oleEmbedding.getExtensionForUser(getProgId())
                : "";
    }

    /// <summary>
    /// Gets a OLE object's suggested file name when saving.
    /// </summary>
    public String getSuggestedFileName() throws Exception {
        OleEmbedding oleEmbedding = getEmbedding();
        return oleEmbedding != null
                ? oleEmbedding.getFileNameForUser()
                : "";
    }

    OleFormat(ShapeAttributes ownerShape) {
        parentShape = ownerShape;
    }

    private void syncOleIcon() {
        try {
            if (getOleObject() != null) {
                // The icon flag is changed only when the data parses; otherwise the existing flag
                // stays.
                OleObjectInfo info = OleObjectInfo.parse(getOleObject().getData());
                if (info != null)
                    setOleIcon(info.isOleIcon());
            }
        } catch (Exception ex) {
            // Checked exceptions are wrapped so setEmbedding does not have to declare them.
            throw new RuntimeException(ex);
        }
    }

    private Object getShapeAttr(int id) {
        return parentShape.fetchShapeAttr(id);
    }

    private void setOrRemoveShapeAttr(int id, Object value) {
        // A null value or a value equal to the attribute's default removes the entry instead of
        // storing it.
        if (value == null || value.equals(ShapeAttrDefaults.getDefault(id))) {
            parentShape.removeShapeAttr(id);
            return;
        }
        parentShape.setShapeAttr(id, value);
    }

    private void setShapeAttr(int id, Object value) {
        parentShape.setShapeAttr(id, value);
    }

    private ShapeAttributes parentShape;
}
