package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/// <summary>
/// Represents the signature line.
/// </summary>
public class SignatureLine {
    private Shape shape;
    private int pendingCount;

    /**
     * Fills the two shape attributes the signature line depends on, and only when they are empty
     * or null, so values already stored on the shape survive.
     */
    SignatureLine(Shape parent) {
        shape = parent;

        // Assign a new signature line id when the shape has none yet.
        if (!StringUtils.isNotEmpty((String) shape.getDirectShapeAttr(1921))) {
            // Stored in the same "B" form, normalized, that setSignatureRecord writes, so lookups
            // by this value match.
            shape.setShapeAttr(
                    1921,
                    StringFormatter.normalize(ColorMode
                                                        .newInstance().format("B")));
        }

	// Like the id above, this fixed default is written only when the attribute is empty, never
	// over an existing value.
	if (!StringUtils.isNotEmpty((String) shape.getDirectShapeAttr(1922))) {
		shape.setShapeAttr(1922,
			        "{00000000-0000-0000-0000-000000000000}");
	}
    }

    /**
     * The image is rebuilt only while pendingCount is zero or less.
     */
    final void applyImageBytes() throws Exception {
        if (pendingCount <= 0) {
            shape.getImageData().setImageBytes(CharUtils.createSignatureLineImage(this));
        }
    }

    /// <summary>
    /// Gets the signer's name.
    /// </summary>
    public String getSigner() {
        // Returns an empty string, never null, when the signer attribute is absent.
        String res;
        return ((res = (String) shape.getDirectShapeAttr(1923)) != null) ? res : "";
    }

    /// <summary>
    /// Gets a title for the signer.
    /// </summary>
    public String getSignerTitle() {
        // Returns an empty string, never null, when the title attribute is absent.
        String res;
        return ((res = (String) shape.getDirectShapeAttr(1924)) != null) ? res : "";
    }

    /// <summary>
    /// Gets whether the date on which the document was signed is displayed.
    /// </summary>
    public boolean getShowDate() {
        return (Boolean)shape.fetchShapeAttr(1980);
    }

    /**
     * Builds a new value from attribute 1921 on every call, so changing the returned object does
     * not change the shape.
     */
    final ColorMode getSignatureRecord() {
        return new ColorMode((String) shape.getDirectShapeAttr(1921));
    }

    final void setSignatureRecord(ColorMode value) {
        shape.setShapeAttr(
                1921,
                StringFormatter.normalize(value.format("B")));
    }

    /**
     * Finds the document signature by the id in attribute 1921. A null result means the line is
     * unsigned.
     */
    final DigitalSignature getDigitalSignature() {
        return ((Document) shape.getDocument()).getDigitalSignatures().getBySignatureLineId(
                (String) shape.getDirectShapeAttr(1921));
	}

	/// <summary>
	/// Gets a value indicating whether the document is signed.
	/// </summary>
	public boolean isSigned() {
		return getDigitalSignature() != null;
	}

	/// <summary>
	/// Gets a value indicating whether the document is signed and the signature is valid.
	/// </summary>
	public boolean isValid() {
		// isSigned is checked first so the second lookup cannot return null. The signature is
		// looked up twice.
		return (isSigned() && getDigitalSignature().isValid());
	}

	/**
	 * Valid signature: its own image, or a generated valid image if it has none. Signed but not
	 * valid: a generated invalid image. Unsigned: the bytes already on the shape.
	 */
	final byte[] getImageBytes() throws Exception {
		if (isValid()) {
			byte[] bytes;
			if ((bytes = getDigitalSignature().getImageData()) == null) {
		            bytes = CharUtils.createValidSignatureImage(this);
		    }
		    return bytes;
		} else if (isSigned()) {
		    return CharUtils.createInvalidSignatureImage(this);
		}
		else
		    return shape.getImageData().getImageBytes();
	}

	final Shape getParent() {
	    return this.shape;
	}
}
