/*
 * Serializes a loaded document as one JSON object in the Docling document layout. serialize keeps
 * the save context in fields. writeBody then walks the document with a visitor that fills a tree
 * builder. The built tree is written key by key: the header and origin, the furniture and body
 * roots, and the groups, texts, pictures and tables lists, followed by empty key-value, form and
 * pages sections. Items point at each other through "$ref" objects that carry self references, and
 * the stream is flushed only after the whole tree is written.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FileNameUtil;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StreamHelper;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.document.ref.Ref;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class DoclingJsonWriter implements Serializer {
  private SaveContext input;
  private JsonStreamWriter jsonWriter;

  @Override
  public final SaveOutputParameters serialize(SaveContext input) throws Exception {
    // The context is kept in a field because every write helper reads the document and options
    // from it, so serialize must run before any of them.
    this.input = input;
    jsonWriter = new JsonStreamWriter(input.outputStream, input.saveOptions.getPrettyFormat());
    writeBody();
    jsonWriter.flush();
    return new SaveOutputParameters("application/json");
  }

  // #region Body

  private void writeBody() throws Exception {
    DocumentTreeBuilder treeBuilder = new DocumentTreeBuilder();
    DoclingVisitor visitor = new DoclingVisitor(treeBuilder, input.saveOptions, input.document.getWarningCallback());
    // Visiting the document is what fills treeBuilder, so the tree can only be built after accept
    // returns.
    input.document.accept(visitor);
    writeDocumentTree(treeBuilder.build());
    visitor.close();
  }

  /**
   * Key order in the output follows the call order here. The root object is begun with a null key
   * because it has no name.
   */
  private void writeDocumentTree(DocumentTree tree) throws Exception {
    jsonWriter.beginObject(null);
    writeHeader();
    writeItem(tree.getFurniture(), "furniture");
    writeItem(tree.getBody(), "body");
    writeItemList(tree.getGroups(), "groups");
    writeTexts(tree.getTexts());
    writePictures(tree.getPictures());
    writeTables(tree.getTables());
    writeKeyValueItems();
    writeFormItems();
    writePagesSection();
    jsonWriter.endObject(null);
  }

  // #endregion

  // #region Header - computes binary hash and MIME type from the original file

  private void writeHeader() throws Exception {
    jsonWriter.writeString("schema_name", "DoclingDocument");
    jsonWriter.writeString("version", "1.10.0");
    jsonWriter.writeString("name", resolveDocumentName());

    // The origin object is written only when an original file name exists; otherwise the header
    // holds just schema_name, version and name.
    if (StringUtils.isNotEmpty(input.document.getOriginalFileName())) {
      jsonWriter.beginObject("origin");
      jsonWriter.writeOptionalString("mimetype", resolveMimeType());
      // If the source cannot be opened, binary_hash is left out but mimetype and filename are
      // still written. The finally block closes the stream even when hashing throws.
      FontStream src = openSourceDocument();
      try {
        if (src != null) {
          BigInteger binaryHash = computeBinaryHash(src);
          jsonWriter.writeBigInteger("binary_hash", binaryHash);
        }
      } finally {
        if (src != null) {
          src.close();
        }
      }
      jsonWriter.writeString("filename", resolveOriginFileName());
      jsonWriter.endObject("origin");
    }
  }

  /**
   * Prefers the original file name, then the saved file name, both without extension, and falls
   * back to the literal "unspecified".
   */
  private String resolveDocumentName() throws Exception {
    if (StringUtils.isNotEmpty(input.document.getOriginalFileName()))
      return FileNameUtil.getFileNameWithoutExtension(input.document.getOriginalFileName());
    else if (StringUtils.isNotEmpty(input.document.getSavedFileName()))
      return FileNameUtil.getFileNameWithoutExtension(input.document.getSavedFileName());
    else
      return "unspecified";
  }

  private String resolveOriginFileName() throws Exception {
    if (StringUtils.isNotEmpty(input.document.getOriginalFileName()))
      return FileNameUtil.getFileName(input.document.getOriginalFileName());
    else
      return "unspecified";
  }

  private String resolveMimeType() {
    // A load format of zero yields null instead of a looked-up MIME type.
    if (input.document.getOriginalLoadFormat() != 0) {
      return StreamHelper.getMimeType(FileFormatUtil.toFileFormat(input.document.getOriginalLoadFormat()));
    } else {
      return null;
    }
  }

  // the binary hash is the last 8 bytes of the computed hash, read as an unsigned number
  private static BigInteger computeBinaryHash(FontStream src) throws Exception {
    // The computed hash must be at least 32 bytes long, since indexes 24 to 31 are read.
    byte[] hash = ObjectUtils.computeHash(3, src);
    // Signum 1 makes the eight bytes a non-negative big-endian number, so a leading byte of 0xFF
    // still gives a positive value up to 2^64-1, which a signed long could not hold.
    BigInteger bi = new BigInteger(1, new byte[]{hash[24], hash[25], hash[26], hash[27], hash[28], hash[29], hash[30], hash[31]});
    return bi;
  }

  private FontStream openSourceDocument() throws Exception {
    if (!StringUtils.isNotEmpty(input.document.getOriginalFileName())) {
      return null;
    } else {
      // Any exception while opening is turned into null, which makes writeHeader skip the hash
      // rather than fail the save.
      try {
        FontStream src = Document.openResource(input.document.getOriginalFileName(), input.document.getResourceLoadingCallback());
        return src;
      } catch (Exception ex) {
        // the source file is unavailable
        return null;
      }
    }
  }

  // #endregion

  // #region Items

  private void writeItem(DocumentItem item, String key) throws Exception {
    jsonWriter.beginObject(key);
    writeItemProperties(item);
    jsonWriter.endObject(key);
  }

  /**
   * Shared by every item kind. It writes self_ref, an optional parent reference, the children
   * references, the content layer name, an optional name and the label, in that order.
   */
  private void writeItemProperties(DocumentItem item) throws Exception {
    jsonWriter.writeString("self_ref", item.getSelfRef());
    if (item.getParent() != null) {
      jsonWriter.beginObject("parent");
      jsonWriter.writeString("$ref", item.getParent().getSelfRef());
      jsonWriter.endObject("parent");
    }
    writeChildren(item);
    jsonWriter.writeString("content_layer", contentLayerName(item.getContentLayer()));
    if (item.getName() != null) {
      jsonWriter.writeString("name", item.getName());
    }
    jsonWriter.writeString("label", item.getLabel());
  }

  private static String contentLayerName(int contentLayer) {
    // Maps 0, 1 and 2 to body, furniture and notes; any other value throws and aborts the whole
    // serialization.
    switch (contentLayer) {
    case 0:
      return "body";
    case 1:
      return "furniture";
    case 2:
      return "notes";
    default:
      throw new IllegalArgumentException("Unknown content layer value.", null);
    }
  }

  private void writeChildren(DocumentItem item) throws Exception {
    jsonWriter.beginArray("children");
    // A null children list still produces an empty children array.
    if (item.getChildren() != null) {
      for (DocumentItem child : item.getChildren()) {
        jsonWriter.beginObject(null);
        jsonWriter.writeString("$ref", child.getSelfRef());
        jsonWriter.endObject(null);
      }
    }
    jsonWriter.endArray("children");
  }

  private void writeItemList(ArrayList<ItemRef> items, String key) throws Exception {
    jsonWriter.beginArray(key);
    for (ItemRef item : items) {
      // A null key writes each group as an unnamed element of the groups array.
      writeItem(item, null);
    }
    jsonWriter.endArray(key);
  }

  private void writeTexts(ArrayList<TextItem> texts) throws Exception {
    jsonWriter.beginArray("texts");
    for (TextItem text : texts) {
      jsonWriter.beginObject(null);
      writeItemProperties(text);
      jsonWriter.writeEmptyArray("prov");
      writeComments(text);

      // Null or empty text becomes an empty string so orig and text are always present, and both
      // carry the same value.
      String rawText = StringUtils.isNotEmpty(text.getText()) ? text.getText() : "";
      jsonWriter.writeString("orig", rawText);
      jsonWriter.writeString("text", rawText);

      // Zero or negative levels are omitted.
      if (text.getLevel() > 0) {
        jsonWriter.writeInt("level", text.getLevel());
      }

      // formatting is left out for empty text even when a style exists. The four flags are
      // separate bits of one style value, 1, 2, 4 and 8; for example, a value of 5 gives bold and
      // underline only.
      if (StringUtils.isNotEmpty(text.getText()) && text.getStyle() != null) {
        StyleKey style = text.getStyle();
        jsonWriter.beginObject("formatting");
        jsonWriter.writeBoolean("bold", (style.getFontSize() & 1) != 0);
        jsonWriter.writeBoolean("italic", (style.getFontSize() & 2) != 0);
        jsonWriter.writeBoolean("underline", (style.getFontSize() & 4) != 0);
        jsonWriter.writeBoolean("strikethrough", (style.getFontSize() & 8) != 0);
        jsonWriter.writeString("script", scriptName(style));
        jsonWriter.endObject("formatting");
      }

      // enumerated and marker appear only for list items.
      if (text.isListItem()) {
        jsonWriter.writeBoolean("enumerated", text.isEnumerated());
        jsonWriter.writeString("marker", text.getMarker());
      }

      if (StringUtils.isNotEmpty(text.getHyperlink())) {
        jsonWriter.writeOptionalString("hyperlink", text.getHyperlink());
      }

      jsonWriter.endObject(null);
    }
    jsonWriter.endArray("texts");
  }

  private void writeComments(TextItem text) throws Exception {
    if (text.getComments() == null || text.getComments().size() == 0) {
      return;
    }
    jsonWriter.beginArray("comments");
    for (ItemRef commentRef : text.getComments()) {
      jsonWriter.beginObject(null);
      jsonWriter.writeString("$ref", commentRef.getSelfRef());
      jsonWriter.endObject(null);
    }
    jsonWriter.endArray("comments");
  }

  private static String scriptName(StyleKey style) {
    boolean superscript = style.getSuperscript();
    boolean subscript = style.getSubscript();
    // Superscript wins when both flags are set.
    return superscript ? "super" : (subscript ? "sub" : "baseline");
  }

  private void writePictures(ArrayList<PictureItem> pictures) throws Exception {
    jsonWriter.beginArray("pictures");
    for (PictureItem picture : pictures) {
      jsonWriter.beginObject(null);
      writeItemProperties(picture);
      jsonWriter.writeEmptyArray("prov");
      jsonWriter.writeEmptyArray("captions");
      jsonWriter.writeEmptyArray("references");
      jsonWriter.writeEmptyArray("footnotes");
      jsonWriter.beginObject("image");
      jsonWriter.writeString("mimetype", picture.getMimeType());
      // The dpi is fixed at 72 for every picture, and the image bytes are embedded inline as a
      // base64 data URI.
      jsonWriter.writeInt("dpi", 72);
      jsonWriter.beginObject("size");
      jsonWriter.writeNumber("width", picture.getWidth(), 1);
      jsonWriter.writeNumber("height", picture.getHeight(), 1);
      jsonWriter.endObject("size");
      jsonWriter.writeString("uri", buildDataUri(picture.getMimeType(), picture.getImageBytes()));
      jsonWriter.endObject("image");
      jsonWriter.writeEmptyArray("annotations");
      jsonWriter.endObject(null);
    }
    jsonWriter.endArray("pictures");
  }

  private static String buildDataUri(String mimeType, byte[] imageBytes) {
    return StringFormatter.format("data:{0};base64,{1}", mimeType, ObjectUtils.toBase64(imageBytes));
  }

  private void writeTables(ArrayList<TableItem> tables) throws Exception {
    jsonWriter.beginArray("tables");
    for (TableItem table : tables) {
      jsonWriter.beginObject(null);
      writeItemProperties(table);
      jsonWriter.writeEmptyArray("prov");
      jsonWriter.writeEmptyArray("captions");
      jsonWriter.writeEmptyArray("references");
      jsonWriter.writeEmptyArray("footnotes");
      jsonWriter.beginObject("data");
      jsonWriter.beginArray("table_cells");
      // table_cells lists each cell once, skipping merged continuations, and keeps each cell's
      // ref. The grid below repeats cells at every position they cover, without refs.
      for (TableCell cell : table.getCells()) {
        if (!cell.isMergedContinuation()) {
          writeTableCell(cell, /*includeRef:*/true);
        }
      }
      jsonWriter.endArray("table_cells");
      jsonWriter.writeInt("num_rows", table.getNumRows());
      jsonWriter.writeInt("num_cols", table.getNumCols());
      writeTableGrid(table);
      jsonWriter.endObject("data");
      jsonWriter.writeEmptyArray("annotations");
      jsonWriter.endObject(null);
    }
    jsonWriter.endArray("tables");
  }

  private void writeTableCell(TableCell cell, boolean includeRef) throws Exception {
    jsonWriter.beginObject(null);
    jsonWriter.writeInt("row_span", cell.getRowSpan());
    jsonWriter.writeInt("col_span", cell.getColSpan());
    jsonWriter.writeInt("start_row_offset_idx", cell.getStartRowOffsetIdx());
    jsonWriter.writeInt("end_row_offset_idx", cell.getEndRowOffsetIdx());
    jsonWriter.writeInt("start_col_offset_idx", cell.getStartColOffsetIdx());
    jsonWriter.writeInt("end_col_offset_idx", cell.getEndColOffsetIdx());
    jsonWriter.writeString("text", cell.getText() != null ? cell.getText() : "");
    jsonWriter.writeBoolean("column_header", cell.isColumnHeader());
    jsonWriter.writeBoolean("row_header", false);
    jsonWriter.writeBoolean("row_section", false);
    jsonWriter.writeBoolean("fillable", false);
    if (includeRef && cell.getRefItem() != null) {
      jsonWriter.beginObject("ref");
      jsonWriter.writeString("$ref", cell.getRefItem().getSelfRef());
      jsonWriter.endObject("ref");
    }
    jsonWriter.endObject(null);
  }

  /**
   * Builds a num_rows by num_cols matrix in which each position holds the cell covering it. Cells
   * are taken in list order. When the next cell does not start at the current position, a cell
   * spanning down from an earlier row is looked up in prevColSpans by column. If neither case
   * applies, the open row is closed and the grid ends early.
   */
  private void writeTableGrid(TableItem table) throws Exception {
    if (table.getCells().size() == 0) {
      jsonWriter.writeEmptyArray("grid");
      return;
    }
    jsonWriter.beginArray("grid");
    // cells spanning several rows, keyed by their start column
    LinkedHashMap<Integer, TableCell> prevColSpans = new LinkedHashMap<Integer, TableCell>();
    // Example: a 2x2 table with A at (0,0) spanning two rows, B at (0,1) and C at (1,1). Row 0
    // writes A, stores it under column 0, then writes B. At (1,0) C does not match, so A is
    // fetched from the map, removed because it ends at row 2, and written again. cellIdx stays on
    // C, which then fills (1,1).
    for (int row = 0, col = 0, cellIdx = 0; row < table.getNumRows(); ) {
      if (col == 0) {
        jsonWriter.beginArray(null);
      }

      TableCell cell = cellIdx < table.getCells().size() ? table.getCells().get(cellIdx) : null;
      if (cell == null || cell.getStartRowOffsetIdx() != row || cell.getStartColOffsetIdx() != col) {
        Ref<TableCell> prevColSpansCell = new Ref<TableCell>(null);
        boolean containsKey = ObjectUtils.tryGetValue(prevColSpans, col, prevColSpansCell);
        cell = prevColSpansCell.get();
        if (!containsKey) {
          // A row array is always open at this point, either from earlier columns or from the
          // begin above, so closing it keeps the JSON balanced.
          jsonWriter.endArray(null);
          break;
        }
        // A spanning cell is dropped on the last row it covers, that is, when its end row is at
        // most row + 1.
        if (cell.getEndRowOffsetIdx() <= row + 1) {
          ObjectUtils.remove(prevColSpans, col);
        }
      }

      // Only the cell's starting row registers it, so the rows below find it through the map.
      if (cell.getStartRowOffsetIdx() == row && cell.getRowSpan() > 1) {
        ObjectUtils.put(prevColSpans, col, cell);
      }

      // repeat the cell for every column it spans
      for (; col < cell.getEndColOffsetIdx(); col++) {
        writeTableCell(cell, /*includeRef:*/false);
      }

      // close the row once all its columns are written
      if (col >= table.getNumCols()) {
        jsonWriter.endArray(null);
        row++;
        col = 0;
      }

      // The list index advances only when the written cell is the next list entry, so a reused
      // spanning cell does not consume an entry.
      if (cellIdx < table.getCells().size() && table.getCells().get(cellIdx) == cell) {
        cellIdx++;
      }
    }
    jsonWriter.endArray("grid");
  }

  private void writeKeyValueItems() throws Exception {
    jsonWriter.writeEmptyArray("key_value_items");
  }

  private void writeFormItems() throws Exception {
    jsonWriter.writeEmptyArray("form_items");
  }

  private void writePagesSection() throws Exception {
    // pages is always written as an empty object.
    jsonWriter.beginObject("pages");
    jsonWriter.endObject("pages");
  }

  // #endregion
}
