/*
 * Converts parsed Markdown nodes into a word-processing document through a DocumentBuilder. Each
 * node gets enterNode when it opens and exitNode when it closes, with text passed to writeText in
 * between; the depth counters rely on these calls pairing up. Nested inline formatting such as
 * bold and italic is kept as per-kind depth counters, so it switches off only when the outermost
 * span closes. Raw HTML is handled in one of two ways: a known inline tag is mapped onto builder
 * formatting, and anything else is buffered in htmlBuffer while block tags are open, then inserted
 * as HTML once no tags remain open. Paragraph styles come from each node's ancestor chain and are
 * cached by a combined hash; numbered lists share one List per number format, while bullet lists
 * get a new List each time. While a footnote is open, output is redirected into the footnote body,
 * and formatting is saved on entry and restored on exit.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.CounterMap;
import com.belvovio.redaction.internal.chart.axis.internal.ImageLinkEncoder;
import com.belvovio.redaction.internal.chart.axis.internal.IndexMap;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectStack;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.awt.Color;

/**
 * All state lives in the instance and changes on every call, so one instance follows one traversal
 * of one document.
 */
final class MarkdownDocumentWriter {
  /**
   * These two fields are updated only at the end of enterNode and exitNode, so during a call they
   * still refer to the previously entered or exited node.
   */
  private ParseNode lastStartNode;
  private ParseNode lastEndNode;
  private DocumentBuilder builder;
  /**
   * Keyed by number format code and created lazily by getListCache, so numbered lists with the
   * same format share one List.
   */
  private IndexMap<List> listCache;
  /**
   * Keyed by the ancestor-chain hash built in combineHash; findMatchingStyle also scans its
   * values.
   */
  private IndexMap<Style> styleCache = new IndexMap<Style>();
  /**
   * Counts how often each base style name has been handed out, so later quote or list styles get
   * numbered names.
   */
  private CounterMap styleNameCounts = new CounterMap(3);
  /**
   * A formatting kind stays on while its counter is above zero, and both Markdown emphasis and
   * HTML tags feed the same counters.
   */
  private int boldDepth;
  private int italicDepth;
  private int strikeDepth;
  private int underlineDepth;
  private int superscriptDepth;
  private int subscriptDepth;
  /**
   * Non-null from entering a footnote node (type 11) until it exits; while set, paragraph breaks
   * are suppressed and block content is moved into the footnote.
   */
  private Footnote pendingFootnote;
  /**
   * Only one level is saved, so a second pushFormatting before popFormatting overwrites the first
   * snapshot.
   */
  private int savedBoldDepth;
  private int savedItalicDepth;
  private int savedStrikeDepth;
  private int savedUnderlineDepth;
  private int savedSuperscriptDepth;
  private int savedSubscriptDepth;
  /**
   * Holds raw HTML while block tags are open; it is flushed by exitNode when the open-tag count
   * returns to zero, or at the root node's exit.
   */
  private StringBuilder htmlBuffer = new StringBuilder();
  /**
   * Per tag name count of open block-level HTML tags; getOpenTagCount sums it.
   */
  private CounterMap openTagCounts = new CounterMap();
  /**
   * The top of each stack is the List used by applyListParagraph for the innermost open list of
   * that kind.
   */
  private ObjectStack<List> bulletLists = new ObjectStack<List>();
  private ObjectStack<List> numberedLists = new ObjectStack<List>();
  // The position of each tag in this table is the case value used by the tag switches below.
  private static final NameTable2 htmlTags = new NameTable2("tr", "table", "td", "p", "h1", "h2", "h3", "h4", "h5", "h6", "i", "sup", "sub", "strong", "b", "u", "strike", "del", "s", "br", "code");

  /**
   * Sets the document defaults: line spacing 160, default font Calibri at size 22, and two font
   * attributes stripped from the Normal style. Bold, italic and strike start off.
   */
  MarkdownDocumentWriter(Document document) {
    this.builder = new DocumentBuilder(document);
    this.builder.setBold(false);
    this.builder.setItalic(false);
    this.builder.getFont().setStrikeThrough(false);
    PropertyBag props;
    (props = document.getStyles().getDefaultParagraphProps()).setLineSpacing(160);
    RevisionCollection font;
    (font = document.getStyles().getDefaultFontAttrs()).setName("Calibri");
    font.setSize(22);
    font.setSizeBi(22);
    Style style;
    (style = this.builder.getDocument().getStyles().getStyle("Normal", true)).getFontAttrs().remove(190);
    style.getFontAttrs().remove(350);
  }

