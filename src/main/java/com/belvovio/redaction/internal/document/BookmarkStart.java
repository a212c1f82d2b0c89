package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

/// <summary>
    /// Represents the point in the document where a bookmark is defined.
    /// </summary>
    public class BookmarkStart extends Node implements IDisplacedNode, BookmarkNode2
    {
        /// <summary>
        /// Creates a bookmark start node.
        /// </summary>
        /// <param name="doc">The owner document.</param>
        /// <param name="name">The name of the bookmark.</param>
        public BookmarkStart(DocumentBase doc, String name)
        {
            // Flags 0 leave bit 15 clear, so a bookmark made this way is not a column bookmark.
            this(doc, name, 0);
        }
        
        /// <summary>
        /// Creates a bookmark start node.
        /// </summary>
        BookmarkStart(DocumentBase doc)
        {
            super(doc);
        }

        BookmarkStart(DocumentBase doc, String name, int flags)
        {
            super(doc);
            ObjectUtils.checkArgument(name, "name");

            this.name = name;
            this.flags = flags;
        }

        @Override
        public int getNodeType()
        {
            return 9;
        }

        /// <summary>
        /// Represents this node as an <see cref="Bookmark"/> object.
        /// </summary>
        public Bookmark getBookmark()
        {
            // Returns a new wrapper each call, not a cached one.
            return new Bookmark(this);
        }

        final int getFlags()
        {
            return flags;
        }

        // Bit 15 marks a column bookmark; bits 0-6 hold the first column, bits 8-14 the last column plus one.
        final boolean isColumn()
        {
            if ((flags & 32768) == 32768)
            {
                return true;
            }

            return false;
        }

        final int getFirstColumn()
        {
            if (isColumn())
            {
                return flags & 127;
            }

            // -1 means no column range, not a column index.
            return -1;
        }

        final void setFirstColumn(int value)
        {
            // Masks to 7 bits, so 0..127 is kept; 130 is stored as 2. Bit 15 is also set, making
            // this a column bookmark. Other bits are kept.
            flags = (flags & ~127) | (value & 127) | 32768;
        }

        final int getLastColumn()
        {
            if (isColumn())
            {
                // Stored as last column plus one. For last column 4, bits 8-14 hold 5: flags &
                // 32512 = 1280, 1280 >> 8 = 5, and 5 - 1 = 4.
                return ((flags & 32512) >> 8) - 1;
            }

            return -1;
        }

        final void setLastColumn(int value)
        {
            // The +1 is masked to 7 bits, so -1..126 round-trip; 127 wraps to 0 and reads back as
            // -1.
            flags = (flags & ~32512) | ((value + 1) & 127) << 8 | 32768;
        }

        /// <summary>
        /// Stores the information about the bookmark displacement.
        /// </summary>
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
            // Reads the field directly, since this class has no getDisplacement.
            return displacement;
        }

        @Override
        @Deprecated
        public void setDisplacedByCustomXml(int value)
        {
            setDisplacement(value);
        }

        /// <summary>
        /// Calls <see cref="DocumentVisitor.visitBookmarkStart"/> of the <paramref name="visitor" /> for this node.
        /// </summary>
        /// <param name="visitor">The visitor that will visit the node.</param>
        @Override
        public boolean accept(DocumentVisitor visitor) throws Exception
        {
            return visitorActionToBool(visitor.visitBookmarkStart(this));
        }

        @Override
        public String getText()
        {
            // A start marker contributes no text.
            return "";
        }

        /// <summary>
        /// Assigns a new name to the bookmark start node.
        /// </summary>
        final void assignName(String value)
        {
            ObjectUtils.checkArgument(value, "name");
            name = value;
        }

        /// <summary>
        /// Gets the name of the bookmark.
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
        private int flags;
        private int displacement = 2;
    }
