/*
 * Formatting node that keeps its boolean options and three small coded fields packed in one int,
 * flags, while a second int, dirtyFlags, records which bits have been written. Boolean getters go
 * through getFlagOrDefault, which reports false until a bit has been written, so the mode getters
 * report 1 for an option never touched. Level, alignment and variant are four-bit fields at bits
 * 16, 20 and 24 of flags, and paired switches translate them between stored codes and public
 * values. Paddings live in their own fields but still mark a dirty bit. Property holders and the
 * tab stop list are created lazily, and copyFormatFrom duplicates all of this state from another
 * node of the same class.
 */
package com.belvovio.redaction.internal.chart.series;

import java.util.Iterator;

public class MathProperties extends TextNode
    {
        /**
         * The load context is kept because the lazily created property holders later ask it for
         * the document.
         */
        MathProperties(int type, int position, LoadContext loadContext, ChildNodes parentNodes)
        {
            super(type, position, loadContext.getDocument(), parentNodes) ;
            this.context2 = loadContext ;
            this.parentNodes = parentNodes ;
        }

        /**
         * Reports 1 regardless of the type passed to the constructor.
         */
        @Override
        public int getType()
        {
            return 1;
        }

        /**
         * Returns 0 only when bit 1 has been written as true; a bit never written reads as false
         * and yields 1.
         */
        public int getScaleMode()
        {
            return getFlagOrDefault(1, false) ? 0 : 1 ;
        }

        public void setScaleMode(int value)
        {
            // scalePercent is seeded only on the first write of the mode; once bit 1 is dirty,
            // later calls change the mode but leave scalePercent alone.
            if (!isFlagSet(1))
            {
                switch (value)
                {
                    case 0:
                        // Mode 0 fixes the stored value at 100000, which getScale reports as
                        // 1000.0.
                        scalePercent = 100000 ;
                        break ;
                    case 1:
                        // Mode 1 derives the value from the format's font size, rounded: size 12
                        // gives 12 * 120 + 0.5 = 1440.5, truncated to 1440.
                        scalePercent = (int)(getFormat().getSize() * 120.0 + 0.5) ;
                        break ;
                }
            }

            // Writing marks bit 1 dirty, which disables the seeding above from now on; any value
            // other than 0 is stored as mode 1.
            setFlagValue(1, value == 0) ;
        }

        /**
         * Divides the stored integer by 100 as a double, so 1440 becomes 14.4.
         */
        public double getScale()
        {
            return ((double)scalePercent / 100) ;
        }

        public int getSpacingMode()
        {
            return getFlagOrDefault(2, false) ? 0 : 1 ;
        }

        public void setSpacingMode(int value)
        {
            setFlagValue(2, (value == 0)) ;
        }

        /**
         * Like the other mode getters, an untouched bit 4 yields 1 and an explicit true yields 0.
         */
        public int getHidden()
        {
            return getFlagOrDefault(4, false) ? 0 : 1 ;
        }

        public void setHidden(int value)
        {
            setFlagValue(4, (value == 0)) ;
        }

        /**
         * Created on first request; copyFormatFrom relies on this when it rebuilds the list entry
         * by entry.
         */
        public TabStopList getTabStops()
        {
            if (tabStops == null)
            {
                tabStops = new TabStopList() ;
            }
            return tabStops ;
        }

        /**
         * Bits 8, 16, 32 and 64 back bold, italic, underline and strike-through, and each reads
         * false until its setter has run once.
         */
        boolean isBold()
        {
            return getFlagOrDefault(8, false) ;
        }

        void setBold(boolean value)
        {
            setFlagValue(8, value) ;
        }

        public boolean isItalic()
        {
            return getFlagOrDefault(16, false) ;
        }

        public void setItalic(boolean value)
        {
            setFlagValue(16, value) ;
        }

        public boolean isUnderline()
        {
            return getFlagOrDefault(32, false) ;
        }

        public void setUnderline(boolean value)
        {
            setFlagValue(32, value) ;
        }

        public boolean isStrikeThrough()
        {
            return getFlagOrDefault(64, false) ;
        }

        public void setStrikeThrough(boolean value)
        {
            setFlagValue(64, value) ;
        }

        int getLeftPadding()
        {
            return leftPadding ;
        }

        /**
         * Padding setters store the value in a separate field and mark their own dirty bit, 128
         * here, to record that it was set.
         */
        void setLeftPadding(int value)
        {
            leftPadding = value ;
            markDirty(128) ;
        }

        int getRightPadding()
        {
            return rightPadding ;
        }

        void setRightPadding(int value)
        {
            rightPadding = value ;
            markDirty(256) ;
        }

        int getTopPadding()
        {
            return topPadding ;
        }

        void setTopPadding(int value)
        {
            topPadding = value ;
            markDirty(8192) ;
        }

        /**
         * Level occupies bits 16 to 19, so it ranges 0 to 15; flags 0x00030000 gives 3.
         */
        int getLevel()
        {
            return flags >> 16 & 0xF ;
        }

        void setLevel(int value)
        {
            // The old field is cleared before the new value is OR-ed in; the value is shifted
            // without masking, so values above 15 also change bits 20 and up.
            flags &= 0xFFF0FFFF ;
            flags |= value << 16 ;
            markDirty(512) ;
        }

        /**
         * Stored code 0 reads as 2, 1 as 0, 2 as 1, and 3 and 4 as themselves; codes 5 to 15 fall
         * back to 2, the same as code 0.
         */
        public int getAlignment()
        {
            switch (flags >> 20 & 0xF)
            {
                case 0:
                    return 2 ;
                case 1:
                    return 0 ;
                case 2:
                    return 1 ;
                case 3:
                    return 3 ;
                case 4:
                    return 4 ;
            }
            return 2 ;
        }

        public void setAlignment(int value)
        {
            // Inverse of the getAlignment mapping, so a round trip returns the same value; any
            // other input is stored as code 0 and reads back as 2.
            switch (value)
            {
                case 2:
                    value = 0 ;
                    break ;
                case 0:
                    value = 1 ;
                    break ;
                case 1:
                    value = 2 ;
                    break ;
                case 3:
                    value = 3 ;
                    break ;
                case 4:
                    value = 4 ;
                    break ;
                default:
                    value = 0 ;
                    break ;
            }
            flags &= 0xFF0FFFFF ;
            flags |= value << 20 ;
            markDirty(1024) ;
        }

        /**
         * Bits 24 to 27 hold a code 0 to 4 that picks one of five public values; codes outside
         * that range read as 257, the same as code 0.
         */
        public int getVariant()
        {
            switch (flags >> 24 & 0xF)
            {
                case 0:
                    return 257 ;
                case 1:
                    return 1802 ;
                case 2:
                    return 259 ;
                case 3:
                    return 807 ;
                case 4:
                    return 1821 ;
            }
            return 257 ;
        }

        public void setVariant(int value)
        {
            // Translates the public value back to its code; unrecognised values are stored as code
            // 0 and so read back as 257.
            switch (value)
            {
                case 257:
                    value = 0 ;
                    break ;
                case 1802:
                    value = 1 ;
                    break ;
                case 259:
                    value = 2 ;
                    break ;
                case 807:
                    value = 3 ;
                    break ;
                case 1821:
                    value = 4 ;
                    break ;
                default:
                    value = 0 ;
                    break ;
            }
            flags &= 0xF0FFFFFF ;
            flags |= value << 24 ;
            markDirty(4096) ;
        }
 
        int getBottomPadding()
        {
            return bottomPadding ;
        }

        void setBottomPadding(int value)
        {
            bottomPadding = value ;
            markDirty(2048) ;
        }

        LoadContext context2 ;
        ChildNodes parentNodes;
        boolean enabled= true, locked=false;
        StyledValue fontProperties ;
        PropertiesHolder mathProperties ;
        int scalePercent ;
        int order;
        int index;
        TabStopList tabStops ;
        String label ;
        int flags;
        private int leftPadding ;
        private int rightPadding ;
        private int topPadding = 0 ;
        private int bottomPadding ;
        int dirtyFlags ;

        /**
         * Built lazily with this node as owner.
         */
        public StyledValue getFontProperties()
        {
            if (fontProperties == null)
            {
                fontProperties = new StyledValue(this) ;
            }
            return fontProperties ;
        }

        /**
         * Unlike getMathProperties, a holder created here is first filled from format when one
         * exists, so writes start from the inherited values.
         */
        PropertiesHolder getMathPropertiesForWrite()
        {
            if (mathProperties == null)
            {
                mathProperties = new PropertiesHolder(context2.getDocument(), this) ;
                if (format != null)
                {
                    mathProperties.copyProperties(format, null) ;
                }
            }
            return mathProperties ;
        }

        /**
         * Creates an empty holder without copying from format; whichever accessor runs first
         * creates the instance that both then return.
         */
        PropertiesHolder getMathProperties()
        {
            if (mathProperties == null)
            {
                mathProperties = new PropertiesHolder(context2.getDocument(), this) ;
            }
            return mathProperties ;
        }

        @Override
        void copyFormatFrom(TextNode textNode, CopyContext context)
        {
            super.copyFormatFrom(textNode, context);
            // The cast throws ClassCastException if the source is not the same class.
            MathProperties from = (MathProperties) textNode ;

            bottomPadding = from.bottomPadding ;
            // Properties are copied into this node's own holder rather than shared; a source
            // without a holder clears this node's holder.
            if (from.mathProperties != null)
            {
                getMathPropertiesForWrite().copyProperties(from.mathProperties, null) ;
            }
            else
                {
                mathProperties = null ;
            }
            topPadding = from.topPadding ;
            // dirtyFlags is copied along with flags, so options the source never set still read as
            // defaults here.
            dirtyFlags = from.dirtyFlags ;
            rightPadding = from.rightPadding ;
            scalePercent = from.scalePercent ;
            flags = from.flags ;
            leftPadding = from.leftPadding ;
            order = from.order ;
            index= from.index ;
            locked = from.locked ;
            // Tab stops are rebuilt into a fresh list so the two nodes never share one; an empty
            // or absent source list leaves tabStops null.
            tabStops = null;
            if (from.tabStops != null && from.tabStops.getCount() > 0)
            {
                Iterator enumerator2 = from.tabStops.iterator() ;
                while (enumerator2.hasNext())
                {
                    IntPair entry = (IntPair)enumerator2.next() ;
                    getTabStops().addEntry(entry.key, entry.value) ;
                }
            }
            label = from.label ;
            enabled = from.enabled ;
            // When the source has no font properties, this node's existing ones are left as they
            // were.
            if (from.fontProperties != null)
            {
                getFontProperties().copyFrom(from.fontProperties, context);
            }
        }

        /**
         * Tests dirtyFlags, not flags: it answers whether a bit was ever written, not what value
         * it holds.
         */
        boolean isFlagSet(int flag)
        {
            return (dirtyFlags & flag) != 0 ;
        }

        void markDirty(int value)
        {
            dirtyFlags |= value ;
        }

        /**
         * Reads the bit from flags only after it was written; with flags 8 but dirtyFlags 0,
         * isBold still returns false.
         */
        boolean getFlagOrDefault(int value, boolean defaultValue)
        {
            if (isFlagSet(value))
            {
                return ((flags & value) != 0) ;
            }
            return defaultValue ;
        }

        void setFlagValue(int value, boolean flag)
        {
            // Marks the bit dirty even when clearing it, so an explicit false is distinguishable
            // from never set.
            dirtyFlags |= value ;
            if (flag)
            {
                flags |= value ;
            }
            else
            {
                // XOR with all ones inverts value, so this clears exactly those bits and keeps the
                // rest.
                flags &= (value ^ 0xFFFFFFFF) ;//~value
            }
        }
    }
