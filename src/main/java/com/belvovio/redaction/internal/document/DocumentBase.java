package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.FontDefaults;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

import java.awt.Color;
import java.util.LinkedHashMap;

/** 
 Base class for all document-level nodes.
*/
public abstract class DocumentBase<T extends Node> extends CompositeNode<T>
{
	/**
	 * Field initializers run before this body, so styles and lists are already bound to this
	 * document when the callback list is created.
	 */
	protected DocumentBase()
	{
		nodeChangingCallbacks = new NodeChangingCallbackList();
        
	}

	@Override
	Node cloneNode(boolean deep, CloneOptions options)
	{
		// The copy gets its own sentinel and an empty callback list, so changes to the clone never
		// reach this document's callbacks. Per-document collections are copied with the clone as
		// their owner, and caches are cleared so the copy rebuilds them.
		DocumentBase copied = (DocumentBase)super.cloneNode(deep, options);


		copied.sentinelNode = new SentinelNode(copied);
		copied.nodeChangingCallbacks = new NodeChangingCallbackList();

		copied.documentCache = null;
		copied.layoutOptions = null;
		copied.fontInfos = fontInfos.copy();
		copied.styles = styles.deepCopy(copied);
		copied.lists = lists.deepCopy(copied, options);
		copied.displaySettings = displaySettings.copy();
		copied.variables = variables.copy();
		copied.footnoteSeparators = footnoteSeparators.deepCopy(copied, options);
		copied.compatibilityOptions = compatibilityOptions.copy();
		copied.revisionOptions = revisionOptions.copy();
		copied.cachedSettings = new CachedSettings(cachedSettings);

		// The background shape is imported so that it belongs to the copy. setBackgroundShape
		// rejects a shape from another document.
		if (backgroundShape != null)
		{
			copied.backgroundShape = (Shape)copied.importChildren(backgroundShape, true, options);
		}

		// Structured document tag IDs are copied only for deep clones.
		if (deep)
		{
			copyStructuredDocumentTagIds(copied);
		}

		if (this.layoutCache != null)
		{
			copied.layoutCache = null;
		}

		copied.cachedDocument = null;

		return copied;
	}

	protected void resetState()
	{
		styles = new StyleCollection(this);
		removeAllChildren();
	}

	/**
	 * Pairs tags by their position among nodes of type 28. This relies on the clone holding the
	 * same tags in the same order. Returns at once when this document has none.
	 */
	private void copyStructuredDocumentTagIds(DocumentBase currentDocument)
	{
		NodeCollection sdtCollection = getChildNodes(28, true);
		if (sdtCollection.getCount() == 0)
		{
			return;
		}

		NodeCollection clonedSdtCollection = currentDocument.getChildNodes(28, true);
		sdtCollection.getCount();
		clonedSdtCollection.getCount();

		for (int i = 0; i < clonedSdtCollection.getCount(); i++)
		{
			StructuredDocumentTag elem1 = (StructuredDocumentTag)clonedSdtCollection.get(i);
			StructuredDocumentTag elem2 = (StructuredDocumentTag)sdtCollection.get(i);
			elem1.setId(elem2.getId());
		}
	}

	/** 
	 Imports a node from another document.
	 
	 @param importFromNode The node to import.
	 @param isImportChildren True to perform a deep import; false to perform a shallow import.
	 @return The cloned node that belongs to the current document.
	*/
	public Node importNode(Node importFromNode, boolean isImportChildren)
	{
		return importNodeInternal(importFromNode, isImportChildren, (int)0, null, null);
	}

	private Node importChildren(Node importFromNode, boolean isImportChildren, CloneOptions options)
	{
		return importNodeInternal(importFromNode, true, (int)0, null, options);
	}

	private Node importNodeInternal(Node importFromNode, boolean isImportChildren, int formatModeFlags, ImportFormatOptions formatOptions, CloneOptions options)
	{
		NodeImporter importer = new NodeImporter(importFromNode.getDocument(), this, formatModeFlags, formatOptions);
		return importer.read(importFromNode, isImportChildren, options);
	}

	/**
	 * The change counter advances on every call. Args are built only when a callback is
	 * registered, and null means no one needs to be notified.
	 */
	final NodeChangingArgs createNodeChangingArgs(Node node, Node oldParent, Node newParent, int action)
	{
		changeCounter++;
		if (!nodeChangingCallbacks.isEmpty())
		{
			return new NodeChangingArgs(node, oldParent, newParent, action);
		}

		return null;
	}

