/*
 * Handles HTML and Markdown input and picks one of two representations at load time. For HTML
 * (formats 50 and 51) the raw text and its encoding are kept, redactions edit that text, and the
 * document model is rebuilt from it. For Markdown (63) only the model is kept, and redactions edit
 * its text runs. All later calls share loadFormat, document, textContent and encoding, so
 * loadDocument must run first; rasterizing, previews and document info always read the model.
 */
package com.belvovio.redaction.integration;

import com.belvovio.redaction.FileType;
import com.belvovio.redaction.IDocumentInfo;
import com.belvovio.redaction.RedactionResult;
import com.belvovio.redaction.internal.c.a.ms.System.StringExtensions;
import com.belvovio.redaction.internal.document.Document;
import com.belvovio.redaction.internal.document.FileFormatUtil;
import com.belvovio.redaction.internal.document.LoadOptions;
import com.belvovio.redaction.internal.document.Node;
import com.belvovio.redaction.internal.document.Run;
import com.belvovio.redaction.internal.document.Section;
import com.belvovio.redaction.licensing.License;
import com.belvovio.redaction.licensing.LicenseInfoProvider;
import com.belvovio.redaction.licensing.Metered;
import com.belvovio.redaction.options.PreviewOptions;
import com.belvovio.redaction.options.RasterizationOptions;
import com.belvovio.redaction.redactions.RedactionActionType;
import com.belvovio.redaction.redactions.RedactionDescription;
import com.belvovio.redaction.redactions.RedactionState;
import com.belvovio.redaction.redactions.RedactionType;
import com.belvovio.redaction.redactions.ReplacementOptions;
import com.belvovio.redaction.redactions.ReplacementType;
import com.belvovio.redaction.redactions.TextReplacement;

public final class MarkupDocumentInstance extends DocumentFormatInstance implements IPreviewable, IRasterizableDocument, ITextualFormatInstance {

    private int loadFormat;

    private Document document;
    private String textContent;
    private com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding encoding;

    @Override
    public void loadDocument(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream dataStream) throws Exception {
        super.loadDocument(dataStream);

        // The length is read before detection and loading move the stream, and is used later for
        // usage metering.
        long documentLength = dataStream.getLength();

        loadFormat = detectFormat(dataStream);
        // HTML formats (50, 51) are kept, anything else is loaded as Markdown (63)
        if (loadFormat != 50 && loadFormat != 51)
            loadFormat = 63;

        LoadOptions loadOptions = new LoadOptions();
        loadOptions.setLoadFormat(loadFormat);

        document = com.belvovio.redaction.licensing.DocumentLoader.load(dataStream.toInputStream(), loadOptions);

        if (loadFormat != 63) {
            // A one-element array acts as an out parameter: extractText receives the current
            // encoding in enc[0] and leaves there the one it used, which is kept for re-encoding
            // the redacted text.
            com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding[] enc = new com.belvovio.redaction.internal.c.a.ms.System.Text.Encoding[]{encoding};
            String text = StreamHelper.extractText(dataStream, enc);
            encoding = enc[0];
            textContent = text;
        }

        dataStream.seek(0L, 0);
        setAccessGranted(true);

        com.belvovio.redaction.licensing.Metered.registerUsage(documentLength);
        meterUsage(documentLength);
    }

