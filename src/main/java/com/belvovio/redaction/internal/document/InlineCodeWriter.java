package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/// <summary>
/// Handles an inline code formatting semantic addition to the plain text copy of the document.
/// </summary>
/// <remarks>
/// A delimiter that directly follows another delimiter is separated from it by a space.
/// </remarks>
final class InlineCodeWriter {
    /**
     * Initializes a new instance of <see cref="InlineCodeWriter" />.
     */
    InlineCodeWriter(LineBuffer2 buffer, InlineAccessor style) {
        mBuffer = buffer;
        // The starting style counts as the previous one, so the first updateStyle reports only a
        // real change.
        mWasInlineCode = style != null && CharUtils.read(style).getName().contains("InlineCode");
    }

    final void open() {
        ensureSeparator();
        mBuffer.getCurrentBuffer().insert(StringUtils.isNullOrEmpty(mBuffer.getCurrentBuffer())
                ? 0
                : mBuffer.getCurrentBuffer().length(), getDelimiter());
        mOpened = true;
    }

    final void close() {
        ensureSeparator();
        ObjectUtils.setEmbedding(mBuffer.getCurrentBuffer(), getDelimiter());
        // The pending transition is cleared so the same change is not acted on twice.
        mPendingState = 0;
        mOpened = false;
    }

    private LineBuffer2 mBuffer; // The buffer to which the plain-text version is written.

    private int mPendingState; // Inline code state of the next run.
    final int getState() {
        return mPendingState;
    }

    private boolean mOpened; // A flag indicating whether this class has open an inlineCode.
    final boolean isOpened() {
        return mOpened;
    }

    private String mDelimiter; // Inline code delimiter. Keeps track of how many backticks should be used.
    private boolean mWasInlineCode; // Indicates if the last style was inlineCode.

    final void updateStyle(InlineAccessor newStyle) {
        String styleName = newStyle != null
                ? CharUtils.read(newStyle).getName()
                : "";
        boolean isInlineCode = styleName.contains("InlineCode");
        // 0 means no change, 1 means entering inline code, and 2 means leaving it; the result is
        // compared against the previous run's style.
        mPendingState = mWasInlineCode == isInlineCode
                ? 0
                : isInlineCode
                ? 1
                : 2;
        // The delimiter is computed only on entry, so close writes the same backtick run that open
        // wrote.
        if (mPendingState == 1)
            computeDelimiter(styleName);

        mWasInlineCode = isInlineCode;
    }

    private void computeDelimiter(String newStyle) {
        // One backtick per occurrence of "InlineCode" in the style name, with a minimum of one; a
        // name containing it twice gives two backticks.
        int tickNumber = StringFormatter.equals(newStyle, "")
                ? 1
                : Math.max(TextMetrics.countOccurrences(newStyle, "InlineCode"), 1);
        mDelimiter = StringFormatter.repeat('`', tickNumber);
    }

    private String getDelimiter() {
        // A single backtick is used when no delimiter has been computed yet.
        return StringUtils.isNotNullOrEmpty(mDelimiter)
                ? mDelimiter
                : Character.toString('`');
    }

    private void ensureSeparator() {
        // When the buffer already ends in a backtick, a space is passed in first, so two
        // delimiters do not read as one longer backtick run.
        if (mBuffer.getCurrentBuffer().length() > 0 && mBuffer.getCurrentBuffer().charAt(mBuffer.getCurrentBuffer().length() - 1) == getDelimiter().charAt(0))
            ObjectUtils.setEmbedding(mBuffer.getCurrentBuffer(), " ");
    }
}
