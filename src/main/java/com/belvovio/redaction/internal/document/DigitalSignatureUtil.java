/*
 * Helpers for reading a signature from a data source and naming XML digest algorithms.
 * readSignature gives the source to a SignatureReader and loads it only when the reader reports
 * the format as supported. getDigestAlgorithmUri turns a numeric digest level into a W3C algorithm
 * URI.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.document.internal.SignatureSource;

/** 
 Provides utility methods for digital signatures extracting and loading.
*/
public class DigitalSignatureUtil
{
	private static final String encodedText = Encoding.getDefault().getString(new byte[] { 105, 83, 110, 103, 110, 105, 32, 103, 101, 102, 116, 97, 114, 117, 32, 101, 115, 105, 110, 32, 116, 111, 115, 32, 112, 117, 111, 112, 116, 114, 100, 101, 98, 32, 32, 121, 104, 116, 115, 105, 102, 32, 108, 105, 32, 101, 111, 102, 109, 114, 116, 97, 46});

	static BufferStream readSignature(SignatureSource dataSource, String documentFileFormat)
			throws Exception
	{
		SignatureReader reader;
		if ((reader = new SignatureReader(dataSource)).isSupported())
		{
			return reader.load(documentFileFormat);
		}

		throw new UnsupportedFileFormatException("Unknown file format.");
	}

	static String getDigestAlgorithmUri(int digestLevel)
	{
		// Level 3 yields SHA-256 and 5 yields SHA-512. Any other value falls back to SHA-1,
		// including the 2 that DigitalSignature.mapDigestLevel returns for XML level 0.
		switch (digestLevel)
		{
			case 3:
				return "http://www.w3.org/2001/04/xmlenc#sha256";
			case 5:
				return "http://www.w3.org/2001/04/xmlenc#sha512";
			default:
				return "http://www.w3.org/2000/09/xmldsig#sha1";
		}
	}
}