    @Override
    public final RedactionResult replaceText(java.util.regex.Pattern regularExpression, ReplacementOptions replacement) {
        com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rx = com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.fromPattern(regularExpression);
        final RedactionState redactionState = new RedactionState();
        // Only string replacements are supported, as for plain text.
        if (replacement.getActionType() != ReplacementType.ReplaceString)
            return RedactionResult.skipped("This format allows only ReplaceString redactions!");
        try {
            if (loadFormat != 63) {
                // HTML is searched as raw markup, so the pattern can match inside tags and
                // attributes as well as in visible text.
                TextReplacementResult redactionResult = replaceMatches(textContent, rx, replacement.getReplacement(), redactionState);
                if (redactionResult.isAccepted()) {
                    textContent = redactionResult.getResult();
                    // Rasterize, preview and getDocumentInfo read document, so it is loaded again
                    // from the redacted text.
                    LoadOptions loadOptions = new LoadOptions();
                    loadOptions.setLoadFormat(loadFormat);
                    // Encodes with the encoding captured at load, so the rebuilt model reads the
                    // same bytes a save would write, apart from the banner.
                    document = com.belvovio.redaction.licensing.DocumentLoader.load(new java.io.ByteArrayInputStream(encoding.getBytes(textContent)), loadOptions);
                }
            } else {
                // Matching happens per run, so text split across runs is found only where a single
                // run contains the whole match.
                for (Section section : document.getSections().toArray()) {
                    for (Node node : section.getBody().getChildNodes(0, true).toArray()) {
                        // 21: run; the deep walk reaches every run once, table cells included
                        if (node.getNodeType() == 21) {
                            Run run = (Run) node;
                            TextReplacementResult replacementResult = replaceMatches(run.getText(), rx, replacement.getReplacement(), redactionState);
                            if (replacementResult.isAccepted())
                                run.setText(replacementResult.getResult());
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Changes made before the exception, such as earlier runs or textContent, stay in
            // place; only the result reports failure.
            return RedactionResult.failed(ex.toString());
        }

        // One state object is passed to every replaceMatches call, so this result covers all runs
        // together.
        return redactionState.getResult();
    }

    private TextReplacementResult replaceMatches(String text, com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex rx, String replacement, RedactionState state) {
        String result = text;
        boolean modified = false;

        com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.MatchCollection mx = rx.matches(text);
        if (mx.getCount() > 0) {
            // Matches are applied from last to first so that earlier indexes stay valid while
            // later text changes length. For example, "a1b22" with pattern \d+ and replacement "X"
            // matches at 1 and 3; index 3 first gives "a1bX", then index 1 gives "aXbX".
            for (int i = mx.getCount() - 1; i >= 0; i--) {
                // Checked per match. Once the license refuses, the match is left as is and not
                // counted as rejected.
                if (state.getLicense().isAllowed()) {
                    com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match m = mx.getItem(i);
                    // The description carries the original text and the match index within it, so
                    // the acceptance check sees positions from before any replacement.
                    boolean isRedactionAccepted = isRedactionAccepted(new RedactionDescription(RedactionType.Text, RedactionActionType.Replacement, text, new TextReplacement(m.getIndex(), m.getValue(), replacement)));
                    if (isRedactionAccepted) {
                        String removed = StringExtensions.remove(result, m.getIndex(), m.getLength());
                        result = StringExtensions.insert(removed, m.getIndex(), replacement);
                        modified = true;
                    } else {
                        state.setRejectedByUser(true);
                    }
                }
            }
        }

        // modified is true only when at least one match was accepted; with no matches, or with all
        // of them rejected, the text comes back unchanged.
        return new TextReplacementResult(modified, result);
    }

    private String addEvaluationBanner(String htmlText) {
        String result = htmlText;
        // Applies only to unlicensed use and when StringExtensions.isNullOrEmpty is false for the text. The banner goes
        // right after the last matching body opening tag, or in front of everything when none is
        // found.
        if (!License.isLicensed() && !StringExtensions.isNullOrEmpty(htmlText)) {
            String banner = StringExtensions.concat("<div style='color:red;'>", LicenseInfoProvider.instance().getBannerText(), "</div>");
            // 66: right-to-left, multiline
            com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Match m = com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.match(htmlText, "<body\\b[^>]*>", 66);
            if (m.isSuccess()) {
                // Inserts just past the tag's closing bracket: in "<html><body>" the match starts
                // at 6 with length 6, so the banner goes at 12.
                result = StringExtensions.insert(htmlText, m.getIndex() + m.getLength(), banner);
            } else
                result = banner + htmlText;
        }
        return result;
    }

    @Override
    public void save(java.io.OutputStream outputStream) throws Exception {
        // The count reported for usage is the byte length of the written output, not the loaded
        // length.
        Metered.registerUsage(writeTo(outputStream));
    }

    private long writeTo(java.io.OutputStream outputStream) throws Exception {
        // All output is built in memory first, so outputStream receives nothing if encoding fails
        // or both Markdown saves throw.
        com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream memoryStream = new com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream();
        try {
            if (loadFormat != 63) {
                // Uses the redacted raw text, so HTML output keeps its original markup and
                // encoding, plus the banner when unlicensed.
                String text = addEvaluationBanner(textContent);
                byte[] bytesToWrite = encoding.getBytes(text);
                memoryStream.write(bytesToWrite, 0, bytesToWrite.length);
            } else {
                // save as Markdown (73), falling back to plain text (70)
                try {
                    document.save(memoryStream.toOutputStream(), 73);
                } catch (IllegalStateException ex) {
                    // Only IllegalStateException triggers the plain-text attempt; any other
                    // exception leaves the method.
                    document.save(memoryStream.toOutputStream(), 70);
                }
            }

            // This length goes back to save for metering and matches the byte count copied to
            // outputStream.
            long length = memoryStream.getLength();
            byte[] arr = memoryStream.toArray();
            outputStream.write(arr, 0, arr.length);
            return length;
        } finally {
            memoryStream.dispose();
        }
    }

    @Override
    public final void rasterize(java.io.OutputStream resultStream) throws Exception {
        rasterize(resultStream, new RasterizationOptions());
    }

    @Override
    public final void rasterize(java.io.OutputStream resultStream, RasterizationOptions rasterizationOptions) throws Exception {
        // Uses the model, which reflects HTML redactions because replaceText reloads it after each
        // accepted change.
        WordDocumentInstance.rasterizeDocument(document, resultStream, rasterizationOptions);
    }

    /**
     * Tests whether the stream holds an HTML or Markdown document.
     */
    @Override
    public boolean checkBinaryContent(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream dataStream) throws Exception {
        int format = detectFormat(dataStream);
        // Plain text (62) passes only when detectFormat has upgraded it to Markdown.
        return format == 50 || format == 51 || format == 63;
    }

    private int detectFormat(com.belvovio.redaction.internal.c.a.ms.System.IO.Stream dataStream) throws Exception {
        // The stream is rewound before detection, before the text scan and before returning, so on
        // a normal return it sits at position 0.
        dataStream.seek(0L, 0);
        int fileFormat = FileFormatUtil.detectFileFormat(dataStream.toInputStream()).getLoadFormat();
        // if plain text (62) is detected, check for markup extras
        dataStream.seek(0L, 0);
        if (fileFormat == 62) {
            // look for markdown headers or links
            if (!com.belvovio.redaction.internal.imaging.Image.canLoad(dataStream.toInputStream())) {
                dataStream.seek(0L, 0);

                com.belvovio.redaction.internal.c.a.ms.System.IO.MemoryStream memoryStream = StreamHelper.copyToMemory(dataStream);
                try {
                    com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader reader = new com.belvovio.redaction.internal.c.a.ms.System.IO.StreamReader(memoryStream);
                    try {
                        while (!reader.isEndOfStream()) {
                            String s = reader.readLine();
                            // A line containing "##" or a [text](target) link marks Markdown: "See
                            // [docs](x)" sets 63, while a lone "# Title" does not. The loop reads
                            // to the end even after a hit.
                            if (com.belvovio.redaction.internal.c.a.ms.System.Text.RegularExpressions.Regex.isMatch(s, "(##)|(\\[[^\\]]+\\]\\(.+\\))"))
                                fileFormat = 63;
                        }
                    } finally {
                        reader.dispose();
                    }
                } finally {
                    memoryStream.dispose();
                }
            }
        }

        dataStream.seek(0L, 0);
        return fileFormat;
    }

    /**
     * Gets the document information.
     */
    @Override
    public final IDocumentInfo getDocumentInfo() throws Exception {
        // Page data and size come from the model; only the file type is chosen here, MD for 63 and
        // HTML for the two HTML formats.
        DocumentInfoImpl documentInfo = WordDocumentInstance.buildDocumentInfo(document, getDocumentLength());

        documentInfo.setFileType(loadFormat == 63 ? FileType.getMD() : FileType.getHTML());

        return documentInfo;
    }

    /**
     * Generates the document preview.
     */
    @Override
    public final void generatePreview(PreviewOptions previewOptions) throws Exception {
        // Previews are rendered from the model, not from textContent.
        new DocumentPreview(previewOptions, document).generatePreviews();
    }
}
