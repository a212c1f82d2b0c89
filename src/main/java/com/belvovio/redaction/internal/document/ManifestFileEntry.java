/*
 * Represents one file entry of a package manifest. It is built empty, from a media type and path,
 * or from an archive entry, and readAttributes fills it from XML. Reading first walks the
 * attributes through the shared name table, then the child elements, parsing only encryption-data
 * and skipping the rest. writeTo always writes the path and adds size and encryption data only for
 * encrypted entries. The stored path stays encoded, and getDecodedPath and isDirectory decode it
 * on demand.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.XmlReader;

final class ManifestFileEntry
{
	private String mediaType;
	private String fullPath;
	private int size;
	private String version;
	private EncryptionData encryption;
	/**
	 * Indexes 0 to 3 are matched as attribute names and 4 as a child element name. This order must
	 * match the case numbers below.
	 */
	private static final NameTable2 ATTRIBUTES = new NameTable2("full-path", "media-type", "size", "version", "encryption-data");

	ManifestFileEntry()
	{
	}

	ManifestFileEntry(final String mediaType, final String fullPath)
	{
		this.mediaType = mediaType;
		this.fullPath = fullPath;
	}

	ManifestFileEntry(final ZipEntry archiveEntry) throws Exception
	{
		fullPath = PathUtil.encodePath(archiveEntry.getName());
		mediaType = archiveEntry.getMediaType();
		// The stream length is cast to int, so lengths above Integer.MAX_VALUE wrap.
		size = (int)archiveEntry.getStream().getLength();
	}

	final void readAttributes(ImportContext context)
	{
		ControlReader xmlReader = context.getReader();
		while (xmlReader.moveToNextAttribute())
		{
            // Unknown attributes match no case and are ignored. So is encryption-data, index 4,
            // when it appears as an attribute.
            switch (ATTRIBUTES.indexOf(xmlReader.getLocalName()))
            {
				case 0:
					{
						fullPath = xmlReader.getValue();
						break;
					}
				case 1:
					{
						mediaType = xmlReader.getValue();
						break;
					}
				case 2:
					{
						size = xmlReader.getValueAsInt();
						break;
					}
				case 3:
					{
						version = xmlReader.getValue();
						break;
					}
            }
		}
		// Runs after the attribute loop, so encryption data is read only once all attributes are
		// stored.
		readChildren(xmlReader);
	}

	final void writeTo(VmlWriter writer)
	{
		writer.writeStartElement("manifest:file-entry");
		writer.writeOptionalAttribute("manifest:media-type", mediaType);
		writer.writeAttribute("manifest:full-path", fullPath);
		if (isEncrypted())
		{
            writer.writeIntAttribute("manifest:size", size);
            encryption.write(writer);
		}
		writer.writeEndElement("manifest:file-entry");
	}

	private void readChildren(XmlReader xmlReader)
	{
		// A second encryption-data child replaces the first.
		while (xmlReader.moveToNextChild("file-entry"))
		{
			switch (ATTRIBUTES.indexOf(xmlReader.getLocalName()))
			{
				case 4:
				{
					encryption = new EncryptionData();
					encryption.read(xmlReader);
					break;
				}
				default:
				{
					xmlReader.skip();
				}
			}
		}
	}

	final boolean isEncrypted()
	{
		return encryption != null;
	}

	final EncryptionData getEncryption()
	{
		return encryption;
	}

	final void setEncryption(EncryptionData value)
	{
		encryption = value;
	}

	final String getDecodedPath()
	{
		return PathUtil.decodePath(fullPath);
	}

	final boolean isDirectory()
	{
		return PathUtil.isDirectoryPath(getDecodedPath());
	}

	final String getMediaType()
	{
		return mediaType;
	}

	final String getFullPath()
	{
		return fullPath;
	}

	final int getSize()
	{
		return size;
	}

	final String getVersion()
	{
		return version;
	}
}
