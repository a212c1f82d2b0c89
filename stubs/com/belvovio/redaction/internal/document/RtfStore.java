/*
 * Loading drops newline characters from run text, and drops a final paragraph whose runs are all
 * empty. buildTree puts every paragraph into one section body, numbering blocks from 0, and reads
 * each run's Font fields through StyleConstants. Save, copy, retainBlocks and append rebuild the
 * paragraph lists from the live tree, keeping only Run children and giving runs without a peer an
 * empty attribute set. Save accepts only format 30 and ends each paragraph with a newline.
 */
package com.belvovio.redaction.internal.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * .rtf through the JDK's RTF kit: its styled document's paragraphs and runs become the tree,
 * each run keeping its attributes; saving writes the tree back through the kit's RTF writer
 * (what the kit does not read, such as pictures and tables, is not kept).
 */
final class RtfStore extends DocumentStore {

    private List<List<Object[]>> paragraphs = new ArrayList<>();

    RtfStore(byte[] bytes) throws Exception {
        loadFormat = 30;
        DefaultStyledDocument styled = new DefaultStyledDocument();
        new RTFEditorKit().read(new ByteArrayInputStream(bytes), styled, 0);
        Element root = styled.getDefaultRootElement();
        for (int p = 0; p < root.getElementCount(); p++) {
            Element paragraph = root.getElement(p);
            List<Object[]> runs = new ArrayList<>();
            for (int r = 0; r < paragraph.getElementCount(); r++) {
                Element run = paragraph.getElement(r);
                String text = styled.getText(run.getStartOffset(), run.getEndOffset() - run.getStartOffset());
                runs.add(new Object[]{text.replace("\n", ""), run.getAttributes().copyAttributes()});
            }
            paragraphs.add(runs);
        }
        if (paragraphs.size() > 1 && paragraphs.get(paragraphs.size() - 1).stream().allMatch(r -> ((String) r[0]).isEmpty())) {
            paragraphs.remove(paragraphs.size() - 1);
        }
    }

    private RtfStore(List<List<Object[]>> paragraphs) {
        loadFormat = 30;
        this.paragraphs = paragraphs;
    }

    @Override
    void buildTree(Document document) {
        Section section = new Section(document);
        Body body = new Body(document);
        section.append(body);
        document.append(section);
        int block = 0;
        for (List<Object[]> runs : paragraphs) {
            Paragraph paragraph = new Paragraph(document);
            paragraph.block = block++;
            for (Object[] run : runs) {
                AttributeSet attributes = (AttributeSet) run[1];
                Font font = new Font();
                font.name = StyleConstants.getFontFamily(attributes);
                font.size = StyleConstants.getFontSize(attributes);
                font.bold = StyleConstants.isBold(attributes);
                font.italic = StyleConstants.isItalic(attributes);
                font.underline = StyleConstants.isUnderline(attributes) ? 1 : 0;
                font.strikeThrough = StyleConstants.isStrikeThrough(attributes);
                paragraph.append(new Run(document, (String) run[0], font, attributes));
            }
            body.append(paragraph);
        }
    }

    private static List<List<Object[]>> current(Document document) {
        List<List<Object[]>> current = new ArrayList<>();
        for (Node paragraph : document.getChildNodes(8, true)) {
            List<Object[]> runs = new ArrayList<>();
            for (Node run : ((Paragraph) paragraph).children) {
                if (run instanceof Run) {
                    runs.add(new Object[]{run.getText(), run.peer == null ? new SimpleAttributeSet() : run.peer});
                }
            }
            current.add(runs);
        }
        return current;
    }

    @Override
    Object copyPeer(Node node) {
        return node.peer;
    }

    @Override
    void save(Document document, OutputStream stream, SaveOptions options, int saveFormat) throws Exception {
        if (saveFormat != 30) {
            throw new IllegalArgumentException("document: an RTF document cannot be saved in " + saveFormatName(saveFormat));
        }
        DefaultStyledDocument styled = new DefaultStyledDocument();
        for (List<Object[]> runs : current(document)) {
            for (Object[] run : runs) {
                styled.insertString(styled.getLength(), (String) run[0], (AttributeSet) run[1]);
            }
            styled.insertString(styled.getLength(), "\n", null);
        }
        new RTFEditorKit().write(stream, styled, 0, styled.getLength());
    }

    @Override
    DocumentStore copy(Document document) {
        return new RtfStore(current(document));
    }

    @Override
    void retainBlocks(Document document, Set<Integer> blocks) {
        List<List<Object[]>> current = current(document);
        paragraphs = new ArrayList<>();
        for (int i = 0; i < current.size(); i++) {
            if (blocks.contains(i)) {
                paragraphs.add(current.get(i));
            }
        }
    }

    @Override
    void append(Document document, Document source) {
        List<List<Object[]>> current = current(document);
        current.addAll(current(source));
        paragraphs = current;
    }
}