  /**
   * Dispatches on the node's type code. lastStartNode is assigned only after the switch, so
   * tryStartInlineTag can still style the paragraph of the previously entered node.
   */
  final void enterNode(ParseNode node) {
    switch(node.getType()) {
      case 2:
        this.builder.setBold(true);
        // Counting nesting lets an inner bold span close without turning off the outer one.
        ++this.boldDepth;
        break;
      case 3:
        this.builder.setItalic(true);
        ++this.italicDepth;
        break;
      case 4: {
        // The style name depends on the backtick count; for example, two ticks give "InlineCode.2"
        // and one tick gives "InlineCode". Code formatting is re-applied each time the style is
        // fetched.
        Style style = this.getOrAddStyle(getInlineCodeStyleName((InlineCodeNode)node), 2);
        this.builder.getFont().setStyle(style);
        applyCodeStyle(style);
        break;
      }
      case 5:
        this.builder.getFont().setStrikeThrough(true);
        ++this.strikeDepth;
        break;
      case 6:
        this.builder.getFont().setUnderline(1);
        ++this.underlineDepth;
        break;
      case 7:
        this.builder.getFont().setStyle(this.builder.getDocument().getStyles().getByIdentifier(85, true));
        break;
      case 9: {
        DefaultStyleHandler link;
        // A hyperlink is started only when there is a target, and exitNode checks the same
        // condition, so startLink and endLink stay paired.
        if ((link = ((LinkNode)node).getLinkTarget()) != null) {
          this.builder.getFont().setStyle(this.builder.getDocument().getStyles().getByIdentifier(85, true));
          ImageInline image = new ImageInline(ImageLinkEncoder.getAddress(link.getUri()), ImageLinkEncoder.getSubAddress(link.getUri()), link.getTitle(), "", ((LinkNode)node).isImage(), false);
          this.builder.startLink(image);
        }
        break;
      }
      case 11:
        // The surrounding formatting is saved and then cleared, so footnote text does not inherit
        // bold or italic from the reference point; exitNode restores it.
        this.pendingFootnote = this.builder.insertFootnote(0, "", null);
        this.pushFormatting();
        this.clearFormatting();
        break;
      case 14:
      case 15:
      case 16:
      case 17:
      case 24:
      case 25:
        // For these block types inside an open footnote, the builder is moved into a footnote
        // paragraph before any content is written.
        if (this.pendingFootnote != null) {
          this.moveIntoFootnote();
        }
        break;
      case 18:
        // When a type 18 block directly under the root follows a just-exited type 18 block, a
        // paragraph break is written and the style reset to Normal, so the two blocks land in
        // separate paragraphs.
        if (node.getParent().getType() == 0 && this.lastEndNode != null && this.lastEndNode.getType() == 18) {
          this.builder.writeln();
          this.builder.getParagraphFormat().setStyle(this.getOrAddStyle("Normal", 1));
        }
        break;
      case 19: {
        Cell cell;
        PropertyBag props;
        (props = (cell = this.builder.insertCell()).getFirstParagraph().getProps()).setAlignment(((CellNode)node).getAlignment());
        props.remove(1120);
        props.remove(1110);
        break;
      }
      case 21:
        // A paragraph break is written first when the last exited node was a table or a
        // newline-suppressing HTML node.
        if (isBlockBreak(this.lastEndNode)) {
          this.builder.writeln();
        }

        this.builder.getParagraphFormat().setStyle(this.getOrAddStyle("Normal", 1));
        break;
      case 26: {
        OrderedListNode olist;
        // Only the item that starts a list pushes a List. exitNode pops it at the item that ends
        // the list, so nested lists form a stack.
        if ((olist = (OrderedListNode)node).isStartOfList()) {
          List list = this.getOrCreateList(olist.getNumberFormatCode());
          this.numberedLists.push(list);
        }
        break;
      }
      case 27: {
        BulletListNode blist;
        if ((blist = (BulletListNode)node).isStartOfList()) {
          List list = this.createBulletList(blist);
          this.bulletLists.push(list);
        }
        break;
      }
      case 29: {
        HtmlNode html = (HtmlNode)node;
        // Inline handling is tried only when no block tags are open. Block tags are counted on
        // their start tag and buffered verbatim, and any other unmatched HTML is written as
        // literal text with a private-use character replaced by a space.
        if (this.hasOpenTags() || !this.tryStartInlineTag(html)) {
          String tagName = html.getTagName();
          if (TextMetrics.htmlBlockTags.contains(tagName)) {
            if (!html.isEndTag()) {
              this.adjustTagDepth(tagName, 1);
            }

            ObjectUtils.append(this.htmlBuffer, html.getText());
          } else {
            String s = StringFormatter.replace(html.getText(), '\ue00b', ' ');
            this.builder.write(s);
          }
        }
        break;
      }
      default:
        break;
    }

    this.lastStartNode = node;
  }

