/*
 * Holds up to three comment items, for marker types 1, 2 and 3 (master, start, end), plus the
 * comment they belong to. createValue makes an item bound to this holder and fills the matching
 * slot; getMarkerType maps an item back to its slot by identity.
 */
package com.belvovio.redaction.internal.document;

final class ValueMarkers {
    private CommentItem masterValue;
    private CommentItem startValue;
    private CommentItem endValue;
    private Comment comment;

    final CommentItem createValue(int markerType) {
        CommentItem val = new CommentItem(this);
        // Each slot can be filled once; asking again for a filled slot, or for a type outside 1 to
        // 3, throws IllegalStateException and the new item is dropped.
        switch (markerType) {
            case 1: {
                if (this.masterValue != null) {
                    throw new IllegalStateException("Master value already initialized.");
                }
                this.masterValue = val;
                break;
            }
            case 2: {
                if (this.startValue != null) {
                    throw new IllegalStateException("Start value already initialized.");
                }
                this.startValue = val;
                break;
            }
            case 3: {
                if (this.endValue != null) {
                    throw new IllegalStateException("End value already initialized.");
                }
                this.endValue = val;
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected marker type.");
            }
        }
        return val;
    }

    final CommentItem getMasterValue() {
        return this.masterValue;
    }

    final CommentItem getStartValue() {
        return this.startValue;
    }

    final CommentItem getEndValue() {
        return this.endValue;
    }

    final Comment getComment() {
        return this.comment;
    }

    final void setComment(Comment comment) {
        this.comment = comment;
    }

    /**
     * Compares by reference and returns 0 for an item in no slot; as an empty slot holds null, a
     * null argument matches the first empty slot in master, start, end order.
     */
    final int getMarkerType(CommentItem value) {
        if (value == this.masterValue) {
            return 1;
        }
        if (value == this.startValue) {
            return 2;
        }
        if (value == this.endValue) {
            return 3;
        }
        return 0;
    }
}
