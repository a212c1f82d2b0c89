/*
 * Represents the root of a document tree, whose only direct children are sections. A document is
 * built either from an embedded default template or from a stream, with format detection and a
 * retry when a forced format fails. Many views and caches (sections, revisions, page layout, field
 * results) are created on first use and dropped when the document is cloned, so the copy rebuilds
 * them bound to itself. Saving goes through a SaveContext and a wrapped serializer, and the public
 * save overloads buffer all output in memory before copying it to the caller's stream. A pair of
 * nesting counters decides when revision and layout tracking are active.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BufferStream;
import com.belvovio.redaction.internal.chart.axis.internal.DefaultTextShaper;
import com.belvovio.redaction.internal.chart.axis.internal.DocDateTime;
import com.belvovio.redaction.internal.chart.axis.internal.Encoding;
import com.belvovio.redaction.internal.chart.axis.internal.ExtensionList;
import com.belvovio.redaction.internal.chart.axis.internal.FileNameUtil;
import com.belvovio.redaction.internal.chart.axis.internal.FileStream;
import com.belvovio.redaction.internal.chart.axis.internal.FileSystemUtil;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ImageLinkEncoder;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.OleContainer;
import com.belvovio.redaction.internal.chart.axis.internal.PageSnapshot;
import com.belvovio.redaction.internal.chart.axis.internal.PropertyValueFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ResourceLoader;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.VbaProjectData;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The node type reported is 1, and canInsertChild admits only nodes of type 2, which
 * getFirstSection and getLastSection read back as Section.
 */
public class Document extends DocumentBase<Node> implements SectionAttributes
{
   /**
    * When null, getCompliance reports 0. A clone receives its own copy.
    */
   private FormatDetector complianceInfo;
   private DrawingContext drawingContext;
   /**
    * Created eagerly, so getBuiltInDocumentProperties never returns null. cloneNode replaces it
    * with a deep clone.
    */
   private BuiltInDocumentProperties builtInProperties = new BuiltInDocumentProperties();
   private CustomDocumentProperties customProperties;
   private GlossaryDocument glossary;
   private Theme theme;
   private CustomXmlPartCollection customXmlParts = new CustomXmlPartCollection();
   private CustomPartCollection customParts = new CustomPartCollection();
   private DigitalSignatureCollection digitalSignatures = new DigitalSignatureCollection();
   private Frameset frameset;
   /**
    * The raw package bytes and archive are stored as given by their setters. cloneNode copies the
    * archive into a new buffer and leaves the byte array as super.cloneNode left it.
    */
   private byte[] packageBytes;
   private BufferStream packageArchive;
   private byte[] templateBytes;
   /**
    * Raw macro storage. hasAnyMacroData looks at this field and the two lists below, and
    * removeMacros nulls all three together with vbaProject and flags.
    */
   private byte[] macroBytes;
   private ArrayList<LegacyListEntry> legacyList;
   private ArrayList<AttachedItem> attachmentList;
   /**
    * Opaque bit set kept beside the macro data; removeMacros resets it to 0.
    */
   private int flags;
   private VbaProject vbaProject;
   private String originalFileName;
   private String savedFileName;
   /**
    * Value 0 means no format is recorded yet. loadStreamCore sets it from detection or from the
    * explicit load format, and its 255 fallback only applies while this is still 0.
    */
   private int originalLoadFormat;
   /**
    * Set from resolveBaseUri during loading, and only when that result is non-empty. resolveUri
    * treats null as an empty base.
    */
   private String baseUri;
   private LoadContext loadContext;
   /**
    * Layout state and options are copied, not shared, when the document is cloned. saveWithContext
    * pushes save options into this state before serializing.
    */
   private LayoutListener2 layoutOptionsState = new LayoutListener2();
   private LayoutOptions layoutOptions2 = new LayoutOptions();
   private SectionCollection sections;
   private MailMerge mailMerge;
   private PageLayout pageLayout;
   /**
    * Created lazily by getShapeCache. updatePageLayout and cloneNode set it back to null so stale
    * entries are never reused.
    */
   private Map<ShapeBase, ShapeCacheEntry> shapeCache;
   private ExtensionList<Object> objectCache;
   private FootnoteOptions footnoteOptions;
   private EndnoteOptions endnoteOptions;
   private RevisionCollection revisions;
   /**
    * Maps a field start to its result run, in insertion order. It stays null until the first
    * putFieldResult call.
    */
   private LinkedHashMap<FieldStart, TextRun> fieldResults;
   /**
    * Counter behind nextId. The first call returns 256000000, the next returns 256000001, and so
    * on.
    */
   private int idCounter2 = 256000000;
   private FieldOptions fieldOptions;
   private DocumentState documentState;
   /**
    * isRevisionEnabled returns true only when this is set and depthCounterA is zero.
    */
   private boolean hasDirtyState;
   /**
    * Nesting depths raised by updateFieldType and lowered by updateParagraphType. Calls must be
    * paired so both counters return to zero.
    */
   private int depthCounterA;
   private int depthCounterB;
   private RevisionAuthor revisionAuthor;
   /**
    * DocDateTime.UNSET marks "not yet read". getLastSavedTime replaces it with the current time on
    * first access.
    */
   private DocDateTime lastSavedTime = DocDateTime.UNSET;
   private FontSettings fontSettings;
   /**
    * Created lazily by getCustomProperties and reset to null on clone.
    */
   private RenderOptions3 textLayoutCache;
   private int revisionsView = 0;
   private TaskPaneCollection webExtensionPanes = new TaskPaneCollection();
   private PageExtractor pageExtractor;
   private LoadStats loadStats;
   /**
    * Both helpers are registered as node-changing callbacks. A clone that carries them gets fresh
    * instances bound to itself.
    */
   private DocumentChangeTracker changeTracker;
   private BookmarkCallback bookmarkCallback;
   private Bibliography bibliography;

   /**
    * Delegates to the mode constructor with no load options.
    */
   Document(int documentCtorMode) throws Exception
   {
      this(documentCtorMode, null);
   }

   /**
    * Mode 0 creates an empty shell and applies options only when they are given. Mode 1 fills the
    * document from the embedded default template. Any other mode leaves it untouched.
    */
   private Document(int documentCtorMode, LoadOptions loadOptions) throws Exception
   {
      switch (documentCtorMode)
      {
         case 0:
         {
            if (loadOptions != null)
            {
               applyLoadOptions(loadOptions);
            }

            return;
         }

         case 1:
         {
            // Loads the built-in template. Its section properties are then cleared so the new
            // document starts without recorded section states.
            initializeDefaults((LoadOptions)null);
            clearSectionStates();
            return;
         }

         default:
         {
            return;
         }
      }
   }