  /**
   * Mirrors enterNode for closing nodes and records the node as lastEndNode afterwards.
   */
  final void exitNode(ParseNode node) throws Exception {
    switch(node.getType()) {
      case 0: {
        // Any HTML still buffered when the root closes is flushed here, so none is lost.
        if (this.htmlBuffer.length() > 0) {
          this.builder.insertHtml(this.htmlBuffer.toString());
          this.htmlBuffer.setLength(0);
        }

        Paragraph paragraph;
        Node previousSibling;
        // Removes a trailing empty body paragraph when the node before it has node type 8.
        if ((paragraph = ObjectUtils.tryCast(this.builder.getDocument().getLastSection().getBody().getLastChild(), Paragraph.class)) != null && !paragraph.hasChildNodes() && (previousSibling = paragraph.getPreviousSibling()) != null && previousSibling.getNodeType() == 8) {
          paragraph.remove();
        }
        break;
      }
      case 2:
        --this.boldDepth;
        this.builder.setBold(this.boldDepth > 0);
        break;
      case 3:
        --this.italicDepth;
        this.builder.setItalic(this.italicDepth > 0);
        break;
      case 4:
      case 7:
        // Types 4 and 7 both restore the character style with identifier 65, which undoes the
        // style set on entry.
        this.builder.getFont().setStyle(this.builder.getDocument().getStyles().getByIdentifier(65, true));
        break;
      case 5:
        --this.strikeDepth;
        this.builder.getFont().setStrikeThrough(this.strikeDepth > 0);
        break;
      case 6:
        --this.underlineDepth;
        // Underline is not counted on and off like bold; it is switched off only when the
        // outermost underline closes.
        if (this.underlineDepth == 0) {
          this.builder.getFont().setUnderline(0);
        }
        break;
      case 9:
        if (((LinkNode)node).getLinkTarget() != null) {
          this.builder.endLink();
          this.builder.getFont().setStyle(this.builder.getDocument().getStyles().getByIdentifier(65, true));
        }
        break;
      case 11:
        // The builder returns to the paragraph holding the footnote reference. This needs the
        // matching enterNode for type 11 to have run, otherwise pendingFootnote is null here.
        this.builder.moveTo(this.pendingFootnote.getParentParagraph());
        this.pendingFootnote = null;
        this.popFormatting();
        break;
      case 14:
      case 15:
      case 16:
      case 17:
      case 24:
      case 25: {
        HtmlNode html;
        // The paragraph is not restyled when the last started node was self-closing HTML, whose
        // exit already styled it, or when nothing has been started yet.
        if (this.lastStartNode != null && ((html = ObjectUtils.tryCast(this.lastStartNode, HtmlNode.class)) == null || !html.isSelfClosing())) {
          this.applyCurrentStyle(node);
        }

        this.applyListParagraph(node);
        this.breakLineUnlessFootnote();
        break;
      }
      case 18:
        this.builder.getParagraphFormat().setStyle(this.getOrAddStyle("Normal", 1));
        break;
      case 20: {
        RowNode row;
        // The cast relies on findChild((byte)21) returning the row's table.
        TableNode table = (TableNode)(row = (RowNode)node).findChild((byte)21);

        // Pad short rows with empty cells up to the table's column count.
        for(int count = row.getCount(); count < table.getColumnsCount(); ++count) {
          Cell cell;
          (cell = this.builder.insertCell()).getFirstParagraph().getProps().setAlignment(((CellNode)table.getCells().get(count)).getAlignment());
        }

        this.builder.endRow();
        break;
      }
      case 21: {
        this.builder.endTable();
        PropertyBag props;
        (props = this.builder.getCurrentParagraph().getProps()).remove(1120);
        props.remove(1110);
        break;
      }
      case 26: {
        ListItemNode listItem;
        // At the last item, the list is popped and the next paragraph loses its list attributes,
        // so following text is not numbered.
        if ((listItem = (ListItemNode)node).isEndOfList()) {
          this.numberedLists.pop();
          PropertyBag props = this.builder.getCurrentParagraph().getProps();
          this.applyListParagraphProperties(props);
          props.remove(1160);
        }
        break;
      }
      case 27: {
        ListItemNode listItem;
        if ((listItem = (ListItemNode)node).isEndOfList()) {
          this.bulletLists.pop();
          PropertyBag props = this.builder.getCurrentParagraph().getProps();
          this.applyListParagraphProperties(props);
          props.remove(1160);
        }
        break;
      }
      case 29: {
        HtmlNode html = (HtmlNode)node;
        // While block tags are open, the end tag's text joins the buffer; otherwise it is treated
        // as an inline tag or written literally.
        if (this.hasOpenTags()) {
          ObjectUtils.append(this.htmlBuffer, html.getText());
        } else if (!this.tryEndInlineTag(html)) {
          this.builder.write(html.getText());
        }

        String tagName = html.getTagName();
        this.adjustTagDepth(tagName, -1);
        // Once every block tag has closed, the buffer is inserted as HTML between pushFormatting
        // and popFormatting, so the inserted markup leaves the running font and paragraph state
        // unchanged.
        if (this.getOpenTagCount() == 0 && this.htmlBuffer.length() > 0) {
          this.pushFormatting();
          this.builder.insertHtml(this.htmlBuffer.toString(), 2);
          this.htmlBuffer.setLength(0);
          this.popFormatting();
        }
        break;
      }
      default:
        break;
    }

    this.lastEndNode = node;
  }

