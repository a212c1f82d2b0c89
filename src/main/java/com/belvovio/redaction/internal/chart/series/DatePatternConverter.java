/*
 * Translates a date/time pattern token by token in either direction between two letter sets. The
 * caller passes idx, the current character, and bi, the start of literal text not yet copied. Each
 * case flushes chars[bi..idx) to builder, then appends either the mapped letter or a
 * backslash-escaped copy of a letter with no counterpart. It records the token kind in
 * sta.tokenType and returns -(next index) - 1 to mark the token as consumed. hourSeen carries over
 * between calls on one instance, so the decision for a run of m in convertToSource depends on
 * tokens converted earlier.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.series.dotnet.system.PathUtils;

class DatePatternConverter extends PatternConverter {
    // Set by hour and second tokens; read when converting a run of 'm'.
    private boolean hourSeen = false;

    @Override
    public int convertFromSource(char[] chars, int idx, int len, int bi, StringBuilder builder, PatternState sta) {
        switch (chars[idx]) {
            case 'S':
            case 's':
            case 'Y':
            case 'y':
            case 'D':
            case 'd':
                // Pending literal text is copied first so it keeps its place before the token.
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }
                builder.append('\\');
                builder.append(chars[idx]);
                sta.tokenType = 48;
                // -idx - 2 equals -(idx + 1) - 1, since a one-character token ends at idx + 1; for
                // idx 4 this returns -6.
                bi = -idx - 2;
                break;
            case 'H':
            case 'h':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }
                builder.append('M');
                sta.tokenType = 18;
                bi = -idx - 2;
                break;
            case 'P':
            case 'p':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }
                builder.append('m');
                sta.tokenType = 26;
                bi = -idx - 2;
                break;
            case 'N':
            case 'n':
                if (bi < idx)
                    builder.append(chars, bi, idx - bi);
                builder.append('d');
                sta.tokenType = 19;
                bi = -idx - 2;
                break;
            case 'M':
            case 'm':
                if (bi < idx)
                    builder.append(chars, bi, idx - bi);
                builder.append('s');
                sta.tokenType = 27;
                bi = -idx - 2;
                break;
            case 'é':
                if (bi < idx)
                    builder.append(chars, bi, idx - bi);
                builder.append('y');
                sta.tokenType = 17;
                bi = -idx - 2;
                break;
            case 'ó':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('h');
                sta.tokenType = 25;
                bi = -idx - 2;
                break;
            // Characters not listed go to DatePatternHelper.handleOtherChar, whose result becomes
            // the returned bi.
            default:
                bi = DatePatternHelper.handleOtherChar(chars, idx, len, bi, builder);
        }

        return bi;
    }

    @Override
    public int convertToSource(char[] chars, int idx, int len, int bi, StringBuilder builder, PatternState sta) {
        switch (chars[idx]) {
            case 'S':
            case 's':
                hourSeen = true;
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('m');
                sta.tokenType = 27;
                bi = -idx - 2;
                break;
            case 'H':
            case 'h':
                hourSeen = true;
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('ó');
                sta.tokenType = 25;
                bi = -idx - 2;
                break;
            case 'Y':
            case 'y':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('é');
                sta.tokenType = 17;
                bi = -idx - 2;
                break;
            case 'D':
            case 'd':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('n');
                sta.tokenType = 19;
                bi = -idx - 2;
                break;
            case 'N':
            case 'n':
            case 'é':
            case 'ó':
            case 'p':
            case 'P':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                builder.append('\\');
                builder.append(chars[idx]);
                sta.tokenType = 48;
                bi = -idx - 2;
                break;
            case 'M':
            case 'm':
                if (bi < idx) {
                    builder.append(chars, bi, idx - bi);
                }

                // Measures the run of m or M starting at idx. (chars[ctx] | 32) folds M to m, so a
                // mixed-case run counts as one.
                int cp = idx, ctx;
                for (ctx = cp + 1; ctx < len && (chars[ctx] | 32) == 'm'; ctx++) {
                    ;
                }

                // A run longer than two becomes that many h characters without any lookahead; mmm
                // gives hhh.
                if ((ctx - cp) > 2) {
                    builder.append(PathUtils.repeat('h', (ctx - cp)));
                    sta.tokenType = 18;
                    bi = -ctx - 1;
                } else {
                    // 'h' by default; 'p' after an hour or second token, or when a second
                    // token follows before any date or hour token
                    char x = 'h';
                    sta.tokenType = 18;
                    if(!hourSeen){
                        // Looks ahead from the end of the run. The first s or S picks 'p', and the
                        // first d, h or y in either case stops the search with 'h'. All other
                        // characters, including further m, are passed over.
                        for (int pos = ctx; pos < len; pos++) {
                            switch (chars[pos]) {
                                case 'S':
                                case 's':
                                    x = 'p';
                                    sta.tokenType = 26;
                                    hourSeen = false;
                                    // Setting pos to len + 1 is the exit signal, because break
                                    // here only leaves the switch; the check below then leaves the
                                    // for loop.
                                    pos = len + 1;
                                    break;
                                case 'D':
                                case 'H':
                                case 'Y':
                                case 'd':
                                case 'h':
                                case 'y':
                                    pos = len + 1;
                                    break;
                            }

                            if (pos == len + 1) {
                                break;
                            }
                        }
                    }
                    else {
                        // An earlier hour or second token forces 'p' directly, and hourSeen is
                        // cleared so the next run of m starts undecided.
                        x = 'p';
                        sta.tokenType = 26;
                        hourSeen = false;
                    }

                    // A run of one or two emits the same count of letters. With no earlier hour,
                    // mm:ss gives pp while mm/dd gives hh.
                    builder.append(x);
                    if ((ctx - cp) > 1) {
                        builder.append(x);
                    }

                    // -ctx - 1 points past the whole run, so the caller skips every m in it.
                    bi = -ctx - 1;
                }

                break;
            default:
                bi = DatePatternHelper.handleOtherChar(chars, idx, len, bi, builder);
        }

        return bi;
    }
}