   /**
    * Used when loading a secondary document, such as a template in updateStylesFromTemplate. The
    * increaseCredit flag decides whether load statistics are registered with the current context.
    * No change tracker or bookmark callback is attached here.
    */
   Document(FontStream stream, LoadOptions loadOptions, boolean increaseCredit) throws Exception
   {
      this(0);
      // A null stream is rejected before any loading work starts.
      if (stream == null)
      {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
      }

      loadStream(stream, loadOptions);
      if (increaseCredit)
      {
         ContextHolder.current().register(loadStats.newStats());
      }
   }

   /**
    * Builds a blank document from the default template. It then registers statistics and attaches
    * only the bookmark callback; unlike the stream constructor, no change tracker is installed.
    */
   public Document() throws Exception
   {
      this(1);
      ContextHolder.current().register(loadStats.newStats());
      initializeHelpers();
   }

   private static String resolveBaseUri(LoadOptions options, String s)
   {
      if (StringUtils.isNullOrEmpty(options.getBaseUri()))
      {
         return "";
      }

      if (!StringUtils.isNullOrEmpty(s))
      {
         if (ImageLinkEncoder.isDataUri(s))
         {
            // A data URI is passed through decodeUri before the absolute-location check is made on
            // it.
            s = ImageLinkEncoder.decodeUri(s);
         }

         // Give a relative base URI the scheme of the absolute source location.
         if (ImageLinkEncoder.isAbsolute(s) && !ImageLinkEncoder.isAbsolute(options.getBaseUri()))
         {
            String scheme = ImageLinkEncoder.getScheme(s);
            return scheme + "://" + options.getBaseUri();
         }
      }

      return options.getBaseUri();
   }

   /**
    * Loads first and attaches the change tracker and bookmark callback afterwards, so node changes
    * made while loading are not delivered to them. Statistics are registered last, after
    * loadStream has created loadStats.
    */
   Document(FontStream stream, LoadOptions loadOptions) throws Exception
   {
      this(0);
      if (stream == null)
      {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
      }

      loadStream(stream, loadOptions);
      initializeChangeTracker();
      initializeHelpers();
      ContextHolder.current().register(loadStats.newStats());
   }

   public Document(InputStream stream, LoadOptions loadOptions) throws Exception
   {
      // Adapts a plain InputStream to the internal stream type and loads through the constructor
      // above.
      this(FontStream.wrap(stream), loadOptions);
   }

   public String getAttachedTemplate()
   {
      return getDisplaySettings().attachedTemplate;
   }

   @Override
   public int getNodeType()
   {
      return 1;
   }

   public BuiltInDocumentProperties getBuiltInDocumentProperties()
   {
      return builtInProperties;
   }

   public TaskPaneCollection getWebExtensionTaskPanes()
   {
      return webExtensionPanes;
   }

   public CustomDocumentProperties getCustomDocumentProperties()
   {
      if (customProperties == null)
      {
         customProperties = new CustomDocumentProperties(this);
      }

      return customProperties;
   }

   public MailMerge getMailMerge()
   {
      if (mailMerge == null)
      {
         mailMerge = new MailMerge(this);
      }

      return mailMerge;
   }

   public int getProtectionType()
   {
      return getDisplaySettings().protection.getType();
   }

   public SectionCollection getSections()
   {
      if (sections == null)
      {
         sections = new SectionCollection(this);
      }

      return sections;
   }

   public Section getFirstSection()
   {
      // Index 0 selects the first child of node type 2 and -1 the last. ensureMinimum relies on a
      // null result when there is no section.
      return (Section)getChild(2, 0, false);
   }

   public Section getLastSection()
   {
      return (Section)getChild(2, -1, false);
   }

   public ViewOptions getViewOptions()
   {
      return getDisplaySettings().viewOptions;
   }

   public CompatibilityOptions getCompatibilityOptions()
   {
      return getDisplaySettings().compatibility;
   }

   public MailMergeSettings getMailMergeSettings()
   {
      return getDisplaySettings().mailMergeSettings;
   }

   public HyphenationOptions getHyphenationOptions()
   {
      return getDisplaySettings().hyphenation;
   }

   public boolean hasRevisions()
   {
      // Reading the count forces the revision collection to be created if it does not exist yet.
      return getRevisions().getCount() != 0;
   }

   public boolean hasMacros()
   {
      // Only a parsed VBA project counts here. Raw macro bytes or lists without a project are
      // reported by hasAnyMacroData instead.
      return vbaProject != null;
   }

   final boolean hasAnyMacroData()
   {
      // Null and empty storage both count as absent: an empty byte array with empty lists gives
      // false.
      return this.hasMacroBytes() || this.hasLegacyList() || this.hasAttachmentList();
   }

   final boolean hasMacroBytes()
   {
      return macroBytes != null && macroBytes.length > 0;
   }

   final boolean hasLegacyList()
   {
      return legacyList != null && legacyList.size() > 0;
   }

   final boolean hasAttachmentList()
   {
      return attachmentList != null && attachmentList.size() > 0;
   }

   public double getDefaultTabStop()
   {
      int defaultTabStop;
      // The stored value is in twentieths of a point, so a stored 720 is returned as 36.0.
      return (double)(defaultTabStop = getDisplaySettings().defaultTabStop) / 20.0;
   }

   public void setDefaultTabStop(double value)
   {
      // Negative values are rejected. Zero is accepted.
      if (value < 0.0)
      {
         throw new IllegalArgumentException(
            "Specified argument was out of the range of valid values.\r\nParameter name: value");
      }

      // Converts points back to twentieths, so 36.0 is stored as 720.
      getDisplaySettings().defaultTabStop = ObjectUtils.toInt(value * 20.0);
   }

   public Theme getTheme()
   {
      // Guarantees a non-null theme: the first call installs a deep copy of the default theme, so
      // this document gets its own instance.
      ensureTheme();
      return theme;
   }

   private void ensureTheme()
   {
      Document document = this;
      if (theme == null)
      {
         setTheme(Theme.getDefault().deepCopy());
      }
   }

   @Override
   final Theme getTheme2()
   {
      // Raw access. Unlike getTheme, this may return null and never creates a theme.
      return theme;
   }

   final void setTheme(Theme theme)
   {
      this.theme = theme;
      // A null theme is allowed and is simply stored. A non-null theme is bound to this document.
      if (this.theme != null)
      {
         this.theme.attachDocument(this);
      }
   }

   public CustomXmlPartCollection getCustomXmlParts()
   {
      return customXmlParts;
   }

   public CustomPartCollection getPackageCustomParts()
   {
      return customParts;
   }

   final byte[] getPackageBytes()
   {
      return packageBytes;
   }

   final void setPackageBytes(byte[] packageBytes)
   {
      this.packageBytes = packageBytes;
   }

   final BufferStream getPackageArchive()
   {
      return packageArchive;
   }

   final void setPackageArchive(BufferStream packageArchive)
   {
      this.packageArchive = packageArchive;
   }

   final byte[] getTemplateBytes()
   {
      return templateBytes;
   }

   final void setTemplateBytes(byte[] templateBytes)
   {
      this.templateBytes = templateBytes;
   }

   final byte[] getMacroBytes()
   {
      return macroBytes;
   }

