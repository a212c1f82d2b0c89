/*
 * Gathers base pieces and text pieces for one ruby group, and records every piece in a
 * StateMonitor as well. setSuppressed switches which list addEntry fills. flush inserts a single
 * empty Run carrying the collected RubyInfo when both lists have entries; otherwise the
 * StateMonitor writes out its recorded text.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.TextInsertOptions;

final class RubyAlignHandler {
    private DocumentBuilder builder;
    private RubyInfo rubyProps;
    private StateMonitor textHandler;
    private boolean suppressed;
    private static final NameTable2 alignNames = new NameTable2(
            "left",
            "auto", "center", "line-edge", "right",
            "distribute-letter", "distribute-space"
    );

    RubyAlignHandler(DocumentBuilder builder, CssStyleSheet style, boolean processPunctuation) {
        this.builder = builder;
        textHandler = new StateMonitor(this.builder, processPunctuation, false);
        suppressed = false;
        rubyProps = new RubyInfo();

        int a = 0;
        // Maps the ruby-align keyword to an alignment code: left is 3; auto, center and line-edge
        // are 0; right is 4; distribute-letter is 1. distribute-space and any unknown value fall
        // to the default of 2.
        switch (alignNames.indexOf(style.getValue("ruby-align"))) {
            case 0:
                a = 3;
                break;
            case 1:
            case 2:
            case 3:
                a = 0;
                break;
            case 4:
                a = 4;
                break;
            case 5:
                a = 1;
                break;
            default:
                a = 2;
                break;
        }

        rubyProps.alignment = a;
    }

    final void flush() throws Exception {
        // Both lists must be non-empty; otherwise no ruby run is made and the recorded plain text
        // is flushed instead.
        if (rubyProps.getBaseParts().getCount() > 0 && rubyProps.getTextParts().getCount() > 0) {
            Run run = new Run(builder.getDocument(), "", builder.getCurrentRunFormat());
            run.getAttributes().setAttr(885, rubyProps);
            builder.insertNode(run);
        } else {
            textHandler.flushOutput();
        }
    }

    /**
     * While suppressed, the piece joins the text parts, otherwise the base parts. The size fields
     * take the latest piece's size, so the last entry of each kind wins.
     */
    final void addEntry(String text, TextFormatInfo layout, TextInsertOptions options, boolean isWordBreak) {
        if (suppressed) {
            RubyPart p = new RubyPart();
            p.text = text;
            p.revision = layout;
            rubyProps.getTextParts().add(p);

            rubyProps.textSize = layout.getSize();
        } else {
            RubyPart p = new RubyPart();
            p.text = text;
            p.revision = layout;
            rubyProps.getBaseParts().add(p);

            rubyProps.baseSize = layout.getSize();
            rubyProps.alignSize = layout.getSize();
        }

        textHandler.record(text, layout, options, isWordBreak, null);
    }

    final void setSuppressed(boolean value) {
        suppressed = value;
    }

    final boolean isEmpty() {
        return textHandler.isEmpty();
    }

    final boolean hasOutput() {
        return textHandler.hasOutput();
    }
}
