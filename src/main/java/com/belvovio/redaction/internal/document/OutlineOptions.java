package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NamedValueMap;
import com.belvovio.redaction.internal.chart.axis.internal.ShapeTree;

import java.util.Map;

/// <summary>
/// Allows to specify document tree structure generation.
/// </summary>
public class OutlineOptions
{
    /// <summary>
    /// Specifies the number of outline levels to be built for document tree structure generation.
    /// </summary>
    private int headingsOutlineLevels;

    /// <summary>
    /// Specifies the number of outline levels in the navigation pane be expanded.
    /// </summary>
    private int expandedOutlineLevels;

    /// <summary>
    /// Specifies the default outline level for all the bookmarks.
    /// </summary>
    private int defaultBookmarksOutlineLevel;

    /// <summary>
    /// A collection of outline levels of each bookmark in the document tree structure.
    /// </summary>
    private BookmarksOutlineLevelCollection bookmarkOutlineLevels = new BookmarksOutlineLevelCollection();

    /// <summary>
    ///  Specifies whether to increase the number of levels shown in the document tree structure for
    ///  bookmarks and headings in tables.
    /// </summary>
    private boolean createMissingOutlineLevels;

    /// <summary>
    /// Gets a flag determining whether to create outlines for headings in tables.
    /// The default value is false.
    /// </summary>
    public boolean getCreateOutlinesForHeadingsInTables() {
        return createOutlinesForHeadingsInTables;
    }

    private boolean createOutlinesForHeadingsInTables;

    /**
     * Every call builds a fresh tree from the current settings, so later changes to these options
     * do not reach a tree that was already built.
     */
    final ShapeTree toShapeTree() {
        ShapeTree shapeTree = new ShapeTree();
        shapeTree.setHeadingsOutlineLevels(this.headingsOutlineLevels);
        shapeTree.setExpandedOutlineLevels(this.expandedOutlineLevels);
        shapeTree.setDefaultBookmarksOutlineLevel(this.defaultBookmarksOutlineLevel);
        shapeTree.setCreateMissingOutlineLevels(this.createMissingOutlineLevels);
        // Each bookmark level is copied into the tree's named values under the bookmark's key.
        for (Map.Entry entry : bookmarkOutlineLevels) {
            ((NamedValueMap) shapeTree.getNamedValues()).put(entry.getKey(), entry.getValue());
        }
        return shapeTree;
    }
}
