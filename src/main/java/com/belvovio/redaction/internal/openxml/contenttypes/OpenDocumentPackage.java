/*
 * Holds the parts of a zipped OpenDocument package in a map keyed by part URI and sorts them into
 * five named slots, a list of image-type parts and per-object groups. Reading runs writeParts,
 * then addEntry for each zip entry, then PartsHelper.prepare, then addParts, which classifies each
 * part through addPart; createPart adds and classifies a single part. saveTo writes the map back
 * into a zip archive, and writeContentXml merges the XML of four slotted parts into one flat
 * document. The map, slots and group list are shared state filled by these calls, so a slot getter
 * returns null until a matching part has been classified.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import java.util.Iterator;

import com.belvovio.redaction.internal.shared.vendor.office.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.shared.vendor.office.Collections.Generic.IEnumerable;
import com.belvovio.redaction.internal.shared.vendor.office.Collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.shared.vendor.office.Collections.Generic.List;
import com.belvovio.redaction.internal.shared.vendor.office.internal.helpers.ContentTypeIndex;
import com.belvovio.redaction.internal.shared.vendor.office.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.shared.vendor.office.internal.io.RenderOptions;
import com.belvovio.redaction.internal.shared.vendor.office.internal.options.PackageOptions;
import com.belvovio.redaction.internal.shared.vendor.office.internal.text.MimeTypeMap;
import com.belvovio.redaction.internal.shared.vendor.office.internal.zip.ZipArchive;
import com.belvovio.redaction.internal.shared.vendor.office.internal.zip.ZipEntry;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.IDisposable;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.StringComparer;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.StringExtensions;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.Xml.XmlAttribute;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.Xml.XmlDocument;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.Xml.XmlElement;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.Xml.XmlNode;
import com.belvovio.redaction.internal.shared.vendor.office.ms.System.Xml.XmlResolver;

public class OpenDocumentPackage extends PackageBase {
	/**
	 * Groups for parts whose lowercased URI contains object; addPart stores their
	 * settingsGroupPart, stylesGroupPart and manifestGroupPart here instead of in the top-level
	 * slots.
	 */
	PartGroupList groupedParts;
	
	/**
	 * The three collections are created first so that methods of this class reached from initParts
	 * find them non-null.
	 */
	public OpenDocumentPackage() {
		this.groupedParts = new PartGroupList();
		this.partsByName = new Dictionary<String, PackagePart>(StringComparer.getDefault());
		this.otherParts = new List<PackagePart>();
		
		initParts();
		setDeferred(false);
	}
	
	/**
	 * Unlike the no-argument constructor, this one hands setup to initialize with the given
	 * options and calls neither initParts nor setDeferred itself.
	 */
	public OpenDocumentPackage(RenderOptions options, PackageOptions packageOptions) {
		this.groupedParts = new PartGroupList();
		this.partsByName = new Dictionary<String, PackagePart>(StringComparer.getDefault());
		this.otherParts = new List<PackagePart>();
		
		initialize(options, true, packageOptions);
	}
	
	public final PackagePart getMetaPart() {
		return this.metaPart;
	}
	
	public final PackagePart getManifestPart() {
		return this.manifestPart;
	}
	
	public final PackagePart getStylesPart() {
		return this.stylesPart;
	}
	
	public final PackagePart getContentPart() {
		return this.contentPart;
	}
	
	public final PackagePart getSettingsPart() {
		return this.settingsPart;
	}
	
	private String mimeType;
	
	public final String getMimeType() {
		return this.mimeType;
	}
	
	public final void setMimeType(String value) {
		this.mimeType = value;
	}
	
	/**
	 * Every part that is read or created, keyed by URI through the default string comparer.
	 */
	private Dictionary<String, PackagePart> partsByName;
	
	private PackagePart metaPart;
	private PackagePart stylesPart;
	private PackagePart contentPart;
	private PackagePart settingsPart;
	private PackagePart manifestPart;
	/**
	 * Parts whose content type falls at table indices 1 to 6; they are collected here and not
	 * sorted further.
	 */
	private List<PackagePart> otherParts;
	
	@Override
	protected void writeParts() {
		// Directory entries are skipped, and checkWritable runs before each file entry is renamed
		// and indexed.
		Iterator<ZipEntry> localIterator = getArchive().iterator();
		try {
			while (localIterator.hasNext()) {
				ZipEntry entry = localIterator.next();
				if (!entry.isDirectory()) {
					checkWritable();
					// Backslashes in the path become forward slashes, so a path like a\b.xml is
					// keyed as a/b.xml.
					entry.setName(StringExtensions.replace(entry.getPath(), '\\', '/'));
					addEntry(entry);
				}
			}
		} finally {
			// The iterator is disposed in finally when it implements IDisposable, so it is
			// released even if an entry throws; every loop in this class follows the same pattern.
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		
		// Classification waits until every entry is in partsByName, so PartsHelper.prepare sees
		// the whole map before addParts sorts its values.
		PartsHelper.prepare(this.partsByName);
		addParts(this.partsByName.getValues());
	}
	
	/**
	 * A single lookup table for both content types and part names: indices 0 to 6 hold content
	 * types and 7 to 11 hold file names, which is how the case numbers in addPart are read.
	 */
	private static final ContentTypeIndex contentTypeIndex = new ContentTypeIndex(new String[] { "text/xml", "image/png", "image/jpeg", "image/gif", "image/tiff", "image/x-emf", "image/x-wmf", "META-INF/manifest.xml", "meta.xml", "settings.xml", "styles.xml", "content.xml" });
	
	/**
	 * Classifies each part in order through addPart; it does not add them to partsByName.
	 */
	public final void addParts(IEnumerable<PackagePart> newParts) {
		Iterator<PackagePart> localIterator = newParts.iterator();
		try {
			while (localIterator.hasNext()) {
				PackagePart part = localIterator.next();
				addPart(part);
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
	}
	
	/**
	 * Tests every key against name with StringExtensions.isMatch and returns the matching parts in
	 * the map's iteration order; with no match the array is empty.
	 */
	public final PackagePart[] findParts(String name) {
		List<PackagePart> result = new List<PackagePart>();
		Iterator<KeyValuePair<String, PackagePart>> localIterator = this.partsByName.iterator();
		try {
			while (localIterator.hasNext()) {
				KeyValuePair<String, PackagePart> part = localIterator.next();
				if (StringExtensions.isMatch(part.getKey(), name)) {
					result.addItem(part.getValue());
				}
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		return result.toArray(new PackagePart[0]);
	}
	
	public final void addPart(PackagePart part) {
		// Index 0 sends text/xml parts to a second lookup by name; indices 1 to 6 collect the
		// part; any other index falls to default.
		switch (contentTypeIndex.indexOf(part.getContentType())) {
		default: 
			// Among the parts that reach default, only one named exactly mimetype is used; its
			// bytes are decoded through MimeTypeMap into the package MIME type.
			if ("mimetype".equals(part.getName())) {
				setMimeType(MimeTypeMap.getInstance().decode(part.getData()));
			}
			break;
		case 0: 
			// A text/xml part whose name matches none of the listed indices stays only in
			// partsByName.
			switch (contentTypeIndex.indexOf(part.getName())) {
			case 10: 
				// A URI containing object in any case, for example one under /Object 1/, routes
				// the part to the group found through groupedParts.indexOf; otherwise it fills the
				// top-level slot.
				if (StringExtensions.indexOf(StringExtensions.toLower(part.getUri()), "object") == -1) {
					this.settingsPart = part;
				} else {
					int index = this.groupedParts.indexOf(part);
					this.groupedParts.getGroup(index).settingsGroupPart = part;
				}
				break;
			case 8: 
				if (StringExtensions.indexOf(StringExtensions.toLower(part.getUri()), "object") == -1) {
					this.stylesPart = part;
				} else {
					int index = this.groupedParts.indexOf(part);
					this.groupedParts.getGroup(index).stylesGroupPart = part;
				}
				break;
			case 11: 
				if (StringExtensions.indexOf(StringExtensions.toLower(part.getUri()), "object") == -1) {
					this.manifestPart = part;
				} else {
					int index = this.groupedParts.indexOf(part);
					this.groupedParts.getGroup(index).manifestGroupPart = part;
				}
				break;
			// These two indices never check the URI, so the last part classified under either name
			// is the one kept in its slot.
			case 7: 
				this.metaPart = part;
				break;
			case 9: 
				this.contentPart = part;
			}
			break;
		case 1: 
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 6: 
			this.otherParts.addItem(part);
		}
	}
	
	/**
	 * Wraps a zip entry and indexes it by URI without classifying it; writeParts classifies all
	 * entries afterwards in one pass.
	 */
	final void addEntry(ZipEntry entry) {
		PackagePart part = new PackagePart(this, entry);
		this.partsByName.put(part.getUri(), part);
	}
	
	public final PackagePart createEmptyPart(String uri, String contentType) {
		return createPart(uri, contentType, null);
	}
	
	/**
	 * Unlike addEntry, a created part is indexed and classified at once, so it can fill a slot
	 * immediately.
	 */
	public final PackagePart createPart(String uri, String contentType, byte[] content) {
		PackagePart part = new PackagePart(this, uri, contentType, content);
		this.partsByName.put(part.getUri(), part);
		addPart(part);
		return part;
	}
	
	public final void saveTo(ZipArchive archive) {
		archive.setSeekable(false);
		Iterator<PackagePart> localIterator = this.partsByName.getValues().iterator();
		try {
			while (localIterator.hasNext()) {
				PackagePart part = localIterator.next();
				// Zip entry names drop leading slashes, so a part at /x.xml is written as x.xml.
				ZipEntry entry = archive.createEntry(StringExtensions.trimStart(part.getUri(), new char[] { '/' }), null, part.getData());
				// Compression method 0 is the zip stored method, so parts flagged as stored are
				// written uncompressed.
				if (part.isStored()) {
					entry.setCompressionMethod((short)0);
				}
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
	}
	
	/// Merges the package parts into a single OpenDocument presentation XML document and saves it.
	public final void writeContentXml(RenderOptions options) {
		// Requires the styles, content, settings and manifest slots to be filled, because a null
		// slot makes the matching getContent call throw a NullPointerException; the meta part is
		// not used.
		String namespace = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";
		XmlDocument doc = new XmlDocument();
		doc.setXmlResolver((XmlResolver) null);
		
		doc.appendChild(doc.createXmlDeclaration("1.0", "utf-8", null));
		XmlElement newRoot = doc.createElement("office:document", namespace);
		newRoot.setAttributeNs("mimetype", namespace, "application/vnd.oasis.opendocument.presentation");
		doc.appendChild(newRoot);
		
		// One scratch document is loaded four times in turn; each load replaces the previous
		// content, and importNode deep-copies the nodes into doc before that happens.
		XmlDocument xmlPart = new XmlDocument();
		xmlPart.setXmlResolver((XmlResolver) null);
		
		// Children of each part's root are appended in the order styles, content, settings,
		// manifest, and this order sets the element order of the output.
		xmlPart.load(getStylesPart().getContent());
		Iterator<XmlNode> localIterator = xmlPart.getDocumentElement().getChildNodes().iterator();
		try {
			while (localIterator.hasNext()) {
				XmlNode node = localIterator.next();
				newRoot.appendChild(doc.importNode(node, true));
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		
		xmlPart.load(getContentPart().getContent());
		localIterator = xmlPart.getDocumentElement().getChildNodes().iterator();
		try {
			while (localIterator.hasNext()) {
				XmlNode node = localIterator.next();
				newRoot.appendChild(doc.importNode(node, true));
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		
		// Holds the copy of an office:automatic-styles child taken from the settings part; if
		// there are several, the last one is kept.
		XmlNode automaticstyles = null;
		xmlPart.load(getSettingsPart().getContent());
		localIterator = xmlPart.getDocumentElement().getChildNodes().iterator();
		try {
			while (localIterator.hasNext()) {
				XmlNode node = localIterator.next();
				if (StringExtensions.areEqual("office:automatic-styles", node.getName())) {
					automaticstyles = newRoot.appendChild(doc.importNode(node, true));
				} else {
					newRoot.appendChild(doc.importNode(node, true));
				}
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		
		// The manifest root's attributes are copied onto the new root by qualified name, after the
		// children of the first three parts are in place.
		xmlPart.load(getManifestPart().getContent());
		Iterator attributes = xmlPart.getDocumentElement().getAttributes().iterator();
		try {
			while (attributes.hasNext()) {
				XmlAttribute attr = (XmlAttribute) attributes.next();
				newRoot.setAttribute(attr.getName(), attr.getValue());
			}
		} finally {
			if (NumericHelper.isInstanceOf(attributes, IDisposable.class)) {
				((IDisposable)attributes).dispose();
			}
		}
		localIterator = xmlPart.getDocumentElement().getChildNodes().iterator();
		try {
			while (localIterator.hasNext()) {
				XmlNode node = localIterator.next();
				// If an automatic-styles element was kept from the settings part, the manifest's
				// automatic-styles children are merged into it instead of adding a second element;
				// otherwise the manifest element is appended whole.
				if ((automaticstyles != null) && (StringExtensions.areEqual("office:automatic-styles", node.getName()))) {
					Iterator<XmlNode> styles = node.getChildNodes().iterator();
					try {
						while (styles.hasNext()) {
							XmlNode style = styles.next();
							automaticstyles.appendChild(doc.importNode(style, true));
						}
					} finally {
						if (NumericHelper.isInstanceOf(styles, IDisposable.class)) {
							((IDisposable)styles).dispose();
						}
					}
				} else {
					newRoot.appendChild(doc.importNode(node, true));
				}
			}
		} finally {
			if (NumericHelper.isInstanceOf(localIterator, IDisposable.class)) {
				((IDisposable)localIterator).dispose();
			}
		}
		
		// Writing is handed to the document with the caller's render options.
		doc.save(options);
	}
}
