/*
 * Writes the XML objects of a package signature into in-memory streams. buildAll always fills the
 * first two slots, with a manifest object and a signature-information object. It fills a third
 * slot only when the XML-DSig level is above 0. Each builder opens a fresh BufferStream behind an
 * AxisTitleUpdater writer and writes nested elements, whose start and end calls must pair in
 * order. It then flushes and returns the underlying stream.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.AxisTitleUpdater;
import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ColorMode;
import com.belvovio.redaction.internal.chart.axis.internal.DigestAlgorithms;
import com.belvovio.redaction.internal.chart.axis.internal.FontSettingsImpl;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;

import java.util.Iterator;

final class SignatureDataBuilder extends SignatureBuilderBase {

	@Override
	final BufferStream setEmbedding(PackageParts parts, DigitalSignature signature) throws Exception {
		// Delegates to the inherited read with its flag set to true.
		return read(parts, signature, true);
	}

	@Override
	protected final BufferStream[] buildAll(PackageParts parts, DigitalSignature signature) throws Exception {
		// The length comes from the level, so it must allow slots 0 and 1, and also slot 2
		// whenever the level is above 0.
		BufferStream[] streams = new BufferStream[DigitalSignature.getNumberDigest(signature.getXmlDsigLevel())];
		streams[0] = buildManifest(parts, signature);
		streams[1] = buildOfficeObject(signature);
		if (signature.getXmlDsigLevel() > 0) {
			streams[2] = buildXmlDsig(signature);
		}
		return streams;
	}

	private static BufferStream buildManifest(PackageParts packageParts, DigitalSignature signature) throws Exception {
		AxisTitleUpdater writer = new AxisTitleUpdater(new BufferStream(),
				new FontSettingsImpl(false), false);
		writer.writeStartElement("Object");
		writer.writeAttribute("Id", "idPackageObject");
		writer.writeAttribute("xmlns:mdssi", XmlNamespaces.getNamespaceUri(12, false));
		writer.writeStartElement("Manifest");
		// One digest id, derived from the certificate data, is passed to every manifest entry, and
		// each entry writes its own part of the Manifest element.
		int algorithm = DigestAlgorithms.digestId(signature.getCertificateData());
		Iterator<ManifestEntry> parts = packageParts.iterator();
		while (parts.hasNext()) {
			ManifestEntry entry = parts.next();
			entry.setEmbedding(writer, algorithm);
		}
		writer.writeEndElement("Manifest");
		writer.writeStartElement("SignatureProperties");
		writer.writeStartElement("SignatureProperty");
		writer.writeAttribute("Id", "idSignatureTime");
		writer.writeAttribute("Target", "#idPackageSignature");
		writer.writeStartElement("mdssi:SignatureTime");
		// The Format element states the pattern, and the Value that follows is formatted from the
		// signature's profile by ColorFormatter.
		writer.writeElement("mdssi:Format", "YYYY-MM-DDThh:mm:ssTZD");
		writer.writeElement("mdssi:Value", ColorFormatter.format(signature.getProfile()));
		writer.writeEndElement("mdssi:SignatureTime");
		writer.writeEndElement("SignatureProperty");
		writer.writeEndElement("SignatureProperties");
		writer.writeEndElement("Object");
		writer.flush();
		return (BufferStream) writer.getStream();
	}

	private static BufferStream buildOfficeObject(DigitalSignature signature) throws Exception {
		AxisTitleUpdater writer = new AxisTitleUpdater(new BufferStream(),
				new FontSettingsImpl(false), false);
		writer.writeStartElement("Object");
		writer.writeAttribute("Id", "idOfficeObject");
		writer.writeStartElement("SignatureProperties");
		writer.writeStartElement("SignatureProperty");
		writer.writeAttribute("Id", "idOfficeV1Details");
		writer.writeAttribute("Target", "#idPackageSignature");
		writer.writeStartElement("SignatureInfoV1");
		writer.writeAttribute("xmlns", XmlNamespaces.getNamespaceUri(13, false));
		// This one test decides the SetupID text and whether an image is embedded. It also sets
		// the SignatureType: 2 with a key, 1 without.
		boolean hasKey = !signature.getSignatureKey().equals(ColorMode.EMPTY);

		if (hasKey) {
			writer.writeElement("SetupID", signature.getSignatureKey().format("B").toUpperCase());
		} else {
			writer.writeEmptyElement("SetupID");
		}

		writer.writeEmptyElement("SignatureText");
		// The image is written as Base64 only when there is a key and the image bytes have
		// content; otherwise the element is left empty.
		if (hasKey && StringUtil.hasContent(signature.getImageBytes())) {
			writer.writeElement("SignatureImage", ObjectUtils.toBase64(signature.getImageBytes()));
		} else {
			writer.writeEmptyElement("SignatureImage");
		}
		writer.writeElement("SignatureComments", signature.getComments());
		writer.writeElement("WindowsVersion", signature.getWindowsVersion());
		writer.writeElement("OfficeVersion", signature.getOfficeVersion());
		writer.writeElement("ApplicationVersion", signature.getApplicationVersion());
		writer.writeElement("Monitors", "1");
		writer.writeElementNumber("HorizontalResolution", signature.getHorizontalResolution());
		writer.writeElementNumber("VerticalResolution", signature.getVerticalResolution());
		writer.writeElementNumber("ColorDepth", signature.getColorDepth());
		// A signature id equal to ColorMode.EMPTY is written as a fixed all-zero braced value
		// instead of being formatted.
		writer.writeElement("SignatureProviderId",
				signature.getSignatureId().equals(ColorMode.EMPTY) ? "{00000000-0000-0000-0000-000000000000}"
						: signature.getSignatureId().format("B").toUpperCase());
		writer.writeEmptyElement("SignatureProviderUrl");
		writer.writeElement("SignatureProviderDetails", "9");
		// The SHA-1 algorithm URI is written only at level 0; at higher levels the element holds
		// an empty string.
		writer.writeElement("ManifestHashAlgorithm",
				signature.getXmlDsigLevel() == 0 ? "http://www.w3.org/2000/09/xmldsig#sha1" : "");
		writer.writeElement("SignatureType", hasKey ? "2" : "1");
		writer.writeEndElement("SignatureInfoV1");
		writer.writeEndElement("SignatureProperty");
		writer.writeEndElement("SignatureProperties");
		writer.writeEndElement("Object");
		writer.flush();
		return (BufferStream) writer.getStream();
	}
}
