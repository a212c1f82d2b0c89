package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/// <summary>
    /// Represents the point in the document where a bookmark ends.
    /// </summary>
    public class BookmarkEnd extends Node implements IDisplacedNode, BookmarkNode2
    {
        /// <summary>
        /// Creates a bookmark end node.
        /// </summary>
        /// <param name="doc">The owner document.</param>
        /// <param name="name">The name of the bookmark to end.</param>
        public BookmarkEnd(DocumentBase doc, String name)
        {
            // The name is checked here; the package-private constructor skips the check and keeps
            // the empty default.
            super(doc);
            ObjectUtils.checkArgument(name, "name");

            this.name = name;
        }

        BookmarkEnd(DocumentBase doc)
        {
            super(doc);
        }

        @Override
        public int getNodeType()
        {
            // Type 10 identifies end nodes, which BookmarkRangeFilter collects.
            return 10;
        }

        /// <summary>
        /// Assigns a new name to the bookmark end node.
        /// </summary>
        final void assignName(String value)
        {
            ObjectUtils.checkArgument(value, "name");
            name = value;
        }

        final int getDisplacement()
        {
            return displacement;
        }

        final void setDisplacement(int value)
        {
            displacement = value;
        }

        /// <summary>
        /// Legacy mirror of the displacement.
        /// </summary>
        @Override
        @Deprecated
        public int getDisplacedByCustomXml()
        {
            // The deprecated accessors delegate to the displacement field, so both views always
            // agree.
            return getDisplacement();
        }

        @Override
        @Deprecated
        public void setDisplacedByCustomXml(int value)
        {
            setDisplacement(value);
        }

        @Override
        public boolean accept(DocumentVisitor visitor) throws Exception
        {
            return visitorActionToBool(visitor.visitBookmarkEnd(this));
        }

        /// <summary>
        /// Gets or sets the name of the bookmark associated with this bookmark end node.
        /// </summary>
        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public void setName(String value)
        {
            // Goes through assignName so renaming gets the same check as construction.
            assignName(value);
        }
        
        private String name = "";
        /**
         * Same default displacement as BookmarkStart.
         */
        private int displacement = 2;
    }
