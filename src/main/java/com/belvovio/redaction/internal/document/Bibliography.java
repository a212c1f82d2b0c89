/*
 * Holds a document's bibliography: its source list, the chosen style name, and the custom XML part
 * where the sources are stored. The style is resolved lazily: ensureLoaded builds a
 * StyleTransformer once, from the document's style provider or a built-in resource, and transform
 * then applies it. partRevision remembers a revision computed over this object, so
 * syncPartRevision rewrites the custom XML part only when that revision changes. cloneFor rebuilds
 * the same state for another document.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ResourceLoader;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.document.ref.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class Bibliography {
	/**
	 * Locates the existing sources part and records the current revision, so syncPartRevision has
	 * nothing to write until this object changes.
	 */
	Bibliography(Document document) throws Exception {
		this.sources = new ArrayList();
		this.document = document;
		this.customXmlPart = BibliographyReader.findSourcesPart(this, document);
		this.partRevision = CharUtils.computeRevision(this);
	}

	/**
	 * Used by cloneFor: the part and revision are taken as given instead of being searched for or
	 * recomputed.
	 */
	private Bibliography(Document document, CustomXmlPart customXmlPart, int partRevision) {
		this.sources = new ArrayList();
		this.document = document;
		this.customXmlPart = customXmlPart;
		this.partRevision = partRevision;
	}

	/**
	 * ensureLoaded must report a usable transformer or this throws IllegalStateException. A
	 * failure inside the transformation itself becomes null via transformSafely.
	 */
	final FontStream transform(FontStream source) throws Exception {
		if (!this.ensureLoaded()) {
			throw new IllegalStateException();
		} else {
			return this.transformSafely(source);
		}
	}

	final boolean ensureLoaded() throws Exception {
		if (this.styleLoaded) {
			return this.styleTransformer != null;
		} else {
			// The flag is set before any outcome is known, so a failed or empty load is not
			// retried. For example, with a null style the first call returns false and every later
			// call returns false through the check above.
			this.styleLoaded = true;
			if (StringFormatter.isNullOrEmpty(this.bibliographyStyle)) {
				return false;
			} else {
				FontStream style = loadStyleSource(this.bibliographyStyle, this.document);
				if (style == null) {
					return false;
				} else {
					try {
						this.styleTransformer = new com.belvovio.redaction.internal.chart.axis.internal.StyleTransformer();
						this.styleTransformer.load(style);
					} finally {
						if (style != null) {
							style.close();
						}

					}

					return true;
				}
			}
		}
	}

	private FontStream transformSafely(FontStream source) throws Exception {
		try {
			return this.styleTransformer.transform(source);
		} catch (Exception e) {
			return null;
		}
	}

	private static FontStream loadStyleSource(String styleName, Document document) throws Exception {
		// A stream from the document's provider takes priority. The built-in resource is tried
		// only when the provider yields null.
		return loadFromProvider(styleName, document) != null ? loadFromProvider(styleName, document)
				: loadBuiltInStyle(styleName);
	}

	private static FontStream loadFromProvider(String styleName, Document document) throws Exception {
		IBibliographyStylesProvider provider = document.getFieldOptions().getBibliographyStylesProvider();
		return provider != null ? FontStream.wrap(provider.getStyle(styleName)) : null;
	}

	private static Bibliography.StyleInfo findStyleInfo(String styleName) {
		// Leading backslashes and surrounding blanks are stripped before the lookup, which is an
		// exact, case-sensitive key match. For example, "\ieee2006officeonline.xsl" maps to
		// StyleInfo("IEEE", "2006").
		String normalizedStyleName = StringFormatter
				.trim(StringFormatter.trimLeading(styleName, '\\'));
		Ref styleInfo = new Ref<>(null);
		ObjectUtils.tryGetValue(knownStyles, normalizedStyleName, styleInfo);
		return (Bibliography.StyleInfo) styleInfo.get();
	}

	private static FontStream loadBuiltInStyle(String styleName) {
		String normalizedStyleName = StringFormatter
				.trim(StringFormatter.trimLeading(styleName, '\\'));
		if (knownStyles.containsKey(normalizedStyleName)) {
			// Only names registered in knownStyles become resource names. Any other name yields
			// null without touching resources.
			String resourceName = "Aspose.Words.Resources.Bibliography." + normalizedStyleName;
			return ResourceLoader.loadResource(resourceName,
					Document.class);
		} else {
			return null;
		}
	}

	public final String getBibliographyStyle() {
		return this.bibliographyStyle;
	}

	public final void setBibliographyStyle(String value) {
		// Assigning the same value is a no-op, so a styleName or version set directly survives it.
		// A new value replaces both from the table, or clears both to null when the style is
		// unknown.
		if (!StringFormatter.areEqual(this.bibliographyStyle, value)) {
			this.bibliographyStyle = value;
			Bibliography.StyleInfo styleInfo = this.bibliographyStyle != null
					? findStyleInfo(this.bibliographyStyle)
					: null;
			if (styleInfo != null) {
				this.styleName = styleInfo.getName();
				this.version = styleInfo.getVersion();
			} else {
				this.styleName = null;
				this.version = null;
			}

		}
	}

	final String getStyleName() {
		return this.styleName;
	}

	final void setStyleName(String value) {
		this.styleName = value;
	}

	final String getVersion() {
		return this.version;
	}

	final void setVersion(String value) {
		this.version = value;
	}

	public final ArrayList<Source> getSources() {
		// The live list is returned, so callers' edits change this bibliography directly.
		return this.sources;
	}

	final void syncPartRevision() throws Exception {
		int documentRevision = CharUtils.computeRevision(this);
		// Recomputes the revision and rewrites the part only on a mismatch. updateSourcesPart may
		// return a different part, which replaces the stored one.
		if (this.partRevision != documentRevision) {
			this.customXmlPart = CharUtils
					.updateSourcesPart(this, this.document, this.customXmlPart);
			this.partRevision = documentRevision;
		}
	}

	final Bibliography cloneFor(Document clonedDocument) {
		// The matching part in the cloned document is found by the original part's id. It is null
		// when the original has none.
		CustomXmlPart clonedPart = this.customXmlPart != null
				? clonedDocument.getCustomXmlParts().getById(this.customXmlPart.getId())
				: null;
		Bibliography clone = new Bibliography(clonedDocument, clonedPart, this.partRevision);
		clone.setBibliographyStyle(this.getBibliographyStyle());
		// setBibliographyStyle derives name and version from the table, so they are overwritten
		// afterwards with the original's values, which may have been set directly. The clone
		// starts unloaded and builds its own transformer on demand.
		clone.styleName = this.styleName;
		clone.version = this.version;
		Iterator sourceIterator = this.getSources().iterator();

		while (sourceIterator.hasNext()) {
			Source source = (Source) sourceIterator.next();
			// Each source is copied so the two source lists can change independently.
			clone.getSources().add(source.copy());
		}

		return clone;
	}

	/**
	 * Maps normalized style file names to display name and version. The static block registers a
	 * single entry.
	 */
	private static final LinkedHashMap<String, Bibliography.StyleInfo> knownStyles = new LinkedHashMap();
	private Document document;
	private CustomXmlPart customXmlPart;
	private int partRevision;
	private String bibliographyStyle;
	private String styleName;
	private String version;
	private ArrayList<Source> sources;
	private com.belvovio.redaction.internal.chart.axis.internal.StyleTransformer styleTransformer;
	private boolean styleLoaded;

	static {
		knownStyles.put("ieee2006officeonline.xsl", new Bibliography.StyleInfo("IEEE", "2006"));
	}

	static final class StyleInfo {
		StyleInfo(String name, String version) {
			this.name = name;
			this.version = version;
		}

		final String getName() {
			return this.name;
		}

		final String getVersion() {
			return this.version;
		}

		private String name;
		private String version;
	}
}
