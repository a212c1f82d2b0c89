/*
 * Exports a document or a single node as plain text through visitor callbacks and two string
 * buffers. currentBuffer selects which buffer receives appended text. serialize walks each
 * section, visiting headers and footers according to the export mode, then writes currentBuffer
 * followed by bodyBuffer to the output stream in the chosen encoding. exportNode resets the
 * buffers, visits one node and returns currentBuffer's contents. getRunText derives a run's
 * exported text from ruby data, caps formatting and symbol-font mapping.
 */
package com.belvovio.redaction.internal.chart.axis.document;

import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.SymbolFontUtil;
import com.belvovio.redaction.internal.chart.axis.document.internal.TextStreamWriter;

abstract class TextExportVisitor extends DocumentVisitor implements Serializer
{
	// Header/footer types written, in this order, when all headers and footers are exported.
	private static int[] HEADER_FOOTER_TYPES = new int[] { 0, 1, 2, 3, 4, 5 };
            
	private DocumentBase document;
    private TxtSaveOptionsBase options;
    private SaveContext saveContext;

    private StringBuilder currentBuffer;
    private StringBuilder headerBuffer;
    private StringBuilder bodyBuffer;
    
	@Override
	public final SaveOutputParameters serialize(SaveContext context) throws Exception
	{
		this.saveContext = context;
		
		this.initialize(context.document, (TxtSaveOptionsBase) context.saveOptions);

        // Every top-level child is cast to Section, so the document's children are expected to be
        // sections only.
        for (Node child = this.document.getFirstChild(); child != null; child = child.getNextSibling())
        {
            this.processSection((Section) child);
        }
        
        this.document.acceptEnd(this);
        
        TextStreamWriter stream = new TextStreamWriter(context.outputStream, this.options.getTextEncoding());
        // currentBuffer is written first and bodyBuffer second. After mode 2 exports, header and
        // footer text sits in bodyBuffer and therefore follows the body text.
        stream.write(this.currentBuffer.toString());
        stream.write(this.bodyBuffer.toString());
        stream.flush();
        
        return new SaveOutputParameters("text/plain");
	}
	
	final String exportNode(Node node, TxtSaveOptionsBase options) throws Exception
	{
        // Only a full Document gets its cell layout prepared; any other node is visited as it is.
        Document document = ObjectUtils.safeCast(node, Document.class);
        if (document != null)
        {
        	CellLayoutHelper.prepare(document);
        }

        // Each call starts with fresh buffers, so repeated exports do not accumulate text.
        this.initialize(node.getDocument(), options);

        this.prepareNode(node);
        node.accept(this);
        this.finishNode(node);

        // Only currentBuffer is returned; anything in bodyBuffer is left out.
        return this.currentBuffer.toString();
	}
	
	protected void prepareNode(Node node) throws Exception
	{
        // A node of type 29 has acceptStart called on it before the normal accept.
        if (node.getNodeType() == 29)
        {
        	((StructuredDocumentTagRangeStart) node).acceptStart(this);
        }
    }

	protected void finishNode(Node node)
	{
    }
	
	static String getRunText(Run run) {
		String text = run.getText();
		// Ruby data stored under key 885 replaces the run's plain text.
		if (run.getRunPr().contains(885)) {
            text = ((RubyInfo) run.getRunPr().get(885)).getText();
        }
		
		// Upper-casing applies when either the run's font or its paragraph style's font is set to
		// all caps.
		if (run.getFont().getAllCaps() || isAllCapsParagraph(run)) {
			text = text.toUpperCase();
		}
		
		// Only single-character runs are checked. When the run's resolved font name equals the
		// fixed name built from the byte array, the character is mapped through SymbolFontUtil.
		if (text.length() == 1)	{
			String symbolName = Encoding.getInstance().getString(new byte[] { 105, 87, 103, 110, 105, 100, 103, 110, 115 });
			if (symbolName.equals(ColorValueConverter.resolveFontName(run.getRunPr().getFontSpec(), run.getDocument().getTheme2()))) {
                text = Character.toString(SymbolFontUtil.mapSymbolChar(text.charAt(0)));
            }
		}

		return text;
	}
	
	protected void processHeadersFooters(Section section) throws Exception {
		// Anything appended through currentBuffer while headers and footers are visited goes into
		// bodyBuffer.
		this.currentBuffer = this.bodyBuffer;
		
		for (int headerFooterType : HEADER_FOOTER_TYPES) {
			this.acceptHeaderFooter(section, headerFooterType);
			// A paragraph break is added only after a header or footer that exists; missing types
			// add nothing.
			if (section.getHeadersFooters().getByHeaderFooterType(headerFooterType) != null) {
				ObjectUtils.append(this.currentBuffer, this.options.getParagraphBreak());
			}
		}
		
		// Switching back makes the section body, visited next, go to headerBuffer.
		this.currentBuffer = this.headerBuffer;
	}
	
	private void acceptHeaderFooter(Section section, int type) throws Exception {
		Story headerFooter = section.getHeadersFooters().getByHeaderFooterType(type);
		if (headerFooter != null) {
			headerFooter.accept(this);
		}
	}
	
	private void processSection(Section section) throws Exception {
		// Mode 2 visits all six header and footer types before the body. Mode 1 visits type 1
		// before the body and type 3 after it. Any other mode exports the body alone.
		if (this.options.getExportHeadersFootersMode() == 2) {
			this.processHeadersFooters(section);
		}

		if (this.options.getExportHeadersFootersMode() == 1) {
			this.acceptHeaderFooter(section, 1);
		}

		// A section without a body contributes only its header and footer text.
		if (section.getBody() != null) {
			section.getBody().accept(this);
		}

		if (this.options.getExportHeadersFootersMode() == 1) {
			this.acceptHeaderFooter(section, 3);
		}
	}
	
	private static boolean isAllCapsParagraph(Run run) {
		Paragraph paragraph = run.getParentParagraph();
		if (paragraph != null && paragraph.getParagraphStyle() != null && paragraph.getParagraphStyle().getFont() != null) {
			if (paragraph.getParagraphStyle().getFont().getAllCaps()) {
            	return true;
			}
		}
		
		return false;
	}
	
    private void initialize(DocumentBase document, TxtSaveOptionsBase options)
    {
    	this.document = document;
        this.options = options;

        this.headerBuffer = new StringBuilder();
        this.bodyBuffer = new StringBuilder();
        // currentBuffer always starts at headerBuffer.
        this.currentBuffer = this.headerBuffer;
    }
    
    final DocumentBase getDocument() {
    	return this.document;
    }
    
    final StringBuilder getCurrentBuffer() {
    	return this.currentBuffer;
    }
    
    protected final StringBuilder getBodyBuffer() {
    	return this.bodyBuffer;
    }
    
    protected final TxtSaveOptionsBase getOptions() {
        return this.options;
    }
    
    protected final SaveContext getSaveContext() {
    	return this.saveContext;
    }
}
