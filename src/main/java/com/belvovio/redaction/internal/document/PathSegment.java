/*
 * Pairs a path command type with a repeat count and works out how many points the segment uses.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.core.ported.ms.System.StringFormatter;

/**
     * Represents segment of geometry path.
     */
final class PathSegment {
    private int type;
    private int count;

    /**
     * The default type -1 has no case in getPointsPerCommand, so calling getPointCount on such a
     * segment throws.
     */
    PathSegment() {
        this(-1, 0);
    }

    PathSegment(int type, int count) {
        this.type = type;
        this.count = count;
    }

    final int getType() {
        return this.type;
    }

    final int getCount() {
        return this.count;
    }
    
    @Override
    public final String toString() {
        return StringFormatter.format("PathType: {0}, Count: {1}", new Object[]{this.type, this.count});
    }

    /**
     * Worked values: type 1 with count 2 gives 0 + 3 * 2 = 6 points, while type 2 gives 1 point
     * whatever its count.
     */
    final int getPointCount() {
        return this.getLeadingPoints() + this.getPointsPerCommand() * this.count;
    }

    private int getLeadingPoints() {
        switch(this.type) {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Any type outside the listed cases throws IllegalStateException instead of returning zero.
     */
    final int getPointsPerCommand() {
        switch(this.type) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
            case 3:
            case 4:
                return 0;
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
                return 1;
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
                return 0;
            case 181:
            case 182:
                return 1;
            default:
                throw new IllegalStateException("Unrecognized command in geometry path.");
        }
    }
}
