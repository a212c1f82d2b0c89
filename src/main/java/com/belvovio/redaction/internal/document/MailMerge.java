/*
 * Holds the mail merge configuration of one document along with per-node state used during a
 * merge: region tag names, cleanup flags, callbacks, field-name mappings and string values stored
 * per node. Node keys pass through a NodeCloneMapper that is also handed to the region collection.
 * Field-merging events go to an optional callback, and a single executor is built per instance for
 * the same document.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.ref.Ref;

import java.util.LinkedHashMap;

/**
 * Performs mail merge on a document.
 */
public class MailMerge
{
	private DocumentWrapper mailMergeDataSource;

	private Document document;

	private MailMergeExecutor executor;

	private boolean enabled;

	private String regionStartTag;
	private String regionEndTag;
	private boolean trimWhitespaces;
	private boolean cleanupParagraphsWithPunctuationMarks;
	private int cleanupOptions;
	private boolean hasCleanupFlags;
	private boolean useNonMergeFields;

	private RegionCollection regions = new RegionCollection();

	private NodeCloneMapper nodeMapper = new NodeCloneMapper();

	private boolean useWholeParagraphAsRegion;
	private boolean restartListsAtEachSection;
	private IFieldMergingCallback fieldMergingCallback;
	private boolean unconditionalMergeFieldsAndRegions;
	private boolean retainFirstSectionStart;

	/**
	 * Stays null until the first setNodeValue, and tryGetNodeValue treats null as having no
	 * values. Its keys are nodes already translated by mapNode.
	 */
	private LinkedHashMap<Node, String> nodeValues;

	private static MergeField[] EMPTY_FIELDS = new MergeField[0];
	private MappedDataFieldCollection mappedDataFields;

	/**
	 * setCleanupOptions(0) also sets hasCleanupFlags, so the flag-gated cleanup checks take effect
	 * from construction. document must be assigned before the executor is built, since the
	 * executor receives that field.
	 */
	MailMerge(Document doc)
	{
		regionStartTag = "TableStart";
		regionEndTag = "TableEnd";

		setTrimWhitespaces(true);
		setCleanupOptions(0);
		setCleanupParagraphsWithPunctuationMarks(true);
		setUseWholeParagraphAsRegion(true);
		setRetainFirstSectionStart(true);
		setRestartListsAtEachSection(true);
		document = doc;
		// Gives the regions the same mapper this class uses in mapNode, so both resolve clones
		// through one mapping.
		regions.setNodeMapper(nodeMapper);
		executor = new MailMergeExecutor(document);
	}

	public String getRegionStartTag()
	{
		return regionStartTag;
	}

	public String getRegionEndTag()
	{
		return regionEndTag;
	}

	/**
	 * True whenever merging is not enabled. When it is enabled, the result depends on flag 4 of
	 * the cleanup options as tested by StoryTypes.hasFlag.
	 */
	final boolean isRegionCleanupEnabled()
	{
		return !enabled || !StoryTypes.hasFlag(getCleanupOptions(), 4);
	}

	final boolean isEnabled()
	{
		return enabled;
	}

	final RegionContainer getRegions()
	{
		return regions;
	}

	/**
	 * Needs hasCleanupFlags as well as flag 2. The empty-paragraph and row checks below follow the
	 * same pattern with flags 32 and 64.
	 */
	final boolean isParagraphCleanupEnabled()
	{
		return hasCleanupFlags && StoryTypes.hasFlag(getCleanupOptions(), 2);
	}

	/**
	 * Unlike its neighbours, this check ignores hasCleanupFlags and tests flag 1 alone.
	 */
	final boolean isTrimCleanupEnabled()
	{
		return StoryTypes.hasFlag(getCleanupOptions(), 1);
	}

	final boolean isEmptyParagraphCleanupEnabled()
	{
		return hasCleanupFlags && StoryTypes.hasFlag(getCleanupOptions(), 32);
	}

	final boolean isRowCleanupEnabled()
	{
		return hasCleanupFlags && StoryTypes.hasFlag(getCleanupOptions(), 64);
	}