	final void incrementChangeCounter()
	{
		changeCounter++;
	}

	/**
	 * Action 0 is an insert and 1 is a remove; any other action throws. Every exception, including
	 * the one for an unknown action, is rethrown wrapped in a RuntimeException.
	 */
	final void notifyChanging(NodeChangingArgs e)
	{
		try
		{
			if (nodeChangingCallbacks.isEmpty())
			{
				return;
			}

			switch (e.getAction())
			{
				case 0:
					nodeChangingCallbacks.nodeInserting(e);
					break;
				case 1:
					nodeChangingCallbacks.nodeRemoving(e);
					break;
				default:
					throw new IllegalStateException("Unknown node changed action.");
			}
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Same dispatch as notifyChanging, but for the events raised after the change.
	 */
	final void notifyChanged(NodeChangingArgs e)
	{
		try
		{
			if (nodeChangingCallbacks.isEmpty())
			{
				return;
			}

			switch (e.getAction())
			{
				case 0:
					nodeChangingCallbacks.nodeInserted(e);
					break;
				case 1:
					nodeChangingCallbacks.nodeRemoved(e);
					break;
				default:
					throw new IllegalStateException("Unknown node changed action.");
			}
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	/** 
	 Allows to register a node changing callback.
	*/
	final void addNodeChangingCallback(INodeChangingCallback callback)
	{
		nodeChangingCallbacks.add(callback);
	}

	/** 
	 Removes a previously registered callback.
	 
	 @param callback A node changing callback.
	 @return Whether an item was successfully removed from a callbacks collection.
	*/
	final boolean removeNodeChangingCallback(INodeChangingCallback callback)
	{
		return nodeChangingCallbacks.remove(callback);
	}

	abstract void updateFieldType(int fieldCode);

	abstract void updateParagraphType(int nodeType);

	/**
	 * Calls nest and must be paired with endUpdating. isUpdating stays true while the count is
	 * above zero.
	 */
	final void beginUpdating()
	{
		this.updatingCount++;
	}

	final void endUpdating()
	{
		this.updatingCount--;
	}

	final void beginFieldUpdating()
	{
		this.fieldUpdatingCount++;
	}

	final void endFieldUpdating()
	{
		this.fieldUpdatingCount--;
	}

	final boolean isUpdating()
	{
		if (this.updatingCount > 0)
		{
			return true;
		}

		return false;
	}

	final boolean isFieldUpdating()
	{
		if (this.fieldUpdatingCount > 0)
		{
			return true;
		}

		return false;
	}

	abstract boolean isRevisionEnabled();

	abstract boolean isLayoutEnabled();

	@Override
	public DocumentBase getDocument()
	{
		return this;
	}

	/** 
	 Gets or sets the resource loading callback to use while loading a document.
	*/
	public IResourceLoadingCallback getResourceLoadingCallback()
	{
		return resourceLoadingCallback;
	}

	public void setResourceLoadingCallback(IResourceLoadingCallback value)
	{
		resourceLoadingCallback = value;
	}

	/** 
	 The document layout cache. 
	*/
	LayoutCache layoutCache;

	/** 
	 Counter of document changes. 
	*/
	final int getChangeCount()
	{
		return changeCounter;
	}

	/** 
	 Returns the sentinel node of the document. 
	*/
	final Node getSentinelNode()
	{
		return sentinelNode;
	}

	private Node sentinelNode = new SentinelNode(this);

	/** 
	 Stores information about the fonts used in the document.
	*/
	public FontInfoCollection getFontInfos()
	{
		return fontInfos;
	}

	/** 
	 Returns a collection of styles defined in the document.
	*/
	public StyleCollection getStyles()
	{
		return styles;
	}

	/** 
	 Returns a collection of list formats defined in the document. 
	*/
	public ListCollection getLists()
	{
		return lists;
	}

	final CompatibilityOptions getCompatibilityOptions2()
	{
		return compatibilityOptions;
	}

	final RevisionOptions getRevisionOptions()
	{
		return revisionOptions;
	}

	/** 
	 Gets or sets the object that receives warning notifications.
	*/
	public IWarningCallback getWarningCallback()
	{
		return warningCallback;
	}

	public void setWarningCallback(IWarningCallback value)
	{
		warningCallback = value;
	}

	/**
	 * Does nothing when no warning callback is set.
	 */
	final void warn(int warningType, int source, String description)
	{
		if (getWarningCallback() != null)
		{
			getWarningCallback().warning(new WarningInfo(warningType, source, description));
		}
	}

	/**
	 * Pre-increments, so with the starting counter of 100000 the first ID is 100001.
	 */
	final int nextIdValue()
	{
		idCounter++;
		return idCounter;
	}

	final int generateId()
	{
		return nextIdValue();
	}

	final void setIdCounter(int value)
	{
		idCounter = value;
	}

	/** 
	 Ensures that the IDs from newId to newId + valueCount lie in one block of IDs;
	 otherwise the next ID is taken from the start of the following block.
	*/
	final int ensureIdInBlock(int newId, int valueCount)
	{
		// With blocks of 1024, newId 1020 and count 10 gives 1030, which lies in the next block.
		// idCounter then becomes 1024 and the returned ID is 1025.
		if (!isSameIdBlock(newId, newId + valueCount))
		{
			idCounter = getIdBlockStart(newId);
			newId = nextIdValue();
		}

		return newId;
	}

	/** 
	 Checks if two given IDs are in the same block of IDs.
	*/
	static boolean isSameIdBlock(int id1, int id2)
	{
		// Uses integer division, so 1023 and 1024 fall in different blocks.
		return id1 / idBlockSize == id2 / idBlockSize;
	}

	/**
	 * Rounds up to the next block boundary unless the ID already sits on one. For example, 1024
	 * gives 1024, 1025 gives 2048, and 0 gives 0.
	 */
	static int getIdBlockStart(int id)
	{
		return (id / idBlockSize + (id % idBlockSize > 0 ? 1 : 0)) << idBlockBitSize;
	}

	/**
	 * idBlockSize must stay equal to 1 shifted by idBlockBitSize, because getIdBlockStart shifts
	 * while isSameIdBlock divides.
	 */
	static final int idBlockBitSize = 10;
	static final int idBlockSize = 1 << idBlockBitSize;

	/**
	 * Post-increments, so the first node ID is 32768.
	 */
	final int nextNodeId()
	{
		return nodeIdCounter++;
	}

	final void resetCommentIdCounter()
	{
		commentIdCounter = 0;
	}

	/**
	 * Post-increments, so the first comment ID after a reset is 0.
	 */
	final int nextCommentId()
	{
		return commentIdCounter++;
	}

	/** 
	 Moves the comment ID counter past the largest ID of the comments in the document.
	*/
	final void updateCommentIdCounter()
	{
		// The counter only grows. Afterwards, nextCommentId returns one more than the largest ID
		// among nodes of type 19.
		for (Comment comment : (NodeCollection<Comment>) getChildNodes(19, true))
		{
			commentIdCounter = Math.max(commentIdCounter, comment.getId() + 1);
		}
	}

	private int changeCounter; // increments every time a node changing event occured
	private NodeChangingCallbackList nodeChangingCallbacks;

	private DocumentCache documentCache;

	private LayoutOptions layoutOptions;

	/** 
	 Stores information about the fonts used in the document. 
	*/
	private FontInfoCollection fontInfos = new FontInfoCollection();

	/** 
	 Collection of styles defined in the document. 
	*/
	private StyleCollection styles = new StyleCollection(this);

	/** 
	 Collection of list formats defined in the document. 
	*/
	private ListCollection lists = new ListCollection(this);

	private CompatibilityOptions compatibilityOptions = new CompatibilityOptions();

	private RevisionOptions revisionOptions = new RevisionOptions();

	/** 
	 Counter of ID values for various elements. 
	*/
	private int idCounter = 100000;

	/** 
	 Counter of ID values for nodes. 
	*/
	private int nodeIdCounter = 32768;

	/** 
	 Counter of ID values for comments. 
	*/
	private int commentIdCounter;

	private DisplaySettings displaySettings = new DisplaySettings();

	/** 
	 Custom document variables collection. 
	*/
	private VariableCollection variables = new VariableCollection();

	private FootnoteSeparatorCollection footnoteSeparators = new FootnoteSeparatorCollection();

	/** 
	 Returns a background Shape object of the document. 
	*/
	public Shape getBackgroundShape()
	{
		return backgroundShape;
	}

	/**
	 * Null clears the background. A non-null shape must belong to this document, have no parent
	 * and have shape type 1, or IllegalArgumentException is thrown. The display flag follows
	 * whether a shape is set.
	 */
	public void setBackgroundShape(Shape value)
	{
		if (value != null)
		{
			if (value.getDocument() != this)
			{
				throw new IllegalArgumentException("The shape was created from a different document.");
			}

			if (value.getParentNode() != null)
			{
				throw new IllegalArgumentException("The shape is a child of another node.");
			}

			if (value.getShapeType() != 1)
			{
				throw new IllegalArgumentException("Only a rectangle shape can be set as a document background.");
			}
		}

		backgroundShape = value;
		displaySettings.backgroundOptions.setDisplayBackgroundShape(backgroundShape != null);
	}

	/**
	 * Skips the checks in setBackgroundShape and leaves the display settings unchanged.
	 */
	final void setBackgroundShapeRaw(Shape value)
	{
		backgroundShape = value;
	}

	private Shape backgroundShape;

	abstract RenderOptions3 getCustomProperties();

	abstract Theme getTheme2();

	VariableCollection getVariables()
	{
		return variables;
	}

	abstract SectionOptions getSectionOptions();

	public FootnoteSeparatorCollection getFootnoteSeparators()
	{
		return footnoteSeparators;
	}

	private IResourceLoadingCallback resourceLoadingCallback;
	private IWarningCallback warningCallback;

	final DisplaySettings getDisplaySettings()
	{
		return displaySettings;
	}

	private Document cachedDocument;

	/**
	 * Falls back to a new Document(1) when deepClone(false) does not yield a Document. Layout is
	 * disabled on the clone.
	 */
	private Document createClone()
			throws Exception
	{
		Document doc = ObjectUtils.read(deepClone(false), Document.class);
		if (doc == null)
		{
			doc = new Document(1);
		}

		doc.ensureMinimum();
		doc.getLayoutOptionsState().setEnabled(false);
		// Copy the custom properties of this document to the clone.
		doc.getCustomProperties().setRaw(getCustomProperties().getRaw());

		return doc;
	}

	/**
	 * The clone is created once and then reused. Every call empties it again, so content from an
	 * earlier call does not survive.
	 */
	final Document getClonedDocument(boolean ensureMinimum)
			throws Exception
	{
		if (cachedDocument == null)
		{
			cachedDocument = createClone();
		}

		cachedDocument.removeAllChildren();
		if (ensureMinimum)
		{
			cachedDocument.ensureMinimum();
		}
		cachedDocument.clearPageLayout();

		return cachedDocument;
	}

	private int updatingCount;
	private int fieldUpdatingCount;

	/** 
	 Gets or sets the color of the page.
	*/
	public Color getPageColor()
	{
		// Without a background shape, the default page color is returned.
		if (getBackgroundShape() != null)
		{
			return getBackgroundShape().getFillColor();
		}

		return FontDefaults.DEFAULT_PAGE_COLOR;
	}

	/**
	 * Every non-default color installs a new type-1 shape with no stroke. Any other settings on
	 * the previous background shape are lost.
	 */
	public void setPageColor(Color value)
	{
		// The default page color means a page without a background shape.
		if (FontDefaults.isDefaultColor(value))
		{
			setBackgroundShape(null);
			return;
		}

		// Ensure there is a background shape and set it into the required color.
		setBackgroundShape(new Shape(this, 1));
		getBackgroundShape().setFillColor(value);
		getBackgroundShape().getStroke().setOn(false);
	}

	/**
	 * Created on first use. cloneNode sets this to null, so a copy builds its own.
	 */
	final LayoutOptions getLayoutOptions2()
	{
		if (layoutOptions == null)
		{
			layoutOptions = new LayoutOptions(this);
		}

		return layoutOptions;
	}

	final DocumentCache getDocumentCache()
	{
		if (documentCache == null)
		{
			documentCache = new DocumentCache();
		}

		return documentCache;
	}

	final LinkedHashMap<Integer, Boolean> getImageTransparencyFlags()
	{
		if (mImageTransparencyFlagCache == null)
		{
			mImageTransparencyFlagCache = new LinkedHashMap<Integer, Boolean>();
		}

		return mImageTransparencyFlagCache;
	}

	protected LinkedHashMap<Integer, Boolean> mImageTransparencyFlagCache;

	final CachedSettings getCachedSettings()
	{
		return cachedSettings;
	}

	private CachedSettings cachedSettings = new CachedSettings();
}
