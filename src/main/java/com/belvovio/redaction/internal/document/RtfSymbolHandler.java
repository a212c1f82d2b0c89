package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;

class RtfSymbolHandler extends RtfReaderBase {
    private int codePage;
    private Encoding charset;
    private static final NameTable2 controlWords =
            new NameTable2("\\u", "\\page", "\\column", "\\line", "\\tab",
                    "\\emdash", "\\endash", "\\emspace", "\\enspace",
                    "\\qmspace", "\\bullet", "\\lquote", "\\rquote",
                    "\\ldblquote", "\\rdblquote", "\\'", "\\~", "\\-", "\\_",
                    "\\\\", "\\{", "\\}", "\\:", "\\ltrmark", "\\rtlmark",
                    "\\zwbo", "\\zwnbo", "\\zwj", "\\zwnj", "\\|", "\\sectnum",
                    "\\chftn", "\\chatn", "\\chftnsep", "\\chftnsepc");

    RtfSymbolHandler(FontStream font) {
        super(font);
        setCodePage(1252);
    }

    final void setCodePage(int codePage) {
        if (codePage == 0) {
            codePage = 1252;
        }
        if (codePage != this.codePage) {
            charset = Encoding.forCodePage(codePage);
            this.codePage = codePage;
        }
    }

    @Override
    void processToken()  throws Exception{
        super.processToken();

        switch (super.getReader().getTokenType()) {
            case 1:
                handleControlWord();
                break;
            case 4:
                super.getReader().decodeText(charset);
                return;
            case 2:
            case 3:
                break;
        }
    }

    private void handleControlWord() throws Exception {
        switch (controlWords.indexOf(super.getReader().getName())) {
            case 0:
                super.getReader().appendChar((char)super.getReader().getParameter());
                break;
            case 1:
                emitChar('\f');
                break;
            case 2:
                emitChar('\u000e');
                break;
            case 3:
                emitChar('\u000b');
                break;
            case 4:
                emitChar('\t');
                break;
            case 5:
                emitChar('\u2014');
                break;
            case 6:
                emitChar('\u2013');
                break;
            case 7:
                emitChar('\u2003');
                break;
            case 8:
                emitChar('\u2002');
                break;
            case 9:
                emitChar('\u2005');
                break;
            case 10:
                emitChar('\u2022');
                break;
            case 11:
                emitChar('\u2018');
                break;
            case 12:
                emitChar('\u2019');
                break;
            case 13:
                emitChar('\u201c');
                break;
            case 14:
                emitChar('\u201d');
                break;
            case 15:
                break;
            case 16:
                emitChar('\u00a0');
                break;
            case 17:
                emitChar('\u001f');
                break;
            case 18:
                emitChar('\u001e');
                break;
            case 19:
                emitChar('\\');
                break;
            case 20:
                emitChar('{');
                break;
            case 21:
                emitChar('}');
                break;
            case 22:
                emitChar('\\');
                super.getReader().appendText(":");
                break;
            case 23:
                emitChar('\u200e');
                break;
            case 24:
                emitChar('\u200f');
                break;
            case 25:
                emitChar('\u200b');
                break;
            case 26:
                emitChar('\ufeff');
                break;
            case 27:
                emitChar('\u200d');
                break;
            case 28:
                emitChar('\u200c');
                break;
            case 29:
                emitChar('\\');
                break;
            case 30:
                emitChar('\f');
                break;
            case 31:
                emitChar('\u0002');
                break;
            case 32:
                emitChar('\u0005');
                break;
            case 33:
                emitChar('\u0003');
                break;
            case 34:
                emitChar('\u0004');
                break;
        }
    }

    private void emitChar(char ch) throws Exception{
        super.getReader().appendChar(ch);
    }
}
