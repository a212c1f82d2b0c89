/*
 * Gathers the nodes to lay out for a group of sections and returns them in order: headers, then
 * bodies, then footers. Each header or footer type from 0 to 5 is built into prepared content,
 * reused from the previous result when linked or absent, or kept as a raw node when building
 * fails. Results are stored by type in a six-slot cache, which the next pass or call reads as
 * previous values.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import java.util.ArrayList;

final class HeaderFooterCollector
{
	private FontInfo renderContext;
	private TextMeasurer styleContext;
	private TextMeasurer2 resourceLoader;
	private HeaderFooterResult[] headerFooterCache;

	final HeaderFooterResult[] getHeaderFooterCache()
	{
		return this.headerFooterCache;
	}
	
	HeaderFooterCollector(final TextMeasurer styleContext, final TextMeasurer2 resourceLoader)
	{
		this.styleContext = styleContext;
		this.resourceLoader = resourceLoader;
	}

	final ArrayList<Node> collectNodes(final Section section, final int collectHF, final FontInfo renderContext) throws Exception
	{
		this.renderContext = renderContext;
		// Linked headers/footers are taken from the previously collected results.
		HeaderFooterResult[] previousCache = this.headerFooterCache;
		// A fresh cache per call; inside the loop the same array is reused, so each group
		// overwrites the slots of the one before.
		this.headerFooterCache = new HeaderFooterResult[6];

		final ArrayList<Node> headerNodes = new ArrayList<Node>(), bodyNodes = new ArrayList<Node>(), footerNodes = new ArrayList<Node>();
		boolean evenAndOddHeaders = section.getDocument().getLayoutSettings().hasEvenOddHeaders;
		Section sec = section;
		while (sec != null)
		{
			HeaderFooterCollection headersFooters = sec.getHeadersFooters();
			boolean supportsDifferentFirstPage = sec.getSectionProperties().getDifferentFirstPageHeaderFooter();
			// Headers are collected as types 4, 0, 1 and footers as 3, 2, 5, so the type gated by
			// the different-first-page setting comes first among headers and last among footers.
			if (supportsDifferentFirstPage)
				collectHeaderFooter(headersFooters, 4, previousCache, headerNodes);
			if (evenAndOddHeaders)
				collectHeaderFooter(headersFooters, 0, previousCache, headerNodes);
			collectHeaderFooter(headersFooters, 1, previousCache, headerNodes);

			ListUtil.add(bodyNodes, sec.getBody());

			sec = ((Section)sec.getNextSibling());
			// Sections whose start value is 0 or 1 join this group's body list; the first section
			// with another value begins the next group.
			while (sec != null && (sec.getPageSetup().getSectionStart() == 0 || sec.getPageSetup().getSectionStart() == 1))
			{
				ListUtil.add(bodyNodes, sec.getBody());
				sec = ((Section)sec.getNextSibling());
			}

			collectHeaderFooter(headersFooters, 3, previousCache, footerNodes);

			if (evenAndOddHeaders)
				collectHeaderFooter(headersFooters, 2, previousCache, footerNodes);

			if (supportsDifferentFirstPage)
				collectHeaderFooter(headersFooters, 5, previousCache, footerNodes);

			// With collectHF equal to 0, only the first group is collected.
			if (collectHF == 0)
				break;

			previousCache = this.headerFooterCache;
		}

		ListUtil.addAll(headerNodes, bodyNodes);
		ListUtil.addAll(headerNodes, footerNodes);

		return headerNodes;
	}

	private void collectHeaderFooter(final HeaderFooterCollection headersFooters, final int headerFooterType, final HeaderFooterResult[] values, final ArrayList<Node> nodes) throws Exception
	{
		HeaderFooterResult current;
		HeaderFooter headerFooter = headersFooters.getByHeaderFooterType(headerFooterType);
		// A slot is built fresh only when the section has its own unlinked entry; linked or
		// missing entries fall back to the previous results.
		if (headerFooter != null && !headerFooter.isLinkedToPrevious())
		{
			if (isEmptyHeaderFooter(headerFooter))
			{
				current = new HeaderFooterResult(true, ContentFactory.createEmpty(), headerFooter);
			}
			else
			{
				HeaderFooterBuilder headerFooterBuilder = new HeaderFooterBuilder(headerFooter, this.renderContext, this.styleContext, this.resourceLoader);
				boolean built = headerFooterBuilder.tryBuild();

				current = new HeaderFooterResult(built, headerFooterBuilder.getResult(), headerFooter);

				// A failed build still caches the result but also adds the raw header/footer node,
				// so that node is laid out instead.
				if (!built)
				{
					ListUtil.add(nodes, headerFooter);
				}
			}
		}
		else if (values != null)
		{
			current = values[headerFooterType];
			// Reused content is added only when it is present and not empty; the slot is cached
			// either way, even when null.
			if (current != null && !current.isEmpty() && current.getContent() != null)
			{
				ListUtil.add(nodes, current.getContent());
			}
		}
		else
		{
			current = new HeaderFooterResult(true, ContentFactory.createEmpty(), headerFooter);
		}

		this.headerFooterCache[headerFooterType] = current;
	}

	/**
	 * Returns true when the header/footer has no content child, or only a single paragraph without content.
	 */
	private static boolean isEmptyHeaderFooter(final HeaderFooter headerFooter)
	{
		Node node = headerFooter.findFirstContentChild();
		if (node == null)
		{
			return true;
		}
		if (node.getNodeType() == NodeType.PARAGRAPH)
		{
			if (node == headerFooter.findLastContentChild())
			{
				if (!hasContent((Paragraph)node))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when the paragraph has a content child.
	 */
	private static boolean hasContent(final Paragraph paragraph)
	{
		return paragraph.findFirstContentChild() != null;
	}

}
