/*
 * Updates a citation field by finding the bibliography source named by the first argument, plus
 * one more source for each \m switch. It then builds a citation stream for each, transforms every
 * stream through the bibliography, and imports the first paragraph of each transformed HTML
 * fragment before the field end. Before building, all sources are scanned for persons already seen
 * in an earlier source and for shared last names, so each citation can carry those flags. Modifier
 * switches change the options of the citation added most recently. An unknown or missing tag gives
 * an error result, and an unloaded bibliography gives null.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import com.belvovio.redaction.internal.chart.axis.internal.DisposableList;
import com.belvovio.redaction.internal.chart.axis.internal.FontStream;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.c.a.w.ref.Ref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldCitation extends Field implements SwitchTypeResolver
{
	/**
	 * The switch indices are used directly by collectCitations and switchArity, so the order must
	 * not change; index 8 (\l) is only read through getFormatLanguageId.
	 */
	private static final NameTable2 SWITCHES = new NameTable2("\\m", "\\n", "\\t", "\\y", "\\f", "\\s", "\\v", "\\p", "\\l");

	public FieldCitation()
	{
	}

	@Override
	final FieldResult updateResult() throws Exception
	{
		Bibliography bibliography;
		// When the bibliography can't be loaded, null is returned instead of an error result.
		if (!(bibliography = getStart().getMainDocument().getBibliography()).ensureLoaded())
		{
			return null;
		}

		String sourceTag;
		if (StringFormatter.isNullOrEmpty(sourceTag = getSourceTag()))
		{
			return new ErrorResult(this, "No source specified.");
		}

		ArrayList citationNodes;
		// A null list means that the first argument, or some \m argument, matched no source tag.
		if ((citationNodes = buildCitationNodes(bibliography.getSources(), sourceTag)) == null)
		{
			return new ErrorResult(this, "Invalid source specified.");
		}
		// The guard disposes the untransformed citation streams once transformation ends,
		// including when transform throws.
		DisposableList citationNodesGuard = new DisposableList<>(citationNodes);
		ArrayList resolved;
		try
		{
			resolved = resolveSources(citationNodes, bibliography);
		}
		finally
		{
			citationNodesGuard.dispose();
		}
		// Null means the bibliography returned null for at least one stream.
		if (resolved == null)
		{
			return new ErrorResult(this, "Invalid source specified.");
		}

		DisposableList resolvedGuard = new DisposableList<>(resolved);
		try
		{
			// The layout guard spans all insertions and is disposed even if an import throws.
			ITextShapeBase shapeBase = getFieldUpdater().createLayoutGuard();
			try
			{
				// The space goes in first, so every fragment imported afterwards lands after it,
				// immediately before the field end, in citation order.
				insertSpaceBeforeEnd();
				for (FontStream resolvedFragment : (ArrayList<FontStream>) resolved)
				{
					importSourceNode(resolvedFragment);
				}
			}
			finally
			{
				shapeBase.dispose();
			}
		}
		finally
		{
			resolvedGuard.dispose();
		}

		return new FieldSuccess(this);
	}

	/**
	 * Returns the options for the primary tag followed by one entry per \m switch; null if any tag
	 * is unknown. Modifier switches act on whichever options object was created last. Only
	 * switches with nonzero arity count toward a limit of ten, and the tenth is still applied
	 * before the loop stops. For example, twelve \m switches yield eleven citations: the primary
	 * one plus ten more. \l has arity 2, so it counts toward the limit without matching a case
	 * here.
	 */
	private ArrayList<CitationOptions> collectCitations(Collection<Source> sources, String tag, ChangeTracker<Person> repeatedAuthors, ChangeTracker<String> nonUniqueLastNames)
	{
		CitationOptions options;
		if ((options = createCitationOptions(sources, tag, repeatedAuthors, nonUniqueLastNames)) == null)
		{
			return null;
		}

		ArrayList citations;
		ListUtil.add(citations = new ArrayList(), options);
		int additionalTagsCount = 0;
		for (FieldSwitch additionalTag : getFieldArguments().getSwitches())
		{
			String tagName;
			// The normalized name is used both for this lookup and for switchArity below.
			switch (SWITCHES.indexOf(tagName = StringFormatter.normalize(additionalTag.getName())))
			{
			case 0:
				if ((options = createCitationOptions(sources, additionalTag.getArgument(), repeatedAuthors, nonUniqueLastNames)) == null)
				{
					return null;
				}
				ListUtil.add(citations, options);
				break;

			case 1:
				options.setSuppressAuthor(true);
				break;

			case 2:
				options.setSuppressTitle(true);
				break;

			case 3:
				options.setSuppressYear(true);
				break;

			case 4:
				options.setPrefix(additionalTag.getArgument());
				break;

			case 5:
				options.setSuffix(additionalTag.getArgument());
				break;

			case 6:
				options.setVolumeNumber(additionalTag.getArgument());
				break;

			case 7:
				options.setPageNumber(additionalTag.getArgument());
				break;
			}

			if (switchArity(tagName) != 0)
			{
				if (++additionalTagsCount == 10)
				{
					break;
				}
			}
		}

		return citations;
	}

	/**
	 * Null when no source has the tag; otherwise the two flags are computed against trackers built
	 * from all sources, not only the cited ones.
	 */
	private static CitationOptions createCitationOptions(Collection<Source> sources, String tag, ChangeTracker<Person> repeatedAuthors, ChangeTracker<String> nonUniqueLastNames)
	{
		Source source;
		if ((source = findSource(sources, tag)) == null)
		{
			return null;
		}

		boolean repeatedAuthor = hasRepeatedAuthor(source, repeatedAuthors);
		boolean nonUniqueLastName = hasNonUniqueLastName(source, nonUniqueLastNames);

		return new CitationOptions(source, repeatedAuthor, nonUniqueLastName);
	}

	/**
	 * Returns the first source whose tag matches, so with duplicate tags the earliest source in
	 * the collection wins.
	 */
	private static Source findSource(Iterable<Source> sources, String tag)
	{
		Source source;
		for (Source candidate : sources)
		{
			if (StringFormatter.areEqual((source = candidate).getTag(), tag))
			{
				return source;
			}
		}

		return null;
	}

	/**
	 * Adds a single-space run as the node immediately before the field end when needsSpace reports
	 * that the preceding text needs separation.
	 */
	private void insertSpaceBeforeEnd()
	{
		if (!needsSpace())
		{
			return;
		}

		getEnd().getParentNode().insertBefore(new Run(getStart().getDocument(), " "), getEnd());
	}

	/**
	 * Scans backward from the node before the field start; if nothing is found in this paragraph,
	 * the last content of the previous sibling paragraph is scanned instead, and a non-paragraph
	 * sibling gives false.
	 */
	private boolean needsSpace()
	{
		byte scanResult;
		if ((scanResult = scanTextEdge(getStart().getPreviousNode(), false)) != -1)
		{
			// When scanning backward, 1 means a field character was found or the preceding text
			// does not end in whitespace.
			return scanResult == 1;
		}

		Paragraph paragraph;
		if ((paragraph = ObjectUtils.safeCast(getStart().getParentParagraph().getPreviousNode(), Paragraph.class)) == null)
		{
			return false;
		}

		return ObjectUtils.toBoolean(scanResult = scanTextEdge(paragraph.findLastContentChild(), false), false);
	}

	// Walks backwards to the nearest field character or text; returns -1 when neither is found.
	private static byte scanTextEdge(Node node, boolean isNodeBackward)
	{
		while (node != null)
		{
			if (node instanceof FieldChar)
			{
				return 1;
			}

			if (node.getTextLength() != 0)
			{
				boolean isGapChar;
				String text;
				// With isNodeBackward false, text "Smith" gives 1 and "Smith " gives 0.
				return ObjectUtils.toByte(((isGapChar = StringUtils.isSpace((text = node.getText()).charAt(text.length() - 1))) == isNodeBackward));
			}

			node = node.getPreviousNode();
		}

		return -1;
	}

	/**
	 * Loads the stream as an HTML document and returns silently if it has no first section, body
	 * or paragraph. Only the first paragraph is imported into the field's document, and its
	 * children from the first to the last are inserted before the field end.
	 */
	private void importSourceNode(FontStream citationNode) throws Exception
	{
		Document root = new Document(citationNode, new HtmlLoadOptions());
		Section section;
		if ((section = root.getFirstSection()) == null)
		{
			return;
		}

		Body body;
		if ((body = section.getBody()) == null)
		{
			return;
		}

		Paragraph paragraph;
		if ((paragraph = body.getFirstParagraph()) == null)
		{
			return;
		}

		NodeImporter fragmentImporter = new NodeImporter(root, getStart().getDocument(), 0);
		paragraph = (Paragraph) fragmentImporter.importNode(paragraph, true);
		getEnd().insertRangeBefore(paragraph.getFirstChild(), null);
	}

	/**
	 * Transforms the streams in order; a single null transform makes the whole result null.
	 */
	private static ArrayList<FontStream> resolveSources(Iterable<FontStream> citationNodes, Bibliography bibliography) throws Exception
	{
		FontStream transformed;
		ArrayList resolved;
		resolved = new ArrayList();
		for (FontStream citationNode : citationNodes)
		{
			if ((transformed = bibliography.transform(citationNode)) == null)
			{
				return null;
			}

			ListUtil.add(resolved, transformed);
		}

		return resolved;
	}

	/**
	 * Author flags are computed once over every source before any citation is built. The language
	 * id parsed from \l is the fallback for each citation. Position flags follow list order: three
	 * citations get (first, not last), (neither), (last), and a single citation is both first and
	 * last.
	 */
	private ArrayList<FontStream> buildCitationNodes(Collection<Source> sources, String tag) throws Exception
	{
		ArrayList citations;
		citations = new ArrayList();
		ArrayList citationOptions;
		if ((citationOptions = collectCitations(sources, tag, findRepeatedAuthors(sources), findNonUniqueLastNames(sources))) == null)
		{
			return null;
		}

		int languageId = CharUtils.parseLanguageId(getFormatLanguageId());
		for (int i = 0; i < citationOptions.size(); ++i)
		{
			boolean isFirst;
			boolean isLast;
			isFirst = (i == 0);
			isLast = (i == (citationOptions.size() - 1));
			ListUtil.add(citations, buildCitation((CitationOptions) citationOptions.get(i), languageId, isFirst, isLast));
		}

		return citations;
	}

	/**
	 * Each source's persons are checked before any of them are added, so a person listed twice
	 * within one source is not flagged. Only a person also seen in an earlier source is flagged;
	 * for example, A in S1 and again in S2 becomes repeated when S2 is processed.
	 */
	private static ChangeTracker<Person> findRepeatedAuthors(Iterable<Source> sources)
	{
		ChangeTracker<Person> uniqueAuthors = new ChangeTracker<Person>();
		ChangeTracker<Person> repeatedAuthors;
		repeatedAuthors = new ChangeTracker<Person>();

		Iterator<Source> it = sources.iterator();
		while (it.hasNext())
		{
			Source source;
			ArrayList<Person> persons;
			for (Person person : persons = (source = it.next()).getPersons())
			{
				if (uniqueAuthors.contains(person))
				{
					repeatedAuthors.add(person);
				}
			}

			for (Person person : persons)
			{
				uniqueAuthors.add(person);
			}
		}

		return repeatedAuthors;
	}

	/**
	 * Groups persons from all sources by last name in insertion order, then reports each last name
	 * whose group counts more than one entry, e.g. two persons both with last name Lee.
	 */
	private static ChangeTracker<String> findNonUniqueLastNames(Iterable<Source> sources)
	{
		LinkedHashMap<String, ChangeTracker<Person>> uniqueLastNameGroups;
		uniqueLastNameGroups = new LinkedHashMap<String, ChangeTracker<Person>>();
		Iterator<Source> it = sources.iterator();
		while (it.hasNext())
		{
			Source source;
			for (Person person : (source = it.next()).getPersons())
			{
				Ref<ChangeTracker<Person>> groupRef = new Ref<>(null);
				boolean isNewGroup;
				isNewGroup = !ObjectUtils.tryGetValue(uniqueLastNameGroups, person.getLast(), groupRef);
				ChangeTracker<Person> group = groupRef.get();
				if (isNewGroup)
				{
					ObjectUtils.putValue(uniqueLastNameGroups, person.getLast(), group = new ChangeTracker<Person>());
				}

				group.add(person);
			}
		}

		ChangeTracker<String> nonUniqueLastNames;
		nonUniqueLastNames = new ChangeTracker<String>();
		for (Map.Entry<String, ChangeTracker<Person>> entry : uniqueLastNameGroups.entrySet())
		{
			if (entry.getValue().getCount() > 1)
			{
				nonUniqueLastNames.add(entry.getKey());
			}
		}

		return nonUniqueLastNames;
	}

	private static boolean hasRepeatedAuthor(Source source, ChangeTracker<Person> repeatedAuthors)
	{
		for (Person person : source.getPersons())
		{
			if (repeatedAuthors.contains(person))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean hasNonUniqueLastName(Source source, ChangeTracker<String> nonUniqueLastNames)
	{
		for (Person person : source.getPersons())
		{
			if (nonUniqueLastNames.contains(person.getLast()))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The source's own LCID is used when valid; otherwise the language parsed from the field's \l
	 * switch is used.
	 */
	private static FontStream buildCitation(CitationOptions options, int paragraphLanguageId, boolean isFirst, boolean isLast) throws Exception
	{
		int languageId;
		languageId = options.getSource().isLcidValid() ? options.getSource().getLcidCode() : paragraphLanguageId;
		return new CitationBuilder("Citation", languageId).setBoolean("FirstAuthor", isFirst).setBoolean("LastAuthor", isLast).setBoolean("RepeatedAuthor", options.getRepeatedAuthor()).setBoolean("NonUniqueLastName", options.getNonUniqueLastName()).setBoolean("NoAuthor", options.getSuppressAuthor()).setBoolean("NoTitle", options.getSuppressTitle()).setBoolean("NoYear", options.getSuppressYear()).setString("PagePrefix", options.getPrefix()).setString("PageSuffix", options.getSuffix()).setString("Volume", options.getVolumeNumber()).setString("Pages", options.getPageNumber()).setSource(options.getSource()).build();
	}

	/**
	 * Returns a source tag to match.*/
	public String getSourceTag()
	{
		return getFieldArguments().getArgumentAt(0);
	}

	/**
	 * The language in which to format the citation.*/
	public String getFormatLanguageId()
	{
		return getFieldArguments().getSwitchArgument("\\l", false);
	}

	@Override
	@Deprecated
	public int getSwitchType(String switchName)
	{
		return switchArity(switchName);
	}

	/**
	 * Returns 2 for switches taking an argument, 1 for flags and 0 for unknown names;
	 * collectCitations counts only nonzero results toward its limit.
	 */
	private static int switchArity(String name)
	{
		switch (SWITCHES.indexOf(name))
		{
		case 0:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return 2; //name + 1 argument

		case 1:
		case 2:
		case 3:
			return 1; //name without arguments

		default:
			return 0; //invalid switch
		}
	}

    /**
     * Per-citation state: the source and the two author flags are fixed at construction, while
     * suppress flags and the prefix, suffix, volume and page strings are filled in from switches.
     * The strings stay null when their switch is absent.
     */
    final static class CitationOptions
    {
        private Source source;
        private boolean repeatedAuthor;
        private boolean nonUniqueLastName;
        private boolean suppressAuthor;
        private boolean suppressTitle;
        private boolean suppressYear;
        private String prefix;
        private String suffix;
        private String volumeNumber;
        private String pageNumber;
	
        CitationOptions(Source source, boolean repeatedAuthor, boolean nonUniqueLastName)
        {
            this.source = source;
            this.repeatedAuthor = repeatedAuthor;
            this.nonUniqueLastName = nonUniqueLastName;
        }
	
        final Source getSource() {
        	return source;
        }
    	final boolean getRepeatedAuthor() {
    		return repeatedAuthor;
    	}
    	final boolean getNonUniqueLastName() {
    		return nonUniqueLastName;
    	}
    	final boolean getSuppressAuthor() {
    		return suppressAuthor;
    	}
    
    	final void setSuppressAuthor(boolean value) {
    		suppressAuthor = true;
    	}
    	final boolean getSuppressTitle() {
    		return suppressTitle;
    	}
    
    	final void setSuppressTitle(boolean value) {
    		suppressTitle = true;
    	}
    	final boolean getSuppressYear() {
    		return suppressYear;
    	}
    
    	final void setSuppressYear(boolean value) {
    		suppressYear = true;
    	}
    	final String getPrefix() {
    		return prefix;
    	}
    
    	final void setPrefix(String value) {
    		prefix = value;
    	}
    	final String getSuffix() {
    		return suffix;
    	}
    
    	final void setSuffix(String value) {
    		suffix = value;
    	}
    	final String getVolumeNumber() {
    		return volumeNumber;
    	}
    
    	final void setVolumeNumber(String value) {
    		volumeNumber = value;
    	}
    	final String getPageNumber() {
    		return pageNumber;
    	}
    
    	final void setPageNumber(String value) {
    		pageNumber = value;
    	}
    }
}
