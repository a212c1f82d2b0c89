/*
 * Runs a header/footer parser over a source string into the builder's document while keeping the
 * current section's headers, footers and section properties. process first captures a backup,
 * unless isSkippable says none is needed, then parses, then writes the saved state onto whatever
 * section is current afterwards. The source never reports encryption.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.util.ArrayList;

final class HeaderFooterWriter implements ProcessableSource {
    private int flags;
    private String source;
    private DocumentBuilder builder;
    private ChangeTracker<String> resources;

    HeaderFooterWriter(String source, int flags, DocumentBuilder builder, ChangeTracker<String> resources) {
        this.flags = flags;
        this.source = source;
        this.builder = builder;
        this.resources = resources;
    }

    /**
     * A copy of a section's properties plus its header/footer nodes that were not linked to the
     * previous section; footers holds headers as well.
     */
    static final class HeaderFooterBackup {
        SectionProperties sectionProps;
        HeaderFooter[] footers;
    }

    @Override
    public final void process() throws Exception {
        Document doc = this.builder.getDocument();
        ResourceCallbacks callbacks = new ResourceCallbacks(doc.getResourceLoadingCallback(), doc.getWarningCallback());

        RunFormatFlags flags = new RunFormatFlags();
        // Bit 4 of the caller's flags marks the parsed runs as hidden.
        flags.hidden = ((this.flags & 4) != 0);

        HeaderFooterParser hf = new HeaderFooterParser(flags, 50, callbacks, resources);
        HeaderFooterBackup headerFooterState = captureHeaders();
        // The last argument is true only when no resource tracker was supplied.
        hf.parse(this.source, this.builder, this.flags, resources == null);
        restoreHeaders(headerFooterState);
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final FontStream getEncryptionInfo() {
        return null;
    }

    /**
     * Returns null when nothing needs saving, which makes restoreHeaders do nothing. Otherwise the
     * section has no headers or footers until restoreHeaders puts the saved ones back.
     */
    private HeaderFooterBackup captureHeaders() {
        if (isSkippable()) {
            return null;
        }

        Section section = builder.getCurrentSection();
        HeaderFooterBackup backup = null;

        SectionProperties secProps = (SectionProperties) section.getSectionProperties().copy();
        backup = new HeaderFooterBackup();
        backup.sectionProps = secProps;

        ArrayList<HeaderFooter> headersFooters = new ArrayList<HeaderFooter>();
        for (Object node : section.getHeadersFooters()) {
            HeaderFooter header = (HeaderFooter) node;
            if (!header.isLinkedToPrevious()) {
                ListUtil.add(headersFooters, (Object) header);
            }
        }

        backup.footers = headersFooters.toArray(new HeaderFooter[0]);

        // The clear sits between these two document calls, with the second in finally so it runs
        // even if clearing throws.
        builder.getDocument().updateFieldType(0);
        try {
            section.getHeadersFooters().clear();
        } finally {
            builder.getDocument().updateParagraphType(0);
        }

        return backup;
    }

    /**
     * No backup is taken outside a section body, or in the last section when every header/footer
     * is linked and the body ends with a section break; any other case needs one.
     */
    private boolean isSkippable() {
        Body parent = ObjectUtils.cast(builder.getCurrentStory(), Body.class);
        if (parent == null) {
            return true;
        }

        Section section = parent.getParentSection();
        if (section == null) {
            return true;
        }

        if (!section.isLastSection()) {
            return false;
        }

        for (Object node : section.getHeadersFooters()) {
            HeaderFooter entry = (HeaderFooter) node;
            if (!entry.isLinkedToPrevious()) {
                return false; // Headers-footers exists
            }
        }

        return parent.endsWithSectionBreak();
    }

    private void restoreHeaders(HeaderFooterBackup headerFooterState) {
        if (headerFooterState == null) {
            return;
        }

        // The section is fetched again rather than reused from captureHeaders, so the saved state
        // lands on whichever section is current after parsing.
        Section section = builder.getCurrentSection();
        if (section == null) {
            return;
        }

        builder.getDocument().updateFieldType(0);
        try {
            SectionProperties secProps = headerFooterState.sectionProps;
            section.setSectionProperties(secProps);

            // Clearing first leaves the section with exactly the saved list.
            section.getHeadersFooters().clear();
            for (HeaderFooter h : headerFooterState.footers) {
                section.getHeadersFooters().add(h);
            }
        } finally {
            builder.getDocument().updateParagraphType(0);
        }
    }
}