   final void setMacroBytes(byte[] macroBytes)
   {
      this.macroBytes = macroBytes;
   }

   final ArrayList<LegacyListEntry> getLegacyList()
   {
      return legacyList;
   }

   final void setLegacyList(ArrayList<LegacyListEntry> legacyList)
   {
      this.legacyList = legacyList;
   }

   final ArrayList<AttachedItem> getAttachmentList()
   {
      return attachmentList;
   }

   final void setAttachmentList(ArrayList<AttachedItem> attachmentList)
   {
      this.attachmentList = attachmentList;
   }

   final int getFlags()
   {
      return flags;
   }

   final void setFlags(int flags)
   {
      this.flags = flags;
   }

   @Override
   public VariableCollection getVariables()
   {
      return super.getVariables();
   }

   public GlossaryDocument getGlossaryDocument()
   {
      return glossary;
   }

   /**
    * The value must not be null, because setDocument is called on it straight away to bind the
    * glossary to this document.
    */
   public void setGlossaryDocument(GlossaryDocument value)
   {
      glossary = value;
      glossary.setDocument(this);
      glossary = glossary;
   }

   final String getBaseUri()
   {
      return baseUri;
   }

   final void setBaseUri(String value)
   {
      baseUri = value;
   }

   public String getOriginalFileName()
   {
      return originalFileName;
   }

   final String getSavedFileName()
   {
      return savedFileName;
   }

   public int getOriginalLoadFormat()
   {
      return originalLoadFormat;
   }

   /**
    * Compliance values 0, 1 and 2 are passed through. Any other value, or a missing detector,
    * gives 0.
    */
   public int getCompliance()
   {
      Document document = this;
      if (complianceInfo == null)
      {
         return 0;
      }

      Document document1 = this;
      switch (complianceInfo.getCompliance())
      {
         case 0:
         {
            return 0;
         }

         case 1:
         {
            return 1;
         }

         case 2:
         {
            return 2;
         }

         default:
         {
            return 0;
         }
      }
   }

   public DigitalSignatureCollection getDigitalSignatures()
   {
      return digitalSignatures;
   }

   public FontSettings getFontSettings()
   {
      return fontSettings;
   }

   public void setFontSettings(FontSettings value)
   {
      fontSettings = value;
   }

   /**
    * Returns the shared default instance when none is set on the document. getFontSettings itself
    * can still return null.
    */
   final FontSettings getFontSettingsOrDefault()
   {
      if (fontSettings != null)
      {
         return fontSettings;
      }

      return FontSettings.getDefaultInstance();
   }

   @Override
   final RenderOptions3 getCustomProperties()
   {
      if (textLayoutCache == null)
      {
         textLayoutCache = new RenderOptions3(this);
      }

      return textLayoutCache;
   }

   @Override
   final SectionOptions getSectionOptions()
   {
      return new SectionOptions(
         getCustomProperties(),
         getLayoutOptions().getTextShaperFactory() != null ? new TextShaperAdapter(getLayoutOptions().getTextShaperFactory()) : new DefaultTextShaper(),
         getWarningCallback()
      );
   }

   public Bibliography getBibliography() throws Exception
   {
      // Created once, on first request, and cached. A clone gets its own copy through cloneFor.
      if (bibliography != null)
      {
         return bibliography;
      }

      return bibliography = new Bibliography(this);
   }

   public Frameset getFrameset()
   {
      return frameset;
   }

   final void setFrameset(Frameset frameset)
   {
      this.frameset = frameset;
   }

   final DocumentState getDocumentState()
   {
      return documentState;
   }

   final void setDocumentState(DocumentState documentState)
   {
      this.documentState = documentState;
   }

   final int nextId()
   {
      // Post-increment: the current counter value is returned and then advanced by one.
      return idCounter2++;
   }

   @Override
   final Node cloneNode(boolean deep, CloneOptions options)
   {
      Document document;
      (document = (Document)super.cloneNode(deep, options)).builtInProperties = (BuiltInDocumentProperties)
         builtInProperties.deepClone();
      // getCustomDocumentProperties creates the source set if it is missing, so the clone always
      // has one. It is then re-bound to the clone.
      document.customProperties = (CustomDocumentProperties)getCustomDocumentProperties().deepClone();
      document.customProperties.setDocument(document);
      if (glossary != null)
      {
         // The glossary is deep-cloned and attached through the setter so it points at the new
         // document.
         document.setGlossaryDocument((GlossaryDocument)glossary.cloneNode(true, options));
      }

      if (theme != null)
      {
         document.theme = theme.deepCopy();
      }

      Document document1 = this;
      if (complianceInfo != null)
      {
         Document document2 = this;
         FormatDetector wf = complianceInfo.copy();
         Document document3 = document;
         document.complianceInfo = wf;
      }

      document.customXmlParts = customXmlParts.deepClone();
      document.customParts = customParts.deepClone();
      if (bibliography != null)
      {
         document.bibliography = bibliography.cloneFor(document);
      }

      if (packageArchive != null)
      {
         // The archive content is copied into a new buffer so the two documents do not share one
         // stream position.
         copyArchive(document);
      }

      if (vbaProject != null)
      {
         document.vbaProject = vbaProject.deepClone();
      }

      document.layoutOptions2 = layoutOptions2.copy();
      document.layoutOptionsState = layoutOptionsState.copy();
      // These views and caches are constructed with a reference to their owning document. Nulling
      // them makes the lazy getters rebuild them for the clone instead of sharing the source's
      // instances.
      document.sections = null;
      document.mailMerge = null;
      document.pageLayout = null;
      document.shapeCache = null;
      document.footnoteOptions = null;
      document.endnoteOptions = null;
      document.revisions = null;
      document.pageExtractor = null;
      document.textLayoutCache = null;
      document.fieldResults = null;
      if (revisionAuthor != null)
      {
         // A new author object is made from the same author and date values.
         document.revisionAuthor = new RevisionAuthor(revisionAuthor.getAuthor(), revisionAuthor.getDate());
      }

      // Clears the XML mappings of every structured document tag (node type 28) in the cloned
      // tree.
      document.resetStructuredTagMappings();
      // The clone gets its own copy of the shape settings, so later edits on one document do not
      // reach the other.
      document.getDisplaySettings().shapeSettings = getDisplaySettings().shapeSettings.copy();
      // Replaces any tracker carried over by the base clone with a new one registered on the
      // clone.
      if (document.changeTracker != null)
      {
         document.initializeChangeTracker();
      }

      if (document.bookmarkCallback != null)
      {
         document.initializeHelpers();
      }

      return document;
   }

