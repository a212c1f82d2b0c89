/*
 * Represents a bookmark node: it sends itself to a visitor as a hyperlink, exposes its item's
 * name, and caches its node id. It also decides whether a bookmark of item type 2 is exported. For
 * that it reads the PDF save options from the layout listener and, for the remaining export mode,
 * walks the list templates to see whether the story type turns up again.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class BookmarkNode extends TextNode3
{
	// Creates a new instance of <see cref="BookmarkNode"/> class.
	BookmarkNode(final DocumentContext context) throws Exception
	{
		super(context);
	}

	@Override
	final void accept(DocumentVisitor2 visitor) throws Exception
	{
		// The visitor is only called when a node is attached; the cast does not change the null
		// check.
		if (((BookmarkItem)getNode()) != null)
		{
			visitor.visitHyperlink(this);
		}
	}

	final String getName()
	{
		return ((BookmarkItem)getItem()).getName();
	}
	
	final boolean isHeaderFooterBookmark()
	{
		// Reads the type from getNode, while getName reads from getItem.
		return ((BookmarkItem) getNode()).getType() == 2;
	}

    final boolean shouldExportBookmark(LayoutListener2 listener) throws Exception
    {
        // Bookmarks whose item type is not 2 always export.
        if (!this.isHeaderFooterBookmark())
        {
            return true;
        }

        // Only bookmarks in the main story go on to the option checks.
        if (!getItem().getStory().isMainStory())
        {
            return true;
        }

        // Any options object that is not a PdfSaveOptions exports the bookmark.
        PdfSaveOptions pdfOptions = ObjectUtils.tryCast(listener.getOptions(), PdfSaveOptions.class);
        if (pdfOptions == null)
        {
            return true;
        }

        if (pdfOptions.getHeaderFooterBookmarksExportMode() == 2)
        {
            return true;
        }
		
        if (pdfOptions.getHeaderFooterBookmarksExportMode() == 0)
        {
            return false;
        }

        pdfOptions.getHeaderFooterBookmarksExportMode();

        ListMatchResult listMatchResult = (ListMatchResult) getItem().getStory();
        int storyType = listMatchResult.getStoryType();
        ListTemplate template1 = listMatchResult.getTemplate();
        ListLevelNode level = (ListLevelNode) template1.getLevelNode();
        listMatchResult.resolve();

        if (template1.getLinkedTemplate() != null)
        {
            ListLevelNode linkedLevel = (ListLevelNode) template1.getLinkedTemplate().getLevelNode();
        }

        ListTemplate template4;
        // template4 is null when no story of this type is found from the first level, otherwise
        // that level's template; if it equals the starting template, the bookmark exports.
        if((template4 = level.getDocument().getLayout().findStory(null, storyType, false) == null? null: level.getListTemplate()) == template1)
        {
            return true;
        }

        // Walk the following templates until the story is found again or the end template is reached
        ListLevelNode currentLevel = level;
        // The loop ends only through a return: false when a following template's entry has the
        // same story type, true on reaching template4.
        for(ListTemplate tmp = ((ListTemplate)template1.getNextTemplate());;)
        {
			if(tmp.getLevelNode() != currentLevel)
			{
				// When the template moves to a new level, sibling levels in between are scanned,
				// and any that has a story of this type makes the bookmark export.
				while(tmp.getLevelNode() != currentLevel.getNextSibling())
				{
					currentLevel = (ListLevelNode)currentLevel.getNextSibling();
					currentLevel.getListTemplate();

					if(currentLevel.getDocument().getLayout().findStory(null, storyType, false) != null)
					{
						return true;
					}
				}

				tmp.getLevelNode();
				currentLevel.getNextSibling();
				currentLevel = (ListLevelNode)tmp.getLevelNode();

				if(template4 == null && currentLevel.getDocument().getLayout().findStory(null, storyType, false) != null)
				{
					template4 = currentLevel.getListTemplate();
				}
			}

			final ContainerListEntry entry = tmp.getEntry();
			if(entry != null && entry.getStory().getStoryType() == storyType)
			{
				ListLevelMatcher.match((ListLevelNode)tmp.getLevelNode(), storyType, false);
				ListLevelMatcher.match(level, storyType, false);
				return false;
			}

			if(tmp == template4)
			{
				return true;
			}

			tmp = ((ListTemplate)tmp.getNextTemplate());
        }
    }

	// Lazily computes and caches the node id.
	@Override
	final long getCachedId()
	{
		// The id is computed once, with getOrDefault supplying 0 as the fallback, and later calls
		// return the cached box.
		if (super.cachedId == null)
		{
			super.cachedId = ObjectUtils.boxValue(ObjectUtils.getOrDefault(getItem().getNodeId(), 0));
		}
		
		return (Long) super.cachedId;
	}
}
