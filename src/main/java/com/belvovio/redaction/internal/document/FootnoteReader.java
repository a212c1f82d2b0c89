/*
 * Reads the footnote and endnote parts of a document through the parser, creating a note for each
 * normal entry and a separator for each other entry, and later hands notes out by type and numeric
 * ID. Notes are grouped per ID in insertion-ordered maps, with a list per ID so duplicate IDs are
 * kept rather than overwritten. Both parts are loaded once in the constructor, footnotes first and
 * then endnotes. getFootnote returns a note that has no parent yet; when every note for an ID is
 * already placed, the recovery mode chooses between a clone and an exception.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class FootnoteReader {
    private DocumentParser parser;
    /**
     * A list is created only together with its first note, so no list in either map is empty.
     */
    private LinkedHashMap<Integer, ArrayList<Footnote>> endnotes = new LinkedHashMap();
    private LinkedHashMap<Integer, ArrayList<Footnote>> footnotes = new LinkedHashMap();
    /**
     * Attribute names read on each note element: index 0 is the type and index 1 the ID.
     */
    private static final NameTable2 NAMES = new NameTable2("type", "id");

    FootnoteReader(final DocumentParser parser0) throws Exception {
        this.parser = parser0;
        this.loadNotes(0);
        this.loadNotes(1);
    }

    /**
     * Note type 0 selects footnotes and 1 endnotes, and any other value throws; null comes back
     * when no note was read for the ID.
     */
    final Footnote getFootnote(final int noteType, final int id) {
        ArrayList notes;
        switch (noteType) {
            case 0: {
                notes = ObjectUtils.get(this.footnotes, id);
                break;
            }
            case 1: {
                notes = ObjectUtils.get(this.endnotes, id);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }

        if (notes == null) {
            return null;
        } else {
            Footnote lastFootnote = null;

            // the first note not yet inserted anywhere is handed out
            for (int i = 0; i < notes.size(); ++i) {
                Footnote footnote;
                if ((footnote = lastFootnote = (Footnote) notes.get(i)).getParentNode() == null) {
                    return footnote;
                }
            }

            this.parser.warn(1, 9, StringFormatter.format("There are several references to the footnote with ID {0}.", id));
            // Recovery mode 1 returns a deep copy of the last note for the ID, so a repeated
            // reference still gets content; every other mode turns the warning into an exception.
            switch (this.parser.getOptions().getRecoveryMode()) {
                case 1: {
                    return lastFootnote != null ? (Footnote) lastFootnote.deepClone(false) : null;
                }
                default: {
                    throw new IllegalStateException(StringFormatter.format("There are several references to the footnote with ID {0}.", id));
                }
            }
        }
    }

    private void loadNotes(final int noteType) throws Exception {
        String tag;
        LinkedHashMap notes;
        String elementTag;
        boolean isEndnote;
        switch (noteType) {
            case 0: {
                tag = this.parser.getNames().getFootnoteTag();
                elementTag = "footnote";
                notes = this.footnotes;
                isEndnote = false;
                break;
            }
            case 1: {
                tag = this.parser.getNames().getEndnoteTag();
                elementTag = "endnote";
                notes = this.endnotes;
                isEndnote = true;
                break;
            }
            default: {
                throw new IllegalStateException("Unknown footnote type.");
            }
        }

        XmlReader reader;
        // A document without this notes part leaves the map empty and returns without calling
        // finish.
        if ((reader = this.parser.openElement(tag)) == null) {
            return;
        }

        reader.moveToContent();
        // The root element's name bounds the loop, so reading stops once the reader leaves that
        // element.
        String notesTag = reader.getLocalName();

        while (reader.isAtElement(notesTag)) {
            if (StringFormatter.equals(reader.getLocalName(), elementTag)) {
                // An entry without a type attribute counts as a normal note.
                boolean isNormal = true;
                int notePos = 0;
                String noteId = null;

                while (reader.readAttribute()) {
                    switch (NAMES.indexOf(reader.getLocalName())) {
                        case 0: {
                            notePos = NoteNumbering.parse(reader.getValue(), isEndnote);
                            isNormal = "normal".equals(reader.getValue());
                            break;
                        }
                        case 1: {
                            noteId = reader.getValue();
                            break;
                        }
                        default: {
                            reader.warn(16777216, 9, StringFormatter.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName()));
                        }
                    }
                }

                // Entries with no ID or a blank ID are dropped without a warning.
                if (StringUtils.hasText(noteId)) {
                    if (isNormal) {
                        Footnote note = new Footnote(this.parser.getDocument(), noteType);
                        FootnoteFactory.getInstance();
                        this.parser.register(note);
                        // Entries that share an ID, for example two footnotes with ID 3, end up in
                        // one list in document order.
                        int id = ColorFormatter.parseInt(noteId);
                        if (notes.containsKey(id)) {
                            ListUtil.add((ArrayList) notes.get(id), note);
                        } else {
                            ArrayList ids;
                            ListUtil.add(ids = new ArrayList(), note);
                            notes.put(id, ids);
                        }
                    } else {
                        // non-normal entries are separators, numbered by their type
                        FootnoteSeparator separator = new FootnoteSeparator(this.parser.getDocument(), notePos);
                        FootnoteFactory.getInstance();
                        this.parser.register(separator);
                        this.parser.getDocument().getFootnoteSeparators().add(separator);
                    }
                }
            } else {
                // Elements other than the expected note element are skipped whole.
                reader.skipElement();
            }
        }

        this.parser.finish();
    }
}
