/*
 * Reads XML signatures from a stream, either one Signature at the root or each Signature child of
 * document-signatures, and adds a DigitalSignature for each to the collection. readSignature fills
 * the object from its elements. When SignedInfo is present, it checks the signature value over
 * canonicalized SignedInfo with the signing certificate. It also checks every reference digest,
 * external ones through the ReferenceResolver and in-document ones by matching Id. Several
 * separate XmlElementReader instances are opened over the same signature stream.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ArrayUtil;
import com.belvovio.redaction.internal.chart.axis.internal.BinaryUtil;
import com.belvovio.redaction.internal.chart.axis.internal.CertificateHolderInternal;
import com.belvovio.redaction.internal.chart.axis.internal.CertificateUtil;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.FormatProvider;
import com.belvovio.redaction.internal.chart.axis.internal.Guid;
import com.belvovio.redaction.internal.chart.axis.internal.MemoryStream;
import com.belvovio.redaction.internal.chart.axis.internal.NameIndex;
import com.belvovio.redaction.internal.chart.axis.internal.Stream;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtil;
import com.belvovio.redaction.internal.chart.axis.internal.TextEncoding;
import com.belvovio.redaction.internal.chart.axis.internal.TextUtil;
import com.belvovio.redaction.internal.chart.axis.internal.XmlElementReader;

final class DigitalSignatureReader
{
	private IWarningCallback warningCallback;

	private DigitalSignatureReader(IWarningCallback callback)
	{
		warningCallback = callback;
	}

	/**
	 * No certificate is passed in, so each signature uses the one decoded from its own
	 * X509Certificate element.
	 */
	static void readSignatures(Stream stream, ReferenceResolver resolver, DigitalSignatureCollection signatures, IWarningCallback callback) throws Exception
	{
		new DigitalSignatureReader(callback).readSignatureElements(stream, null, resolver, signatures);
	}

	private void readSignatureElements(Stream stream, CertificateHolderInternal signingCert, ReferenceResolver resolver, DigitalSignatureCollection signatures) throws Exception
	{
		if (stream == null)
			return;

		XmlElementReader reader = new XmlElementReader(stream);

		// A stream whose first element is itself Signature holds one signature; otherwise
		// Signature children of document-signatures are read and other children skipped.
		if ("Signature".equals(reader.getLocalName()))
		{
			signatures.add(readSignature(stream, signingCert, resolver));
			return;
		}

		for (boolean success = reader.readToNextChild("document-signatures"); success && !reader.isAtEndOf("document-signatures");)
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 0: //Signature
					// Each Signature's outer XML gets its own memory stream, because readSignature
					// opens several readers on its stream and must see only that signature.
					String xmlSignature = reader.readOuterXml();
					MemoryStream signatureStream = new MemoryStream(TextEncoding.getDefaultEncoding().getBytes(xmlSignature));

					signatures.add(readSignature(signatureStream, signingCert, resolver));
					break;

				default:
					reader.skip();
					break;
			}
		}
	}

	private DigitalSignature readSignature(Stream stream, CertificateHolderInternal signingCert, ReferenceResolver resolver) throws Exception
	{
		DigitalSignature signature = new DigitalSignature(2);
		ReferenceCollection referenceCollection = new ReferenceCollection(resolver);
		// SignedInfo is captured as raw outer XML before the element walk, since its exact text is
		// what gets canonicalized and checked.
		String signedInfo = getSignedInfoText(stream);
		byte[] certBytes = null;
		// Stays empty without a SignatureMethod element, in which case getAlgorithmType warns and
		// returns 0.
		String algorithm = "";

		XmlElementReader reader = new XmlElementReader(stream);
		while (reader.readToNextChild("Signature"))
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 1: //SignatureMethod
					algorithm = reader.getAttribute("Algorithm", "");
					break;

				case 2: //Reference
					SignatureReference reference = new SignatureReference(reader);
					referenceCollection.read(reference);
					if ("#idSignedProperties".equals(reference.getUri()))
						signature.setXmlDsigLevel(1);
					break;

				case 3: //X509Certificate
					certBytes = BinaryUtil.fromBase64(reader.readElementString());
					break;

				case 4: //SignatureValue
					signature.setSignatureValue(BinaryUtil.fromBase64(reader.readElementString()));
					break;

				case 5: //Object
					String id = reader.getAttribute("Id", "");
					// Only these two Object Ids are read; an Object with any other Id is left
					// unread here.
					if ("idValidSigLnImg".equals(id))
						signature.setImageData(BinaryUtil.fromBase64(reader.readElementString()));
					else if ("idInvalidSigLnImg".equals(id))
						signature.setSealData(BinaryUtil.fromBase64(reader.readElementString()));
					break;

				case 6: //SignatureProperty
					readSignatureProperties(reader, signature);
					break;

				case 7: //SigningTime
					signature.setProfile(parseDateTime(reader.readElementString()));
					break;
			}
		}

		// Without SignedInfo nothing is verified and setValid is never called.
		if (StringUtil.hasChars(signedInfo))
		{
			// A certificate supplied by the caller wins over the embedded one; certBytes is still
			// null when no X509Certificate element was seen.
			signingCert = signingCert == null ? CertificateUtil.fromBytes(certBytes) : signingCert;
			signature.updateFrom(signingCert);

			// &= does not short-circuit, so every reference is still checked and given its own
			// valid flag after an earlier failure.
			boolean isValid = verifySignatureValue(signedInfo, algorithm, signingCert, signature.getSignatureValue());
			for (SignatureReference refrence : referenceCollection)
				if (refrence.isExternal())
					isValid &= verifyExternalReference(refrence, resolver);
				else
					isValid &= verifyDocumentReference(refrence, stream);

			signature.setValid(isValid);
			if (!signature.isValid())
				warn(16777216, 0, "Digital signature is invalid, document content was tampered.");
		}

		return signature;
	}

	/**
	 * Looks only at the first child reached under Signature; if that is not SignedInfo the result
	 * is null and readSignature skips verification.
	 */
	private static String getSignedInfoText(Stream signature) throws Exception
	{
		XmlElementReader reader = new XmlElementReader(signature);
		reader.readToNextChild("Signature");
		if ("SignedInfo".equals(reader.getLocalName()))
			return reader.readOuterXml();

		return null;
	}

	private boolean verifySignatureValue(String rawSignedInfo, String algoName, CertificateHolderInternal signingCert, byte[] signatureValue) throws Exception
	{
		byte[] contentHash = digestXml(rawSignedInfo);

		// Algorithm type 0 fails at once unless CertificateUtil.getKeyType reports 3; only then is
		// type 0 passed on to CertificateUtil.read.
		int algoId = getAlgorithmType(algoName);
		if (algoId == 0 && CertificateUtil.getKeyType(signingCert) != 3)
			return false;

		return CertificateUtil.read(signingCert, algoId, contentHash, signatureValue);
	}

	private boolean verifyDigest(byte[] expectedDigest, String algoName, byte[] realDigest)
	{
		// Type 0 fails without hashing. Otherwise the first argument, the canonicalized or
		// transformed content, is hashed with the algorithm's hash and checked by ArrayUtil.read
		// against the decoded DigestValue passed as realDigest, over realDigest's length.
		int algoId = getAlgorithmType(algoName);
		if (algoId == 0)
			return false;

		byte[] digest = BinaryUtil.read(CertificateUtil.getHashAlgorithm(algoId), expectedDigest);
		return ArrayUtil.read(realDigest, digest, realDigest.length);
	}

	private boolean verifyExternalReference(SignatureReference reference, ReferenceResolver resolver) throws Exception
	{
		TransformChain dig = reference.getTransforms();
		// The resolver supplies the referenced bytes, the reference's transform chain is applied,
		// and the output goes to verifyDigest.
		byte[] content = resolver.read(reference);

		byte[] hash = dig.apply(content).toByteArray();
		boolean valid = verifyDigest(hash, reference.getDigestMethod(), BinaryUtil.fromBase64(reference.getDigestValue()));

		reference.setValid(valid);

		return reference.isValid();
	}

	private boolean verifyDocumentReference(SignatureReference reference, Stream signature) throws Exception
	{
		// A reference whose target is missing or empty in the signature XML fails without hashing.
		String refRawText = findReferenceContent(signature, reference.getUri());
		boolean valid = StringUtil.hasChars(refRawText);

		if (valid)
		{
			byte[] hash = digestXml(refRawText);
			valid = verifyDigest(hash, reference.getDigestMethod(), BinaryUtil.fromBase64(reference.getDigestValue()));
		}

		reference.setValid(valid);

		return reference.isValid();
	}

	/**
	 * Returns the canonicalized bytes of s, not a hash, with the xmldsig namespace registered; s
	 * is first encoded with the default encoding.
	 */
	private static byte[] digestXml(String s) throws Exception
	{
		MemoryStream stream = new MemoryStream(TextEncoding.getDefaultEncoding().getBytes(s));
		XmlCanonicalizer canon = new XmlCanonicalizer();
		canon.addNamespace("http://www.w3.org/2000/09/xmldsig#");
		return canon.canonicalize(stream).toByteArray();
	}

	/**
	 * Maps an algorithm URI through its index in elementNames, so signature and digest URIs of one
	 * family share an id, e.g. rsa-sha256 and xmlenc#sha256 both give 3. The three urn:oid names
	 * give 0 silently; any other name, including the empty string, warns and gives 0.
	 */
	private int getAlgorithmType(String name)
	{
		switch (elementNames.indexOf(name))
		{
			case 13: //DSA-SHA1
			case 14: //RSA-SHA1
			case 15: //SHA1
				return 1;

			case 16: //OID 2.16.840.1.101.3.4.3.17
			case 17: //OID 2.16.840.1.101.3.4.3.18
			case 18: //OID 2.16.840.1.101.3.4.3.19
				return 0;

			case 10: //RSA-SHA256
			case 11: //SHA256
			case 12: //ECDSA-SHA256
				return 3;

			case 8: //RSA-SHA512
			case 9: //SHA512
				return 5;
		}

		warn(16777216, 0, TextUtil.format("Unsupported AlgorithmId value '{0}'.", name));
		return 0;
	}

	private static String findReferenceContent(Stream signature, String id) throws Exception
	{
		// Drops the URI's leading character, e.g. '#idSignedProperties' becomes
		// 'idSignedProperties'.
		id = id.substring(1);

		XmlElementReader reader = new XmlElementReader(signature);
		// Scans children of the root, whatever its name, returning the outer XML of the first
		// whose non-empty Id equals id, or null.
		for (String name = reader.getLocalName(); reader.readToNextChild(name);)
		{
			String refId = reader.getAttribute("Id", "");
			if (StringUtil.hasChars(refId) && TextUtil.areEqual(refId, id))
				return reader.readOuterXml();
		}
		return null;
	}

	/**
	 * Unknown children are reported through warn before being skipped; date sets the profile the
	 * same way as SigningTime and a SignatureTime Value.
	 */
	private void readSignatureProperties(XmlElementReader reader, DigitalSignature signature)
	{
		while (reader.readToNextChild("SignatureProperty"))
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 19: //SignatureTime
					readSignatureTime(reader, signature);
					break;

				case 20: //SignatureInfoV1
					readSignatureInfo(reader, signature);
					break;

				case 21: //date
					signature.setProfile(parseDateTime(reader.readElementString()));
					break;

				default:
					skipUnsupportedElement(reader);
					break;
			}
	}

	private void readSignatureTime(XmlElementReader reader, DigitalSignature signature)
	{
		while (reader.readToNextChild("SignatureTime"))
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 22: //Value
					signature.setProfile(parseDateTime(reader.readElementString()));
					break;

				default:
					skipUnsupportedElement(reader);
					break;
			}
	}

	/**
	 * Unlike readSignatureProperties, unknown children are skipped without a warning. An empty
	 * SignatureImage gives null bytes, and an empty SetupID or SignatureProviderId gives
	 * Guid.EMPTY instead of being parsed.
	 */
	private static void readSignatureInfo(XmlElementReader reader, DigitalSignature signature)
	{
		while (reader.readToNextChild("SignatureInfoV1"))
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 23: //SignatureComments
					signature.setComments(reader.readElementString());
					break;

				case 26: //SignatureType
					// Visible only when the text is exactly "2".
					signature.setVisible("2".equals(reader.readElementString()));
					break;

				case 27: //SignatureImage
					String imageBase64 = reader.readElementString();
					signature.setImageBytes(StringUtil.hasChars(imageBase64) ? BinaryUtil.fromBase64(imageBase64) : null);
					break;

				case 24: //SetupID
					String signatureKey = reader.readElementString();
					signature.setSignatureKey(StringUtil.hasChars(signatureKey) ? new Guid(signatureKey) : Guid.EMPTY);
					break;

				case 28: //SignatureProviderId
					String guid = reader.readElementString();
					signature.setSignatureId(StringUtil.hasChars(guid) ? new Guid(guid) : Guid.EMPTY);
					break;

				case 29: //WindowsVersion
					signature.setWindowsVersion(reader.readElementString());
					break;

				case 30: //OfficeVersion
					signature.setOfficeVersion(reader.readElementString());
					break;

				case 31: //ApplicationVersion
					signature.setApplicationVersion(reader.readElementString());
					break;

				case 32: //HorizontalResolution
					signature.setHorizontalResolution(reader.readElementInt());
					break;

				case 33: //VerticalResolution
					signature.setVerticalResolution(reader.readElementInt());
					break;

				case 34: //ColorDepth
					signature.setColorDepth(reader.readElementInt());
					break;

				case 25: //SignatureText, read and ignored
					reader.readElementString();
					break;

				default:
					reader.skip();
					break;
			}
		}
	}

	/**
	 * Warns with the element's local name, then skips the whole element.
	 */
	private void skipUnsupportedElement(XmlElementReader reader)
	{
		warn(16777216, 0, TextUtil.format("Import of element '{0}' is not supported by Aspose.Words.", reader.getLocalName()));
		reader.skip();
	}

	private static DocDateTime parseDateTime(String s)
	{
		// Tries the patterns in dateFormats with the default format provider.
		return DocDateTime.read(s, dateFormats, FormatProvider.getDefault(), 16);
	}

	// The source and type arguments are ignored; the warning is always reported with fixed values.
	private void warn(int source, int type, String description)
	{
		// With no callback set, warnings are dropped.
		if (warningCallback != null)
			warningCallback.warning(new WarningInfo(16777216, 0, description));
	}

	private static String[] dateFormats = new String[]
	{
		"yyyy-MM-ddTHH:mm:ss,FF",
		"yyyy-MM-ddTHH:mm:ssZ",
		"yyyy-MM-ddTHH:mm:sszzz",
		"yyyy-MM-ddTHH:mm:ss.fzzz",
		"yyyy-MM-ddTHH:mm:ss.fffzzz",
	};

	/**
	 * A name's position here is the index every switch in this class matches on, so inserting or
	 * reordering names shifts those case numbers.
	 */
	private static final NameIndex elementNames = new NameIndex("Signature",
		"SignatureMethod",
		"Reference",
		"X509Certificate",
		"SignatureValue",
		"Object",
		"SignatureProperty",
		"SigningTime",
		"http://www.w3.org/2001/04/xmldsig-more#rsa-sha512",
		"http://www.w3.org/2001/04/xmlenc#sha512",
		"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
		"http://www.w3.org/2001/04/xmlenc#sha256",
		"http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256",
		"http://www.w3.org/2000/09/xmldsig#dsa-sha1",
		"http://www.w3.org/2000/09/xmldsig#rsa-sha1",
		"http://www.w3.org/2000/09/xmldsig#sha1",
		"urn:oid:2.16.840.1.101.3.4.3.17",
		"urn:oid:2.16.840.1.101.3.4.3.18",
		"urn:oid:2.16.840.1.101.3.4.3.19",
		"SignatureTime",
		"SignatureInfoV1",
		"date",
		"Value",
		"SignatureComments",
		"SetupID",
		"SignatureText",
		"SignatureType",
		"SignatureImage",
		"SignatureProviderId",
		"WindowsVersion",
		"OfficeVersion",
		"ApplicationVersion",
		"HorizontalResolution",
		"VerticalResolution",
		"ColorDepth"
	);
}