  /**
   * Acts only when a "List" style exists and shares the paragraph's identifier. With no base
   * style, the style attribute (1000) is set to 0; otherwise the paragraph takes the base style's
   * identifier. When the base is "Quote", its left border gap is set to half the list level's left
   * indent divided by 20, capped at 31; for example, an indent of 720 gives 18, and an indent of
   * 2000 gives 50, which is capped to 31. In all cases the list id and level are removed.
   */
  private void applyListParagraphProperties(PropertyBag props) {
    Style style;
    if ((style = this.builder.getDocument().getStyles().getStyle("List", false)) != null && style.getIdentifier() == props.getIdentifier()) {
      Style style1;
      if ((style1 = style.getBaseStyle()) == null) {
        props.set(1000, 0);
      } else {
        if (StringFormatter.equalsWithComparison(style1.getName(), "Quote", StringComparison.ORDINAL)) {
          int i = 0;
          List listByListId;
          if ((listByListId = this.builder.getDocument().getLists().getListByListId(props.getListId())) != null) {
            ListLevel level;
            i = (level = (ListLevel)listByListId.getListLevels().get(props.getListLevel())).getProps().getLeftIndent();
          }

          Border border;
          Border border1 = border = style1.getProps().getBorders().getLeft();
          int i1 = i;
          border1.setDistanceFromText(Math.min((double)i / 20.0 / 2.0, 31.0));
          props.set(1360, border);
        }

        props.set(1000, style1.getIdentifier());
      }
    }

    props.remove(1120);
    props.remove(1110);
  }

  /**
   * Filtering applies only when block tags are open and the last started node was HTML. After tr
   * or table, whitespace-only text is dropped. After td, text is buffered on a cell transition,
   * and otherwise whitespace-only text is dropped. After any other tag, text goes to the buffer.
   * Non-blank text after tr, table or td, and all text when no tags are open, is written straight
   * to the builder.
   */
  final void writeText(String s) {
    HtmlNode html = ObjectUtils.tryCast(this.lastStartNode, HtmlNode.class);
    if (this.hasOpenTags() && html != null) {
      switch(htmlTags.indexOf(html.getTagName())) {
        case 0:
        case 1:
          if (StringFormatter.isNullOrEmpty(s) || StringFormatter.trim(s).length() <= 0) {
            return;
          }
          break;
        case 2:
          if (this.isCellTransition()) {
            ObjectUtils.append(this.htmlBuffer, s);
            return;
          }

          if (StringFormatter.isNullOrEmpty(s) || StringFormatter.trim(s).length() <= 0) {
            return;
          }
          break;
        default:
          ObjectUtils.append(this.htmlBuffer, s);
          return;
      }
    }

    this.builder.write(s);
  }

  /**
   * The switch index is the tag's position in htmlTags, and an unknown tag yields the default
   * branch. Returning false hands the node back to enterNode's block or literal handling, which
   * happens for tr, table, td and any unknown tag.
   */
  private boolean tryStartInlineTag(HtmlNode html) {
    switch(htmlTags.indexOf(html.getTagName())) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9: {
        HtmlNode other;
        // For p and h1 to h6 that are not first children, the preceding paragraph is first styled
        // from lastStartNode and closed. The break is skipped when the previous node ended as
        // self-closing HTML or started as a block-start HTML node.
        if (!html.isFirstChild() && ((other = ObjectUtils.tryCast(this.lastEndNode, HtmlNode.class)) == null || !other.isSelfClosing())) {
          this.applyCurrentStyle(this.lastStartNode);
          if (this.lastStartNode.getType() != 29 || !((HtmlNode)this.lastStartNode).isBlockStart()) {
            this.breakLineUnlessFootnote();
          }
        }

        this.applyCurrentStyle(html);
        break;
      }
      case 10:
        // These tags share the depth counters with Markdown emphasis, so for example <b> inside **
        // stays bold until both have closed.
        this.builder.setItalic(true);
        ++this.italicDepth;
        break;
      case 11:
        this.builder.getFont().setSuperscript(true);
        ++this.superscriptDepth;
        break;
      case 12:
        this.builder.getFont().setSubscript(true);
        ++this.subscriptDepth;
        break;
      case 13:
      case 14:
        this.builder.setBold(true);
        ++this.boldDepth;
        break;
      case 15:
        this.builder.getFont().setUnderline(1);
        ++this.underlineDepth;
        break;
      case 16:
      case 17:
      case 18:
        this.builder.getFont().setStrikeThrough(true);
        ++this.strikeDepth;
        break;
      case 19:
        this.applyCurrentStyle(html);
        this.breakLineUnlessFootnote();
        break;
      case 20: {
        // Unlike Markdown inline code, the HTML code tag always uses the plain "InlineCode" style,
        // with no tick suffix.
        Style style = this.getOrAddStyle("InlineCode", 2);
        this.builder.getFont().setStyle(style);
        applyCodeStyle(style);
        break;
      }
      default:
        return false;
    }