   private void copyArchive(Document document)
   {
      try
      {
         document.packageArchive = new BufferStream();
         packageArchive.copyTo(document.packageArchive);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   private void resetStructuredTagMappings()
   {
      NodeCollection childNodes;
      Iterator iterator = (childNodes = getChildNodes(28, true)).iterator();
      while (iterator.hasNext())
      {
         StructuredDocumentTag tag;
         (tag = (StructuredDocumentTag)iterator.next()).getXmlMapping().clearMapping();
      }
   }

   @Override
   public boolean accept(DocumentVisitor visitor) throws Exception
   {
      return acceptCore(visitor);
   }

   @Override
   public int acceptStart(DocumentVisitor visitor) throws Exception
   {
      return visitor.visitDocumentStart(this);
   }

   @Override
   public int acceptEnd(DocumentVisitor visitor) throws Exception
   {
      return visitor.visitDocumentEnd(this);
   }

   public void appendDocument(Document srcDoc, int importFormatMode)
   {
      appendDocument(srcDoc, importFormatMode, null);
   }

   /**
    * A new appender is created for each call. It does the import work against this document using
    * the chosen import format mode.
    */
   public void appendDocument(Document srcDoc, int importFormatMode, ImportFormatOptions importFormatOptions)
   {
      DocumentAppender appender;
      (appender = new DocumentAppender(this)).appendDocument(srcDoc, importFormatMode, importFormatOptions);
   }

   /**
    * Without options, a save with no path uses DocSaveOptions and a save with a path derives
    * options from the path. The save format is recorded in the cached settings, and PDF output
    * with structure export or non-zero compliance also records code 34.
    */
   private SaveOutputParameters saveCore(FontStream stream, String path, SaveOptions options) throws Exception
   {
      if (options == null)
      {
         options = path == null ? new DocSaveOptions() : SaveOptions.createSaveOptions(path);
      }

      SaveContext context = new SaveContext(this, stream, path, options);
      SettingsList settings = getCachedSettings();
      SaveContext contextAlias = context;
      settings.add(CharUtils.toFeatureCode(context.saveOptions.getSaveFormat()));
      PdfSaveOptions options1;
      if (
         (options1 = ObjectUtils.castTo(
            options,
            PdfSaveOptions.class
         )) != null && (options1.getExportDocumentStructure() || options1.getCompliance() != 0))
      {
         getCachedSettings().add(34);
      }

      CellLayoutHelper.initialize(this);
      DocumentSavePreparer preparer = null;
      // With section breaks enabled, a preparer adjusts the document and supplies its
      // shape-to-math map to the context. finishProcessing runs after the save has returned.
      if (options.isSectionBreakEnabled())
      {
         (preparer = new DocumentSavePreparer()).prepareDocument(context);
         context.setShapeToMathMap(preparer.getShapeToMathMap());
      }

      SaveOutputParameters parameters;
      if (!options.isFlatPagesOutput())
      {
         if (stream == null && !StringUtils.isNullOrEmpty(path))
         {
            throw new IllegalArgumentException("The arguments Stream and fileName cannot be null or empty string.");
         }
         else
         {
            // Saving to a path: a page-saving callback handles output itself, so no file is
            // opened. Otherwise the file stream is opened here and closed in the finally block
            // even if serialization fails.
            if (stream == null)
            {
               String fileName;
               if (
                  StringUtils.isNullOrEmpty(fileName = FileNameUtil.getFileName(path)) && !FileSystemUtil.exists(fileName))
               {
                  FileSystemUtil.createDirectory(fileName);
               }

               if (CharUtils.getPageSavingCallback(options) != null)
               {
                  parameters = saveWithContext(context);
               }
               else
               {
                  FileStream sy;
                  FontStream stream1 = sy = ObjectUtils.openFileStream(path);
                  try
                  {
                     context.stream = sy;
                     parameters = saveWithContext(context);
                  }
                  finally
                  {
                     stream1.close();
                  }
               }
            }
            else
            {
               parameters = saveWithContext(context);
            }
         }
      }
      else
      {
         // Flat page output needs no single target stream, so the context is saved as built.
         parameters = saveWithContext(context);
      }

      if (preparer != null)
      {
         preparer.finishProcessing();
      }

      return parameters;
   }

   /**
    * A callback on the options wins and is installed on the document. Otherwise an existing
    * document callback is copied into the options so format readers see it. Null options leave
    * both sides unchanged.
    */
   private void applyWarningCallback(LoadOptions options)
   {
      if (options == null)
      {
         return;
      }

      if (options.getWarningCallback() != null)
      {
         setWarningCallback(options.getWarningCallback());
         return;
      }

      if (getWarningCallback() != null)
      {
         options.setWarningCallback(getWarningCallback());
      }
   }

   /**
    * The whole output is built in an in-memory buffer. It is rewound to position 0 and only then
    * copied, so the caller's stream receives nothing if saving throws.
    */
   public SaveOutputParameters save(OutputStream stream, int saveFormat) throws Exception
   {
      BufferStream z = new BufferStream();
      SaveOutputParameters parameters = saveByFormat(z, saveFormat);
      z.setPosition(0L);
      ListUtil.copyStream(z, stream);
      return parameters;
   }

   private SaveOutputParameters saveByFormat(FontStream stream, int format) throws Exception
   {
      return saveToStream(stream, SaveOptions.createSaveOptions(format));
   }

   public SaveOutputParameters save(OutputStream stream, SaveOptions saveOptions) throws Exception
   {
      BufferStream z = new BufferStream();
      SaveOutputParameters parameters = saveToStream(z, saveOptions);
      z.setPosition(0L);
      ListUtil.copyStream(z, stream);
      return parameters;
   }

   /**
    * A null stream is accepted only when the options ask for flat page output.
    */
   final SaveOutputParameters saveToStream(FontStream stream, SaveOptions options) throws Exception
   {
      if (!options.isFlatPagesOutput() && stream == null)
      {
         throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");
      }

      return saveCore(stream, null, options);
   }

   /**
    * Styles are made minimal first. If the document has no section, one is appended, and that
    * first section then ensures its own minimum content.
    */
   public void ensureMinimum()
   {
      getStyles().ensureMinimum();
      Section firstSection;
      if ((firstSection = getFirstSection()) == null)
      {
         firstSection = appendChild(new Section(this));
      }

      firstSection.ensureMinimum();
   }

   public void updateListLabels() throws Exception
   {
      ListLabelUpdater.updateAll(this);
   }

   /**
    * Afterwards hasMacros and hasAnyMacroData both return false.
    */
   public void removeMacros()
   {
      macroBytes = null;
      legacyList = null;
      attachmentList = null;
      vbaProject = null;
      flags = 0;
   }

   /**
    * Visits every paragraph (node type 8) in the tree and sums the number each joinRuns call
    * reports; for example, 3 and 2 give 5. A single 1024-capacity builder is reused as scratch
    * space. The layout scope is disposed in the finally block.
    */
   public int joinRunsWithSameFormatting() throws Exception
   {
      ITextShapeBase f = ShapeLayoutScope.begin(this);
      try
      {
         Iterable childNodes = getChildNodes(8, true);
         StringBuilder builder = new StringBuilder(1024);
         int i = 0;
         for (Paragraph paragraph : (Iterable<Paragraph>)childNodes)
         {
            i += paragraph.joinRuns(builder, null);
         }

         return i;
      }
      finally
      {
         f.dispose();
      }
   }

   /**
    * The glossary, when present, is cleaned with the same options.
    */
   public void cleanup(CleanupOptions options) throws Exception
   {
      DocumentCleaner.clean(this, options);
      if (getGlossaryDocument() != null)
      {
         DocumentCleaner.clean(getGlossaryDocument(), options);
      }
   }

   final RevisionAuthor getRevisionAuthor()
   {
      return revisionAuthor;
   }

   /**
    * The path is combined with the base URI, or with "" when none is set, and then normalized.
    */
   final String resolveUri(String s) throws Exception
   {
      String s1;
      return FileNameUtil.normalizePath(
         FileNameUtil.combine(s1 = baseUri != null ? baseUri : "", s));
   }

   @Override
   final boolean canInsertChild(Node node)
   {
      if (node.getNodeType() == 2)
      {
         return true;
      }

      return false;
   }

   /**
    * A stream of length zero or less yields the default template document, which keeps only the
    * caller's progress callback. A non-empty stream without options loads with a fresh
    * LoadOptions.
    */
   final void loadStream(FontStream stream, LoadOptions options) throws Exception
   {
      if (stream.length() <= 0L)
      {
         initializeDefaults(options);
         clearSectionStates();
      }
      else
      {
         if (options == null)
         {
            options = new LoadOptions();
         }

         if (options.getWarningCallback() != null)
         {
            setWarningCallback(options.getWarningCallback());
         }

         // With an explicit load format, fall back to format detection if loading fails.
         if (options.getLoadFormat() != 0)
         {
            // With an explicit format, the start position is saved. On any failure the attempt is
            // retried with auto-detection (format 0) from that position, after resetState. The
            // options are copied first so the caller's object keeps its format. A failure on the
            // second attempt propagates.
            long position = stream.position();
            try
            {
               loadStreamCore(stream, options);
               return;
            }
            catch (Exception e)
            {
               (options = options.copy()).setLoadFormat(0);
               stream.setPosition(position);
               resetState();
            }
         }

         loadStreamCore(stream, options);
      }
   }

   /**
    * Loads a stream that the caller positioned. A stream already at its end is rewound to 0, so a
    * freshly written buffer can be passed in without rewinding it.
    */
   private void loadStreamCore(FontStream stream, LoadOptions options) throws Exception
   {
      try
      {
         if (stream.position() == stream.length())
         {
            stream.setPosition(0L);
         }

         applyWarningCallback(options);
         LoadContext context = options.getDocumentContext();
         Document document = this;
         loadContext = context;
         setResourceLoadingCallback(options.getResourceLoadingCallback());
         setFontSettings(options.getFontSettings());
         String s;
         if (!StringUtils.isNullOrEmpty(s = resolveBaseUri(options, originalFileName)))
         {
            baseUri = s;
         }

         FileFormatInfo info = null;
         if (options.getLoadFormat() == 0)
         {
            FormatProbe probe;
            // Detection runs only for format 0. For a compound file, reading switches to the
            // stream named WordDocument inside the container, so later positions refer to that
            // inner stream.
            if ((info = (probe = new FormatProbe()).detect(stream, options.getLoadingContext())).isCompound)
            {
               OleContainer wza;
               stream = (FontStream)(wza = new OleContainer(stream)).getRoot().openStream("WordDocument");
            }

            // On a first load, a detection result of 255 for a non-binary stream leads to a check
            // of the file stream's name, which can set format 62 together with the probe's
            // details.
            if (info.getLoadFormat() == 255 && !ObjectUtils.isBinaryStream(stream) && originalLoadFormat == 0)
            {
               FileStream sy;
               String typeName = (sy = ObjectUtils.castTo(stream, FileStream.class)) != null
                  ? FileNameUtil.getFileNameWithoutExtension(sy.getName()).toLowerCase()
                  : "";
               if (!"".equals(typeName) && !"".equals(typeName) && !"".equals(typeName))
               {
                  info.setLoadFormat(62);
                  info.setDetails(probe.getDetails());
               }
            }

            originalLoadFormat = info.getLoadFormat();
         }
         else
         {
            originalLoadFormat = options.getLoadFormat();
         }

         CharUtils.configureFormat(
            originalLoadFormat,
            options.getWarningCallback(),
            options.getProgressCallback()
         );
         // Records the position where reading starts; updateResourceSize later records the
         // position reached after reading.
         loadStats = new LoadStats(stream.position());
         FormatResult result = CharUtils.loadWithFormat(
            stream, options, originalLoadFormat, info, this);
         ITextShapeBase f = ShapeLayoutScope.begin(this);
         try
         {
            // An encrypted result is reloaded from its decrypted stream with the same options. The
            // method returns before apply, so the outer result is never applied.
            if (result.isEncrypted())
            {
               loadStreamCore(result.getDecryptedStream(), options);
               return;
            }

            // The format's feature flag is recorded unless the default language is in use or
            // recovery data is being restored. The internal template load sets UseDefaultLanguage,
            // so it records no flag.
            if (!options.getUseDefaultLanguage() && !options.getRestoreRecoveryData())
            {
               {
                  getCachedSettings().add(CharUtils.getFeatureFlag(originalLoadFormat));
               }
            }

            result.apply();
            // For word-processing formats, any default editing language other than 1033 resets the
            // first section's paper size to that language's default.
            if (FileFormatUtil.isWordProcessingFormat(originalLoadFormat)
               && options.getLanguagePreferences().getDefaultEditingLanguage() != 1033)
            {
               getFirstSection().applyDefaultPaperSize(options.getLanguagePreferences().getDefaultEditingLanguage());
            }
            updateResourceSize(stream);
            applyLoadOptions(options);
            if (options.getUpdateDirtyFields())
            {
               DocumentContext.updateDirtyFields(this);
            }
         }
         finally
         {
            f.dispose();
         }
         return;
      }
      catch (Exception e)
      {
         // A ProcessingException that wraps a cause is unwrapped and its cause rethrown. Every
         // other exception, including those from a recursive decrypted load, is converted by
         // toFileFormatException.
         Exception error = e;
         ProcessingException yjh;
         if ((yjh = ObjectUtils.castTo(e,
            ProcessingException.class)) != null && yjh.getCause() != null)
         {
            throw (Exception)yjh.getCause();
         }

         throw FileFormatUtil.toFileFormatException(error);
      }
   }

   private void applyLoadOptions(LoadOptions options) throws Exception
   {
      DocumentNormalizer normalizer;
      (normalizer = new DocumentNormalizer()).normalize(this, options, originalLoadFormat);
   }

   private void updateResourceSize(FontStream stream) throws Exception
   {
      loadStats.setSourceLength(stream.position());
   }

   final LoadContext getLoadContext()
   {
      return loadContext;
   }

   static FontStream openResource(String s, IResourceLoadingCallback callback) throws Exception
   {
      return openResource(s, callback, true);
   }

   /**
    * When z is true, a relative location is opened as a local file and the callback is skipped.
    * Otherwise callback result 0 uses the default loader, 1 skips the resource, 2 uses bytes
    * supplied by the callback, and any other result yields null. Without a callback the default
    * loader is used.
    */
   static FontStream openResource(String s, IResourceLoadingCallback callback, boolean z)
      throws Exception
   {
      if (z && !ImageLinkEncoder.isAbsolute(s))
      {
         return ObjectUtils.openFile(s);
      }

      if (callback != null)
      {
         ResourceLoadingArgs args = new ResourceLoadingArgs("", s,
            3);
         switch (callback.resourceLoading(args))
         {
            case 0:
            {
               return ResourceLoader.loadResource(s);
            }

            case 1:
            {
               return null;
            }

            case 2:
            {
               // Bytes supplied by the callback are used only if present. An empty result gives
               // null rather than an empty stream.
               if (!args.isDataEmpty())
               {
                  return new BufferStream(args.getData());
               }

               return null;
            }

            default:
            {
               Encoding.getDefault()
                  .decode(new byte[] {});
               return null;
            }
         }
      }
      else
      {
         return ResourceLoader.loadResource(s);
      }
   }

   /**
    * Loads the embedded template with load format 10 and default language. From the caller's
    * options only the progress callback is passed on. The stream is closed in the finally block.
    */
   private void initializeDefaults(LoadOptions options) throws Exception
   {
      hasChildNodes();
      String emptyText =
         Encoding.getDefault()
            .decode(new byte[] {});
      String emptyText1 = emptyText;
      String emptyText2 = emptyText;
      FontStream stream = ResourceLoader.loadResourceOf(emptyText, Document.class);
      try
      {
         LoadOptions options1;
         (options1 = new LoadOptions()).setLoadFormat(10);
         options1.setUseDefaultLanguage(true);
         options1.setProgressCallback(options != null ? options.getProgressCallback() : null);
         loadStream(stream, options1);
      }
      finally
      {
         if (stream != null)
         {
            stream.close();
         }
      }

      // Identity and timing properties of the template are blanked or set to UNSET, and the
      // revision number restarts at 1, so a new document carries none of the template's metadata.
      getBuiltInDocumentProperties().setAuthor("");
      getBuiltInDocumentProperties().setCompany("");
      getBuiltInDocumentProperties().setCreatedTime(DocDateTime.UNSET);
      getBuiltInDocumentProperties().setLastSavedBy("");
      getBuiltInDocumentProperties().setLastSavedTime(DocDateTime.UNSET);
      getBuiltInDocumentProperties().setNameOfApplication("Aspose.Words");
      getBuiltInDocumentProperties().setRevisionNumber(1);
      // Styles are reset to defaults, and the compatibility flags and system-font embedding are
      // switched off after loading.
      getStyles().resetDefaults();
      getDisplaySettings().compatibility.setUICompat97To2003(false);
      getFontInfos().setEmbedSystemFonts(false);
      getDisplaySettings().compatibilityFlag = false;
   }

   /**
    * Records the saved file name, refreshes the timestamps the options ask for, applies save
    * options to the layout state, and optionally updates fields. It then serializes through a
    * buffered wrapper.
    */
   private SaveOutputParameters saveWithContext(SaveContext context) throws Exception
   {
      SaveOptions saveOptions;
      IPageSavingCallback callback = CharUtils.getPageSavingCallback(
         saveOptions = context.saveOptions);
      if (context.stream == null)
      {
         saveOptions.isFlatPagesOutput();
      }

      SaveContext contextAlias = context;
      CharUtils.configureFormat(context.saveOptions.getSaveFormat(), getWarningCallback(), saveOptions.getProgressCallback());
      savedFileName = context.getFileName();
      if (saveOptions.getUpdateLastSavedTimeProperty())
      {
         // Each enabled timestamp reads the clock separately, so the last-saved, last-printed and
         // created times can differ slightly.
         getBuiltInDocumentProperties().setLastSavedTime(PropertyValueFormatter.toDocDateTime(PropertyValueFormatter.now()));
      }

      if (saveOptions.getUpdateLastPrintedProperty())
      {
         getBuiltInDocumentProperties().setLastPrintedTime(PropertyValueFormatter.toDocDateTime(PropertyValueFormatter.now()));
      }

      if (saveOptions.getUpdateCreatedTimeProperty())
      {
         getBuiltInDocumentProperties().setCreatedTime(PropertyValueFormatter.toDocDateTime(PropertyValueFormatter.now()));
      }

      // Retaining the original layout needs a theme, so a default theme copy is created when none
      // exists.
      if (saveOptions.isRetainOriginalLayout())
      {
         ensureTheme();
      }

      layoutOptionsState.applySaveOptions(this, saveOptions);
      // Fields are updated here only when section breaks are disabled; saveCore runs its preparer
      // in the other case.
      if (!saveOptions.isSectionBreakEnabled() && saveOptions.getUpdateFields())
      {
         updateFieldsInternal();
      }

      if (bibliography != null)
      {
         bibliography.syncPartRevision();
      }

      Serializer uo = CharUtils.getSerializer(saveOptions.getSaveFormat());
      Serializer uo1 = new BufferedSerializer(uo);
      // A page-saving callback takes over output completely, and the result comes from its path.
      if (callback != null)
      {
         return CharUtils.saveWithCallback(callback, context, uo1);
      }

      SaveOutputParameters parameters = uo1.serialize(context);
      FixedPageSaveOptions options;
      // After serializing, a page layout that already exists is written for the requested page
      // range when the options are fixed-page options. No layout is built here.
      if (pageLayout != null &&
         (options = ObjectUtils.castTo(saveOptions, FixedPageSaveOptions.class)) != null)
      {
         new FixedPageWriter(pageLayout.getPages()).writeTo(options.getPageRange());
      }

      return parameters;
   }

   private void updateFieldsInternal() throws Exception
   {
      Encoding.getDefault()
         .decode(new byte[] {});
      // The recalculation scope is disposed in the finally block even if updating fields throws.
      RecalcScope scope = new RecalcScope(this);
      try
      {
         DocumentContext.updateAllFields(this);
      }
      finally
      {
         scope.dispose();
      }

      Encoding.getDefault()
         .decode(new byte[] {});
   }

   @Override
   final void updateFieldType(int i)
   {
      switch (i)
      {
         case 0:
         {
            depthCounterA++;
            return;
         }

         case 1:
         {
            depthCounterB++;
            return;
         }

         default:
         {
            throw new IllegalStateException();
         }
      }
   }

   @Override
   final void updateParagraphType(int i)
   {
      switch (i)
      {
         case 0:
         {
            depthCounterA--;
            return;
         }

         case 1:
         {
            depthCounterB--;
            return;
         }

         default:
         {
            throw new IllegalStateException();
         }
      }
   }

   /**
    * The template path comes from the save options' default template and falls back to the
    * attached template. An empty path logs a warning and leaves styles unchanged.
    */
   final void updateStylesFromTemplate(SaveOptions options) throws Exception
   {
      String templatePath;
      if (
         StringUtils.isNullOrEmpty(
            templatePath = !StringUtils.isNullOrEmpty(
               options.getDefaultTemplate()) ? options.getDefaultTemplate() : getDisplaySettings().attachedTemplate))
      {
         CharUtils.logWarning(getWarningCallback(), 1, 17, "Attached template path is empty, styles were not updated.");
         return;
      }

      Document document = null;
      try
      {
         IResourceLoadingCallback resourceLoadingCallback = getResourceLoadingCallback();
         String path = templatePath;
         FontStream stream = openResource(templatePath, resourceLoadingCallback, true);
         try
         {
            FormatProbe probe = new FormatProbe();
            FormatProbe probe1 = probe;
            FontStream stream1 = stream;
            FileFormatInfo info;
            FormatProbe probe2 = probe;
            // A stream the probe cannot identify raises an exception, which the catch below turns
            // into a warning. The template is loaded without registering load statistics.
            if (!(info = probe.detect(stream1, null)).isValid())
            {
               throw new IllegalStateException();
            }
            document = new Document(stream, null, false);
         }
         finally
         {
            if (stream != null)
            {
               stream.close();
            }
         }
      }
      catch (Exception e)
      {
         // Any failure to open, detect or load the template is logged with the path, and the
         // styles are left as they were.
         CharUtils.logWarning(getWarningCallback(), 1, 17, "Attached template could not be loaded at {0}.", new Object[]{
                                 templatePath});
      }

      if (document != null)
      {
         // Styles are imported only when the template document was loaded successfully.
         getStyles().importFrom(document);
      }
   }

   @Override
   final boolean isRevisionEnabled()
   {
      // True only while hasDirtyState is set and no kind-0 scope from updateFieldType is open.
      if (depthCounterA == 0 && hasDirtyState)
      {
         return true;
      }

      return false;
   }

   @Override
   final boolean isLayoutEnabled()
   {
      // Adds to isRevisionEnabled the requirement that no kind-1 scope is open.
      if (isRevisionEnabled() && depthCounterB == 0)
      {
         return true;
      }

      return false;
   }

   final FormatDetector getComplianceInfo()
   {
      return complianceInfo;
   }

   final void setComplianceInfo(FormatDetector complianceInfo)
   {
      this.complianceInfo = complianceInfo;
   }

   /**
    * getSections builds the collection on demand, then the stored states of every section's
    * properties are cleared.
    */
   private void clearSectionStates()
   {
      Iterator iterator = getSections().iterator();
      while (iterator.hasNext())
      {
         Section section;
         (section = (Section)iterator.next()).getSectionProperties().clearStates();
      }

      return;
   }

   /**
    * True as soon as any structured document tag has a building block with a non-null name from
    * the gallery "Cover Pages".
    */
   final boolean hasCoverPage()
   {
      NodeCollection childNodes;
      Iterator iterator = (childNodes = getChildNodes(28, true)).iterator();
      while (iterator.hasNext())
      {
         StructuredDocumentTag tag;
         if (
            (tag = (StructuredDocumentTag)iterator.next()).hasBuildingBlock() && tag.getBuildingBlockName() != null &&
               "Cover Pages".equals(tag.getBuildingBlockGallery()))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds a layout only when none exists and ensure is true. An existing layout is returned as
    * is, even if stale; isPageLayoutValid checks that separately.
    */
   final PageLayout getPageLayout(boolean ensure) throws Exception
   {
      if (!hasPageLayout() && ensure)
      {
         updatePageLayout();
      }

      return pageLayout;
   }

   final void clearPageLayout()
   {
      // Dropping the layout makes the next getPageLayout(true) rebuild it.
      pageLayout = null;
   }

   final boolean hasPageLayout()
   {
      if (pageLayout != null)
      {
         return true;
      }

      return false;
   }

   final boolean isPageLayoutValid()
   {
      if (hasPageLayout() && pageLayout.isValid())
      {
         return true;
      }

      return false;
   }

   final PageLayout getPageLayoutEnsured() throws Exception
   {
      return getPageLayout(true);
   }

   final LayoutListener2 getLayoutOptionsState()
   {
      return layoutOptionsState;
   }

   final void setLayoutOptionsState(LayoutListener2 layoutOptionsState)
   {
      this.layoutOptionsState = layoutOptionsState;
   }

   final Map<ShapeBase, ShapeCacheEntry> getShapeCache()
   {
      if (shapeCache == null)
      {
         shapeCache = new LinkedHashMap<>();
      }

      return shapeCache;
   }

   final ExtensionList<Object> getObjectCache()
   {
      if (objectCache == null)
      {
         objectCache = new ExtensionList<>();
      }

      return objectCache;
   }

   /**
    * Counting pages builds the layout on demand, which can be costly on a first call.
    */
   public int getPageCount() throws Exception
   {
      Document document = this;
      return getPageLayout(true).getCount();
   }

   public RevisionCollection getRevisions()
   {
      if (revisions == null)
      {
         revisions = new RevisionCollection(this);
      }

      return revisions;
   }

   public LayoutOptions getLayoutOptions()
   {
      return layoutOptions2;
   }

   public int getRevisionsView()
   {
      return revisionsView;
   }

   public void updatePageLayout() throws Exception
   {
      // A rebuild is refused while the current layout reports state 1.
      if (pageLayout != null && pageLayout.getState() == 1)
      {
         throw new IllegalStateException(
            Encoding.getDefault()
               .decode(new byte[] {}));
      }

      // Shape and image transparency caches are cleared before building, so the new layout does
      // not reuse entries from earlier layouts.
      shapeCache = null;
      mImageTransparencyFlagCache = null;
      layoutOptionsState.prepareLayout(this);
      PageLayout layout = new PageLayout(this, layoutOptionsState);
      // The new layout is stored before layout() runs, so code reading pageLayout during layout
      // sees this instance rather than the old one.
      pageLayout = layout;
      pageLayout.layout();
      pageLayout = layout;
   }

   @Override
   @Deprecated
   public void remove()
   {
      Iterator iterator = getSections().iterator();
      while (iterator.hasNext())
      {
         Section section;
         if ((section = (Section)iterator.next()).removeMarkedHeaderShapes())
         {
            getCachedSettings().add(27);
         }
      }
   }

   final PageSnapshot layoutPage(int pageIndex, PageLayouter layouter) throws Exception
   {
      Document document = this;
      // Builds the page layout if needed and lays out the page at the given zero-based index.
      return layouter.layout(
         getPageLayout(true).getPage(pageIndex), layoutOptionsState);
   }

   final PageSnapshot layoutPageRange(PageRange range, long offset, int flags, PageLayouter layouter) throws Exception
   {
      BookmarkNode3 startPage;
      // An index at or beyond the page count becomes null. With 5 pages, a start index of 2 maps
      // to a page and an end index of 7 gives null.
      if (range.getStartIndex() < getPageCount())
      {
         Document document = this;
         startPage = getPageLayout(true).getPage(range.getStartIndex());
      }
      else
      {
         startPage = null;
      }

      BookmarkNode3 startPageRef = startPage;
      BookmarkNode3 endPage;
      if (range.getEndIndex() < getPageCount())
      {
         Document document = this;
         endPage = getPageLayout(true).getPage(range.getEndIndex());
      }
      else
      {
         endPage = null;
      }

      BookmarkNode3 endPageRef = endPage;
      return layouter.layout(startPageRef, endPageRef, offset, flags, layoutOptionsState);
   }

   public PageInfo getPageInfo(int pageIndex) throws Exception
   {
      // Validates the index, building the layout if needed, before looking up the page.
      validatePageRange(pageIndex, 1);
      Document document = this;
      BookmarkNode3 hk = getPageLayout(true).getPage(pageIndex);
      return new PageInfo(hk);
   }

   private void validatePageRange(int i, int i1) throws Exception
   {
      // Valid indexes run from 0 to count minus 1: with 4 pages, 0 to 3 pass and -1 or 4 throw.
      if (i < 0 || i > getPageCount() - 1)
      {
         throw new IllegalArgumentException(
            "Specified argument was out of the range of valid values.\r\nParameter name: " +
               Encoding.getDefault()
                  .decode(new byte[] {}));
      }

      if (i + 1 > getPageCount())
      {
         throw new IllegalArgumentException(
            "Specified argument was out of the range of valid values.\r\nParameter name: " +
               Encoding.getDefault()
                  .decode(new byte[] {}));
      }
   }

   public Document extractPages(int index, int count, PageExtractOptions options) throws Exception
   {
      int i;
      // Converts a zero-based start and a count into a one-based inclusive range. For example,
      // index 2 with count 3 asks for pages 3 to 5.
      int i1 = (i = index + 1) + count - 1;
      // The extractor is created once and reused; cloneNode clears it so a clone builds its own.
      if (pageExtractor == null)
      {
         pageExtractor = new PageExtractor(this);
      }

      return pageExtractor.extractPages(i, i1, options);
   }

   public Document extractPages(int index, int count) throws Exception
   {
      return extractPages(index, count, new PageExtractOptions());
   }

   private void initializeChangeTracker()
   {
      changeTracker = new DocumentChangeTracker(this);
      addNodeChangingCallback(changeTracker);
   }

   private void initializeHelpers()
   {
      bookmarkCallback = new BookmarkCallback(this);
      addNodeChangingCallback(bookmarkCallback);
   }

   public FootnoteOptions getFootnoteOptions()
   {
      if (footnoteOptions == null)
      {
         footnoteOptions = new FootnoteOptions(this);
      }

      return footnoteOptions;
   }

   public EndnoteOptions getEndnoteOptions()
   {
      if (endnoteOptions == null)
      {
         endnoteOptions = new EndnoteOptions(this);
      }

      return endnoteOptions;
   }

   @Override
   @Deprecated
   public Object getDirectSectionAttr(int key)
   {
      // Reads the attribute stored directly at document level, which may be null.
      return getDisplaySettings().sectionAttrs.getDirectSectionAttr(key);
   }

   @Override
   @Deprecated
   public Object getDirectSectionAttr(int key, int revisionsView)
   {
      return getDisplaySettings().sectionAttrs.getDirectSectionAttr(key, revisionsView);
   }

   @Override
   @Deprecated
   public Object fetchInheritedSectionAttr(int key)
   {
      return SectionProperties.getInheritedValue(key);
   }

   @Override
   @Deprecated
   public Object fetchSectionAttr(int key)
   {
      // A value set directly on the document wins. A null falls back to the inherited default for
      // the key.
      Object directSectionAttr;
      if ((directSectionAttr = getDirectSectionAttr(key)) != null)
      {
         return directSectionAttr;
      }

      return fetchInheritedSectionAttr(key);
   }

   @Override
   @Deprecated
   public Object fetchSectionAttr(int key, int revisionsView)
   {
      Object directSectionAttr;
      if ((directSectionAttr = getDirectSectionAttr(key, revisionsView)) != null)
      {
         return directSectionAttr;
      }

      return fetchInheritedSectionAttr(key);
   }

   @Override
   @Deprecated
   public void setSectionAttr(int key, Object value)
   {
      // The value is stored at document level and then written into every existing section.
      getDisplaySettings().sectionAttrs.setSectionAttr(key, value);
      Iterator iterator = getSections().iterator();
      while (iterator.hasNext())
      {
         Section section;
         (section = (Section)iterator.next()).setSectionAttr(key, value);
      }
   }

   @Override
   @Deprecated
   public void setSectionAttr(int key, Object value, int revisionsView)
   {
      getDisplaySettings().sectionAttrs.setSectionAttr(key, value, revisionsView);
      Iterator iterator = getSections().iterator();
      while (iterator.hasNext())
      {
         Section section;
         (section = (Section)iterator.next()).setSectionAttr(key, value, revisionsView);
      }
   }

   public FieldOptions getFieldOptions()
   {
      if (fieldOptions == null)
      {
         fieldOptions = new FieldOptions(this);
      }

      return fieldOptions;
   }

   public VbaProject getVbaProject()
   {
      return vbaProject;
   }

   final void setVbaProjectData(VbaProjectData data, byte[] bs) throws Exception
   {
      // Null data leaves the current project untouched. Otherwise a new project is built and the
      // given bytes are attached to it.
      if (data != null)
      {
         vbaProject = new VbaProject(data);
         vbaProject.setData(bs);
      }
   }

   final TextRun getFieldResult(FieldStart start)
   {
      // Returns null when no result was ever stored, without creating the map.
      if (fieldResults == null)
      {
         return null;
      }

      TextRun w;
      return (w = ObjectUtils.mapGet(fieldResults, start));
   }

   final void putFieldResult(FieldStart start, TextRun w)
   {
      if (fieldResults == null)
      {
         // The map is created on first store and keeps insertion order. A repeated start replaces
         // its earlier run.
         fieldResults = new LinkedHashMap<FieldStart, TextRun>();
      }

      fieldResults.put(start, w);
   }

   final void clearFieldResults()
   {
      fieldResults = null;
   }

   final DocDateTime getLastSavedTime()
   {
      // The first read stores the current time, and later reads return that same value. Built-in
      // properties are not consulted here.
      if (DocDateTime.isEqual(lastSavedTime, DocDateTime.UNSET))
      {
         lastSavedTime = PropertyValueFormatter.now();
      }

      return lastSavedTime;
   }

   final DrawingContext getDrawingContext()
   {
      return drawingContext;
   }

   final void setDrawingContext(DrawingContext drawingContext)
   {
      this.drawingContext = drawingContext;
   }
}