	public int getCleanupOptions()
	{
		return cleanupOptions;
	}

	/**
	 * Any call, even with 0, sets hasCleanupFlags, and nothing in this class clears it again.
	 */
	public void setCleanupOptions(int value)
	{
		cleanupOptions = value;
		hasCleanupFlags = true;
	}

	public boolean getCleanupParagraphsWithPunctuationMarks()
	{
		return cleanupParagraphsWithPunctuationMarks;
	}

	public void setCleanupParagraphsWithPunctuationMarks(boolean value)
	{
		cleanupParagraphsWithPunctuationMarks = value;
	}

	public boolean getUseNonMergeFields()
	{
		return useNonMergeFields;
	}

	public boolean getUseWholeParagraphAsRegion()
	{
		return useWholeParagraphAsRegion;
	}

	public void setUseWholeParagraphAsRegion(boolean value)
	{
		useWholeParagraphAsRegion = value;
	}

	public void setRestartListsAtEachSection(boolean value)
	{
		restartListsAtEachSection = value;
	}

	public IFieldMergingCallback getFieldMergingCallback()
	{
		return fieldMergingCallback;
	}

	public boolean getTrimWhitespaces()
	{
		return trimWhitespaces;
	}

	public void setTrimWhitespaces(boolean value)
	{
		trimWhitespaces = value;
	}

	public boolean getUnconditionalMergeFieldsAndRegions()
	{
		return unconditionalMergeFieldsAndRegions;
	}

	public void setRetainFirstSectionStart(boolean value)
	{
		retainFirstSectionStart = value;
	}

	/**
	 * Falls back to the given name when no mapping collection exists or the name has no entry. For
	 * example, with "Name" mapped to "FullName", "Name" resolves to "FullName" and "City" stays
	 * "City".
	 */
	final String resolveMappedField(String documentFieldName)
	{
		if (mappedDataFields == null)
		{
			return documentFieldName;
		}

		String res = mappedDataFields.get(documentFieldName);

		return res != null ? res : documentFieldName;
	}


	/**
	 * Returns false without doing anything when no callback is set, and true once the callback
	 * returns. An exception thrown by the callback propagates to the caller.
	 * raiseImageFieldMerging below works the same way.
	 */
	final boolean raiseFieldMerging(FieldMergingArgs args) throws Exception
	{
		if (getFieldMergingCallback() == null)
		{
			return false;
		}

		getFieldMergingCallback().fieldMerging(args);
		return true;
	}

	final boolean raiseImageFieldMerging(ImageFieldMergingArgs args) throws Exception
	{
		if (getFieldMergingCallback() == null)
		{
			return false;
		}

		getFieldMergingCallback().imageFieldMerging(args);
		return true;
	}

	/**
	 * Looks the node up under the key mapNode gives it, the same key setNodeValue used to store
	 * it.
	 */
	final boolean tryGetNodeValue(Node node, Ref<String> value)
	{
		boolean result = false;

		// Cleared first so that the caller sees null whenever the method returns false.
		value.set(null);

		if (nodeValues == null)
		{
			return false;
		}

		node = mapNode(node);

		// containsKey is used instead of a null check, so a node stored with a null value still
		// returns true, with null in value.
		result = nodeValues.containsKey(node);

		if (result)
		{
			value.set(nodeValues.get(node));
		}

		return result;
	}

	/**
	 * Creates the map on first use. Storing again for the same mapped node replaces the earlier
	 * value and keeps its original insertion position.
	 */
	final void setNodeValue(Node node, String value)
	{
		if (nodeValues == null)
		{
			nodeValues = new LinkedHashMap<Node, String>();
		}

		nodeValues.put(mapNode(node), value);
	}

	/**
	 * Uses the clone the mapper returns for the node, or the node itself when the mapper returns
	 * null.
	 */
	private Node mapNode(Node node)
	{
		Node clone = nodeMapper.getClone(node);
		node = clone != null ? clone : node;
		return node;
	}

	final Document getDocument()
	{
		return document;
	}

	final MailMergeExecutor getExecutor()
	{
		return executor;
	}
}