    return true;
  }

  /**
   * Undoes tryStartInlineTag for the same tag indexes. Block tags break the line only when they
   * are not the last child, which leaves the final break to the enclosing block's exit.
   */
  private boolean tryEndInlineTag(HtmlNode html) {
    switch(htmlTags.indexOf(html.getTagName())) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        if (!html.isLastChild()) {
          this.breakLineUnlessFootnote();
        }
        break;
      case 10:
        --this.italicDepth;
        this.builder.setItalic(this.italicDepth > 0);
        break;
      case 11:
        --this.superscriptDepth;
        this.builder.getFont().setSuperscript(this.superscriptDepth > 0);
        break;
      case 12:
        --this.subscriptDepth;
        this.builder.getFont().setSubscript(this.subscriptDepth > 0);
        break;
      case 13:
      case 14:
        --this.boldDepth;
        this.builder.setBold(this.boldDepth > 0);
        break;
      case 15:
        --this.underlineDepth;
        if (this.underlineDepth == 0) {
          this.builder.getFont().setUnderline(0);
        }
        break;
      case 16:
      case 17:
      case 18:
        --this.strikeDepth;
        this.builder.getFont().setStrikeThrough(this.strikeDepth > 0);
        break;
      case 19:
        this.applyCurrentStyle(html);
        this.breakLineUnlessFootnote();
        break;
      case 20:
        this.builder.getFont().setStyle(this.builder.getDocument().getStyles().getByIdentifier(65, true));
        break;
      default:
        return false;
    }

    return true;
  }

  private void applyCurrentStyle(ParseNode node) {
    Style style = this.resolveStyle(node);
    // Attribute 1000 holds the paragraph's style identifier, the same attribute
    // applyListParagraphProperties rewrites.
    this.builder.getCurrentParagraph().getProps().set(1000, style.getIdentifier());
  }

  /**
   * Does nothing outside lists. Otherwise it finds the enclosing list item (type 27 or 26) and
   * takes the top List of the matching stack. The item's first paragraph or heading gets the list
   * id and level, so it carries the number or bullet. Later blocks in the same item get no
   * numbering but copy attribute 1160 from the list level.
   */
  private void applyListParagraph(ParseNode node) {
    ObjectStack<List> bullets;
    ObjectStack<List> numbered;
    if ((bullets = this.bulletLists).size() != 0 || (numbered = this.numberedLists).size() != 0) {
      PropertyBag props = this.builder.getCurrentParagraph().getProps();
      ListItemNode listItem;
      List list = (listItem = (ListItemNode)node.findChildMatching((byte)27, (byte)26)).getType() == 27 ? (List)this.bulletLists.peek() : (List)this.numberedLists.peek();
      int level = listItem.getLevel();
      if (listItem.findFirstOf((byte)14, (byte)16, (byte)17) == node) {
        props.set(1120, list.getListId());
        props.set(1110, level);
        props.remove(1160);
      } else {
        this.applyListParagraphProperties(props);
        ListLevel level1;
        if ((level1 = (ListLevel)list.getListLevels().get(level)) != null) {
          props.set(1160, level1.getProps().get(1160));
        }

      }
    }
  }

  /**
   * Inside a footnote no paragraph breaks are written, so all footnote content stays in its
   * paragraph.
   */
  private void breakLineUnlessFootnote() {
    if (this.pendingFootnote == null) {
      this.builder.writeln();
    }
  }

  // Walks from the node up to the document root, reusing cached styles keyed by the chain hash.
  private Style resolveStyle(ParseNode node) {
    Style style = null;
    ParseNode prev = null;
    int i = 0;
    boolean isLockSpan = false;

    for(ParseNode current = node; current != null && current.getType() != 0; current = current.getParent()) {
      Style style1 = style;
      i = combineHash(current, i);
      if ((style = (Style)this.styleCache.get(i)) == null) {
        switch(current.getType()) {
          case 14:
            // A lock makes this level reuse the style from below instead of creating or finding
            // one; the flag is cleared right after use.
            if (isInlineSpan(prev)) {
              isLockSpan = true;
            }
            break;
          case 17:
            HeadingSpec spec;
            (spec = new HeadingSpec()).setLevel(((HeadingNode)current).getLevel());
            style1 = this.resolveStyle((ParseNode)spec);
            break;
          case 26:
          case 27:
            if (prev != null && (prev.getRank() == 2 || !prev.isFirstChild())) {
              isLockSpan = true;
            }
            break;
          case 29:
            // This checks the self-closing flag of the starting node, not of the current ancestor.
            if (isInlineSpan(prev) && ((HtmlNode)node).isSelfClosing()) {
              isLockSpan = true;
            }
        }

        if (isLockSpan) {
          style = style1;
          isLockSpan = false;
        } else if ((style = this.findBlockStyle(current, style1)) == null) {
          style = this.createCachedStyle(current, style1, i);
        }
      }

      prev = current;
    }

    return style;
  }

  private static boolean isInlineSpan(ParseNode node) {
    if (node == null) {
      return false;
    } else if (node.getType() == 14) {
      return true;
    } else {
      return node.getType() == 29 && ((HtmlNode)node).isSelfClosing();
    }
  }

  /**
   * Tells enterNode to write a paragraph break before a new table.
   */
  private static boolean isBlockBreak(ParseNode node) {
    if (node == null) {
      return false;
    } else if (node.getType() == 21) {
      return true;
    } else {
      return node.getType() == 29 && ((HtmlNode)node).isNewlineSuppressed();
    }
  }

  private Style createCachedStyle(ParseNode node, Style style, int i) {
    Style style1;
    // A base style is set only when the fetched style's getStyleIdentifier is non-zero and a lower
    // style exists. Because getOrAddStyle reuses styles by name, one "Normal" style can be cached
    // under many hashes.
    if ((style1 = this.getOrAddStyle(getStyleName(node), 1)).getStyleIdentifier() != 0 && style != null) {
      style1.setBaseStyleIdentifier(style.getIdentifier());
    }

    this.applyNodeStyle(style1, node);
    this.styleCache.set(i, style1);
    return style1;
  }

  /**
   * Example: type 15 is folded to 14, so both share keys; headings mix in their level, fenced code
   * the hash of its info string, list items their start, format code and level, and HTML its
   * heading level. The int arithmetic wraps silently.
   */
  private static int combineHash(ParseNode node, int hash) {
    int i1;
    switch(node.getType()) {
      case 15:
        i1 = 14;
        break;
      case 16:
      case 17:
        i1 = (node.getType()) * 397 ^ ((HeadingNode)node).getLevel();
        break;
      case 25:
        i1 = (node.getType()) * 397 ^ ((FencedCodeNode)node).getInfo().hashCode();
        break;
      case 26:
      case 27:
        ListItemNode listItem = (ListItemNode)node;
        int i2;
        int i3;
        i1 = (i3 = (i2 = (node.getType()) * 397 ^ listItem.getStartAt()) * 397 ^ listItem.getNumberFormatCode()) * 397 ^ listItem.getLevel();
        break;
      case 29:
        i1 = (node.getType()) * 397 ^ ((HtmlNode)node).getHeadingLevel();
        break;
      default:
        i1 = node.getType();
    }

    return hash * 397 ^ i1;
  }

  /**
   * Looks the style up by name and adds it only if absent. Callers pass 1 for block styles and 2
   * for inline code styles.
   */
  private Style getOrAddStyle(String s, int i) {
    Style style;
    if ((style = this.builder.getDocument().getStyles().getStyle(s, true)) == null) {
      style = this.builder.getDocument().getStyles().add(i, s);
    }

    return style;
  }

  /**
   * Example: a type 16 heading of level 2 becomes "Heading 2", a type 17 heading of level 1
   * becomes "SetextHeading1", and fenced code with info "java" becomes "FencedCode.java" (or just
   * "FencedCode" when the info is empty). HTML with heading level -1 maps to "Normal".
   */
  private String getStyleName(ParseNode node) {
    String s;
    switch(node.getType()) {
      case 16:
        s = StringFormatter.format("{0} {1}", "Heading", ((HeadingNode)node).getLevel());
        break;
      case 17:
        s = StringFormatter.format("{0}{1}", "SetextHeading", ((HeadingNode)node).getLevel());
        break;
      case 18:
      case 22:
      case 26:
      case 27:
        s = this.nextBlockStyleName(node);
        break;
      case 24:
        s = "IndentedCode";
        break;
      case 25:
        String s1 = ((FencedCodeNode)node).getInfo();
        s = StringFormatter.format("{0}{1}{2}", "FencedCode", s1.length() > 0 ? "." : "", s1);
        break;
      case 29:
        int headingLevel;
        s = (headingLevel = ((HtmlNode)node).getHeadingLevel()) == -1 ? "Normal" : StringFormatter.format("{0} {1}", "Heading", headingLevel);
        break;
      default:
        s = "Normal";
    }

    return s;
  }

  /**
   * The first quote style is named "Quote" and its count set to 1; the next is "Quote1" (count 2),
   * then "Quote2". Any type other than 18, 22, 26 or 27 throws.
   */
  private String nextBlockStyleName(ParseNode node) {
    String s;
    switch(node.getType()) {
      case 18:
        s = "Quote";
        break;
      case 22:
        s = "Footnote Text";
        break;
      case 26:
      case 27:
        s = "List";
        break;
      default:
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + StringFormatter.format("Unexpected block type: {0}", node.getType()));
    }

    int count;
    String s1;
    if (CounterMap.isMissing(count = this.styleNameCounts.get(s))) {
      s1 = s;
      count = 1;
    } else {
      s1 = StringFormatter.format("{0}{1}", s, count);
      ++count;
    }

    this.styleNameCounts.set(s, count);
    return s1;
  }

  /**
   * Only quotes and list items try to reuse an already cached style; null sends resolveStyle on to
   * create a new one.
   */
  private Style findBlockStyle(ParseNode node, Style style) {
    int i = -1;
    String s;
    switch(node.getType()) {
      case 18:
        s = "Quote";
        break;
      case 26:
      case 27:
        s = "List";
        i = (int) ((ListItemNode)node).getLevel();
        break;
      default:
        return null;
    }

    return this.findMatchingStyle(node, style, s, i);
  }

  /**
   * Matches cached styles with exactly this name and the same base style object. A non-list
   * request (i == -1) takes a style without list info. A list request needs list info and either
   * an equal level attribute (1110) or a numbered item (type 26), and the list must also pass
   * isListLevelMatch.
   */
  private Style findMatchingStyle(ParseNode node, Style style, String s, int i) {
    StringUtils.ensureNotNull(s);
    for (Style style1 : this.styleCache.values()) {
      Style style2;
      if (StringFormatter.equalsWithComparison((style2 = style1).getName(), s, StringComparison.ORDINAL) && style2.getBaseStyle() == style) {
        List list = style2.getListInfo();
        if (i == -1 && list == null) {
          return style2;
        }

        int intValue;
        if (i != -1 && list != null && ((intValue = ((Integer)style2.getProps().fetchAttr(1110)).intValue()) == i || node.getType() == 26) && isListLevelMatch(list, (ListItemNode)node)) {
          return style2;
        }
      }
    }

    return null;
  }

  /**
   * Reuses the footnote's only paragraph while it holds exactly one child node; otherwise a new
   * paragraph is appended. A single space is written whenever the footnote has just one paragraph.
   */
  private void moveIntoFootnote() {
    Paragraph paragraph;
    if (this.pendingFootnote.getParagraphs().getCount() == 1 && this.pendingFootnote.getParagraphs().get(0).getChildNodes(0, false).getCount() == 1) {
      paragraph = (Paragraph)this.pendingFootnote.getParagraphs().get(0);
    } else {
      paragraph = new Paragraph(this.builder.getDocument());
      this.pendingFootnote.getParagraphs().add(paragraph);
    }

    this.builder.moveTo(paragraph);
    if (this.pendingFootnote.getParagraphs().getCount() == 1) {
      this.builder.write(" ");
    }

  }

  private static String getInlineCodeStyleName(InlineCodeNode codeNode) {
    String s = codeNode.getTickCount() > 1 ? StringFormatter.format(".{0}", codeNode.getTickCount()) : "";
    return StringFormatter.format("{0}{1}", "InlineCode", s);
  }

  /**
   * Type 4 applies code styling and then falls through to the shared break. Block quotes get a
   * border, both code block kinds get shading, and list items get list properties.
   */
  private void applyNodeStyle(Style style, ParseNode node) {
    switch(node.getType()) {
      case 4:
        applyCodeStyle(style);
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 28:
      default:
        break;
      case 18:
        applyQuoteBorder(style);
        break;
      case 24:
      case 25:
        applyCodeBlockStyle(style);
        break;
      case 26:
        this.applyOrderedListStyle(style, (OrderedListNode)node);
        break;
      case 27:
        this.applyBulletListStyle(style, (BulletListNode)node);
    }

  }

  private void applyOrderedListStyle(Style style, OrderedListNode olist) {
    // Numbered list styles share the List cached for their format code.
    List list = this.getOrCreateList(olist.getNumberFormatCode());
    style.getProps().setListId(list.getListId());
    style.getProps().setListLevel(olist.getLevel());
  }

  private void applyBulletListStyle(Style style, BulletListNode blist) {
    if (blist == null) {
      return;
    }
    // A new List is created on every call, even for an equal bullet format.
    List list = this.createBulletList(blist);
    int level = (int) blist.getLevel();
    style.getProps().set(1120, list.getListId());
    style.getProps().set(1110, level);
  }

  private static void applyQuoteBorder(Style style) {
    // A grey border with arguments 1 and 18 is set on the style's paragraph properties.
    style.getProps().setBorder(new Border(1, 18, ColorValue.fromRgb(159, 159, 159)));
  }

  private static void applyCodeStyle(Style style) {
    style.getFontAttrs().setName("Consolas");
    style.getFontAttrs().setColor(ColorValue.fromRgb(199, 37, 78));
    RevisionCollection font1 = style.getFontAttrs();
    ColorValue shadingColor = ColorValue.fromRgb(249, 242, 244);
    RevisionCollection font2 = font1;
    // Attribute 20 of the font attributes receives the light pink shading colour, and the size is
    // set to 20.
    font1.setColorValue(20, shadingColor);
    style.getFontAttrs().setSize(20);
    style.getFontAttrs().setSizeBi(20);
  }

  private static void applyCodeBlockStyle(Style style) {
    Shading shading;
    (shading = new Shading()).setForegroundPatternColor(new Color(226, 226, 226));
    shading.setTexture(1);
    style.getProps().setShading(shading);
    style.getFontAttrs().setName("Consolas");
    style.getFontAttrs().setSize(20);
    style.getFontAttrs().setSizeBi(20);
  }

  /**
   * Bullet items compare against the level matching their own level, while numbered items always
   * compare against level 0. A level with an empty number format matches anything. Otherwise the
   * format value of the level format's last character must equal the item's format code, and a
   * bullet item with an explicit start must also match the level's start value.
   */
  private static boolean isListLevelMatch(List list, ListItemNode listItem) {
    if (list == null) {
      return false;
    } else {
      int i = listItem.getType() == 27 ? (int) listItem.getLevel() : 0;
      ListLevel level;
      if ((level = (ListLevel)list.getListLevels().get(i)).getNumberFormat().length() == 0) {
        return true;
      } else {
        int formatValue = TextMetrics.getFormatValue(level.getNumberFormat().charAt(level.getNumberFormat().length() - 1));
        if (listItem.getNumberFormatCode() != formatValue) {
          return false;
        } else if (listItem.getType() == 27 && listItem.isStartAtSet() && level.getStartAt() != listItem.getStartAt()) {
          return false;
        } else {
          return true;
        }
      }
    }
  }

  private List getCachedList(int i) {
    List list;
    // A missing entry in the IndexMap is turned into null so callers can test it directly.
    if (IndexMap.isMissing(list = (List)this.getListCache().get(i))) {
      return null;
    } else {
      return list;
    }
  }

  /**
   * Creates at most one List per format code for the writer's lifetime.
   */
  private List getOrCreateList(int i) {
    List list;
    if ((list = this.getCachedList(i)) == null) {
      list = this.createListWithMarker(i);
      this.getListCache().set(i, list);
    }

    return list;
  }

  /**
   * Level 0 uses Courier New and a single marker character derived from the format code. For code
   * 0, levels 1 to 8 get the same marker as well.
   */
  private List createListWithMarker(int i) {
    List list;
    (list = CharUtils.createList(this.builder.getDocument().getLists(), 0)).getListLevels().get(0).getFontAttrs().setFontName("Courier New");
    String s = Character.toString(TextMetrics.getFormatChar(i));
    list.getListLevels().get(0).setNumberFormat(s);
    if (i == 0) {
      for(int i1 = 1; i1 < 9; ++i1) {
        list.getListLevels().get(i1).setNumberFormat(s);
      }
    }

    return list;
  }

  private List createBulletList(BulletListNode blist) {
    List list = this.builder.getDocument().getLists().addNew(2);
    int level = (int) blist.getLevel();
    ListLevel level1;
    // A level is configured only while its number format is still empty.
    if ((level1 = (ListLevel)list.getListLevels().get(level)).getNumberFormat().length() == 0) {
      configureListLevel(list, level, blist);
    }

    return list;
  }

  private static void configureListLevel(List list, int i, ListItemNode listItem) {
    // The indent grows by 720 per level, so level 0 gives 720 and level 2 gives 2160, with a
    // hanging indent of -360. The format string is a character whose code equals the level number,
    // followed by the marker character.
    int i1 = 720 * (i + 1);
    CharUtils.setListLevelFormat(list, i, 0, StringFormatter.format("{0}{1}", (char)i, TextMetrics.getFormatChar(listItem.getNumberFormatCode())), 0, i1, i1, -360);
    ((ListLevel)list.getListLevels().get(i)).setStartAt(listItem.getStartAt());
  }

  /**
   * Saves the builder's font and paragraph stacks together with the six depth counters, which
   * popFormatting restores.
   */
  private void pushFormatting() {
    this.builder.pushFont();
    this.builder.pushParagraphFormatting();
    this.savedBoldDepth = this.boldDepth;
    this.savedItalicDepth = this.italicDepth;
    this.savedStrikeDepth = this.strikeDepth;
    this.savedUnderlineDepth = this.underlineDepth;
    this.savedSuperscriptDepth = this.superscriptDepth;
    this.savedSubscriptDepth = this.subscriptDepth;
  }

  private void popFormatting() {
    this.builder.popFont();
    this.builder.popParagraphFormatting();
    this.boldDepth = this.savedBoldDepth;
    this.italicDepth = this.savedItalicDepth;
    this.strikeDepth = this.savedStrikeDepth;
    this.underlineDepth = this.savedUnderlineDepth;
    this.superscriptDepth = this.savedSuperscriptDepth;
    this.subscriptDepth = this.savedSubscriptDepth;
  }

  /**
   * Only the bold, italic, strike and underline depths are reset; the superscript and subscript
   * depths keep their values.
   */
  private void clearFormatting() {
    this.builder.clearRunFormatting();
    this.builder.getCurrentParagraph().getProps().clear();
    this.boldDepth = 0;
    this.italicDepth = 0;
    this.strikeDepth = 0;
    this.underlineDepth = 0;
  }

  /**
   * A missing count is treated as 0, and a decrement is applied only while the count is above
   * zero. For example, "div" at 0 ignores -1, while at 1 it drops to 0.
   */
  private void adjustTagDepth(String s, int i) {
    int count;
    if (CounterMap.isMissing(count = this.openTagCounts.get(s))) {
      count = 0;
    }

    if (count > 0 || i >= 0) {
      this.openTagCounts.set(s, count + i);
    }

  }

  final DocumentBuilder getBuilder() {
    return this.builder;
  }

  private IndexMap<List> getListCache() {
    if (this.listCache == null) {
      this.listCache = new IndexMap<List>(4);
    }

    return this.listCache;
  }

  private boolean hasOpenTags() {
    if (this.getOpenTagCount() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True when the last started node is a td, unless the last ended node is also a td that appears
   * after it among its following siblings.
   */
  private boolean isCellTransition() {
    HtmlNode html;
    if ((html = ObjectUtils.tryCast(this.lastStartNode, HtmlNode.class)) == null) {
      return false;
    } else if (!"td".equals(html.getTagName())) {
      return false;
    } else {
      HtmlNode lastHtml;
      if ((lastHtml = ObjectUtils.tryCast(this.lastEndNode, HtmlNode.class)) == null) {
        return true;
      } else if (!"td".equals(lastHtml.getTagName())) {
        return true;
      } else {
        for(ParseNode sibling = html.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
          if (lastHtml == sibling) {
            return false;
          }
        }

        return true;
      }
    }
  }

  /**
   * Sums the counts over all tag names; hasOpenTags and the buffer flush in exitNode depend on
   * this total.
   */
  private int getOpenTagCount() {
    int i = 0;

    for (String s : this.openTagCounts.keys()) {
      i += this.openTagCounts.get(s);
    }

    return i;
  }
}
