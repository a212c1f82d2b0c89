/*
 * Groups consecutive content nodes into runs that can be shaped in one call, shapes each run, and
 * returns the clusters keyed by node. shapeClusters calls findRunEnd to extend a run while break
 * class, script and font spec stay compatible, then collects the run's texts. Fonts with a
 * transform go to shapeWithTransform, which measures text with the font metrics. Other fonts go to
 * shapeWithFace, which gets a shaper from the factory and passes it a direction, a script, feature
 * tags from buildFeatureTags and axis coordinates from buildAxisCoordinates. A null factory in
 * createShaper yields the shared static default shaper.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.document.internal.CharClassifier;
import com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker;
import com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor;
import com.belvovio.redaction.internal.chart.axis.document.internal.FontMetrics;
import com.belvovio.redaction.internal.chart.axis.internal.FontVariations;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.NameTable2;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.document.internal.SystemFontSource;
import com.belvovio.redaction.internal.chart.axis.document.internal.VariationEntry;
import com.belvovio.redaction.internal.chart.axis.document.ref.RefBoolean;
import com.belvovio.redaction.internal.chart.axis.document.ref.RefInt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

final class TextShaping
{
	static ClusterShaper getDefaultShaper()
	{
		return defaultShaper;
	}

	/**
	 * Each call with a non-null factory builds a new SpanShaper, while every null-factory call
	 * gets the same shared instance.
	 */
	static ClusterShaper createShaper(ITextShaperFactory factory)
	{
		if (factory != null)
		{
			return new SpanShaper(factory);
		}
		return defaultShaper;
	}

	/**
	 * Shapes only the run that begins at node, so the map holds one entry per node of that run, in
	 * run order, except nodes whose shaped result is null.
	 */
	static LinkedHashMap<ContentNode, Cluster[]> shapeClusters(ContentNode node, ITextShaperFactory factory) throws Exception
	{
		// Nodes of kind 9250 are shaped alone, because canShapeTogether never lets one join a run
		// as its end.
		if (node.getKind() == 9250)
		{
			return shapeSoftHyphen(node, factory);
		}
		ContentNode runStart = node;
		// These holders carry the run's script and soft-break result out of findRunEnd.
		RefInt script = new RefInt(0);
		RefBoolean isSoftBreak = new RefBoolean(false);
		ContentNode runEnd = findRunEnd(runStart, script, isSoftBreak);
		int script2 = script.get();
		boolean isSoft = isSoftBreak.get();
		ArrayList<ContentNode> nodes = new ArrayList<ContentNode>();
		ContentNode next = runStart;
		// Steps with the same LayoutCursor2.nextNode walk that findRunEnd used, so runEnd is
		// reached and the loop ends with runStart through runEnd inclusive.
		while (true)
		{
			ListUtil.add(nodes, next);
			if (next == runEnd)
			{
				break;
			}
			next = LayoutCursor2.nextNode((ContentNode)next.getNext());
		}
		// Axis coordinates are read from the last node's font, and canShapeTogether has already
		// required the run's font spec fields to match the first node's.
		VariationAxisCoordinate[] axisCoords = buildAxisCoordinates(runEnd.getFontSpec().getFont());
		String[] strings = new String[nodes.size()];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = ((ContentNode)nodes.get(i)).getText();
		}
		// A font whose descriptor has a transform is measured directly and gets no feature tags or
		// axis coordinates; any other font goes through the factory's shaper.
		Cluster[][] shaped = node.getFontSpec().getFont().getDescriptor().hasTransform() ? shapeWithTransform(strings, runStart.getFontSpec().getFont(), runStart.getFontSpec().isVertical()) : shapeWithFace(strings, runStart.getFontSpec(), factory, script2, isSoft, axisCoords);
		LinkedHashMap<ContentNode, Cluster[]> result = new LinkedHashMap<ContentNode, Cluster[]>();
		for (int i = 0; i < strings.length; i++)
		{
			if (shaped[i] != null)
			{
				ObjectUtils.put(result, nodes.get(i), shaped[i]);
			}
		}
		return result;
	}

	private static ClusterShaper defaultShaper = new DefaultClusterShaper();

	/**
	 * Returns null when the font has no variation, and also as soon as any axis tag is outside the
	 * five known names, so one unknown axis drops every coordinate. Entries and values are read at
	 * the same index, so values must be at least as long as entries. Example: entries wght and
	 * opsz give table indexes 0 and 4, which produce two coordinates with the axes from case 0 and
	 * case 4.
	 */
	private static VariationAxisCoordinate[] buildAxisCoordinates(FontMetrics metrics)
	{
		if (metrics.getDescriptor().getVariation() == null)
		{
			return null;
		}
		FontVariations fontVariations = metrics.getDescriptor().getVariation().getFontVariations();
		VariationAxisCoordinate[] coords = new VariationAxisCoordinate[fontVariations.getEntries().size()];
		for (int i = 0; i < fontVariations.getEntries().size(); i++)
		{
			VariationEntry entry = (VariationEntry)fontVariations.getEntries().get(i);
			coords[i] = new VariationAxisCoordinate();
			// Axis values are OpenType tags packed into ints.
			switch (axisTags.indexOf(entry.getTag()))
			{
				case 0:
					coords[i].setAxis(2003265652);
					break;
				case 1:
					coords[i].setAxis(2003072104);
					break;
				case 2:
					coords[i].setAxis(1769234796);
					break;
				case 3:
					coords[i].setAxis(1936486004);
					break;
				case 4:
					coords[i].setAxis(1869640570);
					break;
				default:
					return null;
			}
			// The variation value is a double narrowed to float.
			coords[i].setCoordinate((float)metrics.getDescriptor().getVariation().getValues()[i].getDoubleValue());
		}
		return coords;
	}

	/**
	 * The position of each name in this table picks the switch case in buildAxisCoordinates, so
	 * reordering it changes which axis each tag maps to.
	 */
	private static final NameTable2 axisTags = new NameTable2("wght", "wdth", "ital", "slnt", "opsz");

	/**
	 * Shapes the one-character string "-" with script 1517910393, no right-to-left preference and
	 * no axis coordinates. It then overwrites the first codepoint of the first cluster with 0xAD.
	 * The shaper must return at least one cluster with at least one codepoint, or the overwrite
	 * fails.
	 */
	private static LinkedHashMap<ContentNode, Cluster[]> shapeSoftHyphen(ContentNode node, ITextShaperFactory factory) throws Exception
	{
		node.getKind();
		Cluster[] shaped = shapeWithFace(new String[]{ "-" }, node.getFontSpec(), factory, 1517910393, false, null)[0];
		shaped[0].getCodepoints()[0]=0xAD;
		LinkedHashMap<ContentNode, Cluster[]> result = new LinkedHashMap<ContentNode, Cluster[]>();
		ObjectUtils.put(result, node, shaped);
		return result;
	}

	/**
	 * Shapes one string outside the node tree. When the descriptor has no transform, preferRtl
	 * gives direction 1, and otherwise force gives direction 2.
	 */
	static Cluster[] shapeText(String text, FontMetrics metrics, boolean preferRtl, boolean force, ITextShaperFactory factory) throws Exception
	{
		String[] strings = new String[]{ text };
		Cluster[] shaped = (metrics.getDescriptor().hasTransform() ? shapeWithTransform(strings, metrics, preferRtl) : shapeWithFaceBytes(strings, factory, metrics.getDescriptor(), 1098015074, preferRtl, force))[0];
		return shaped;
	}

	/**
	 * The direction code is 1 when preferRtl is set, else 2 for a fallback spec, else 0, so
	 * preferRtl wins over fallback. A system font source is looked up by file name and face index,
	 * and any other source hands over its raw bytes. Any exception from the factory, including one
	 * from a null factory, is rethrown with the file name and face index and keeps its cause.
	 */
	private static Cluster[][] shapeWithFace(String[] strings, FontSpec spec, ITextShaperFactory factory, int script, boolean preferRtl, VariationAxisCoordinate[] coords) throws Exception
	{
		FontDescriptor descriptor = spec.getFont().getDescriptor();
		String fileName = descriptor.getFileName();
		int faceIndex = descriptor.getFaceIndex();
		ITextShaper shaper;
		try
		{
			if (descriptor.getFontSource() instanceof SystemFontSource)
			{
				shaper = factory.getTextShaper(fileName, faceIndex);
			}
			else
			{
				byte[] bytes = descriptor.getFontSource().getFontBytes();
				shaper = factory.getTextShaper(fileName, bytes, faceIndex);
			}
		}
		catch (Exception ex)
		{
			throw new Exception(StringFormatter.format("Text shaper factory failed to return text shaper for '{0}', face index '{1}'", fileName, faceIndex), ex);
		}
		int defaultDir = 0;
		if (preferRtl)
		{
			defaultDir = 1;
		}
		else if (spec.isFallback())
		{
			defaultDir = 2;
		}
		Cluster[][] results;
		try
		{
			results = shaper.shapeText(strings, defaultDir, script, buildFeatureTags(spec), coords);
		}
		catch (Exception ex)
		{
			throw new Exception("Text shaper failed", ex);
		}
		return results;
	}

	/**
	 * Uses the same shaper lookup and direction rule as shapeWithFace, but it has no FontSpec: it
	 * passes a fixed script constant and no feature tags or coordinates.
	 */
	private static Cluster[][] shapeWithFaceBytes(String[] strings, ITextShaperFactory factory, FontDescriptor descriptor, int script, boolean force, boolean fallback) throws Exception
	{
		String fileName = descriptor.getFileName();
		int faceIndex = descriptor.getFaceIndex();
		ITextShaper shaper;
		try
		{
			if (descriptor.getFontSource() instanceof SystemFontSource)
			{
				shaper = factory.getTextShaper(fileName, faceIndex);
			}
			else
			{
				byte[] bytes = descriptor.getFontSource().getFontBytes();
				shaper = factory.getTextShaper(fileName, bytes, faceIndex);
			}
		}
		catch (Exception ex)
		{
			throw new Exception(StringFormatter.format("Text shaper factory failed to return text shaper for '{0}', face index '{1}'", fileName, faceIndex), ex);
		}
		int defaultDir = 0;
		if (force)
		{
			defaultDir = 1;
		}
		else if (fallback)
		{
			defaultDir = 2;
		}
		Cluster[][] results;
		try
		{
			results = shaper.shapeText(strings, defaultDir, 1098015074, null, null);
		}
		catch (Exception ex)
		{
			throw new Exception("Text shaper failed", ex);
		}
		return results;
	}

	/**
	 * Measures each string with metrics.measure at 0.0 instead of calling a shaper. Texts come
	 * from a RunTextEnumerator built over the strings and descriptor, read before each moveNext,
	 * so the first text is taken before any advance. With preferRtl, the text is first passed
	 * through CharKindChecker.fold.
	 */
	private static Cluster[][] shapeWithTransform(String[] strings, FontMetrics metrics, boolean preferRtl)
	{
		Cluster[][] results = new Cluster[strings.length][];
		RunTextEnumerator enumerator = new RunTextEnumerator(strings, metrics.getDescriptor());
		for (int i = 0; i < strings.length; i++)
		{
			String text = enumerator.getCurrentText();
			if (preferRtl)
			{
				String rtlText = text;
				text = CharKindChecker.fold(text);
			}
			Cluster[] measured = metrics.measure(text, 0.0F);
			results[i] = measured;
			enumerator.moveNext();
		}
		return results;
	}

	// Returns the OpenType feature tags (packed into ints) enabled by the given font spec.
	static int[] buildFeatureTags(FontSpec spec)
	{
		// Tags are appended in a fixed order: reversed, caps mode, number mode, flag bits 1, 4, 8
		// and 2, then feature flags. Example: caps mode 2 with flags 5 gives the case-2 caps tag,
		// then the bit-1 tag, then the bit-4 tag. Caps or number modes other than 1 and 2 add
		// nothing.
		ArrayList<Integer> tags = new ArrayList<Integer>(7);
		if (spec.isReversed())
		{
			ListUtil.add(tags, 1801810542);
		}
		switch (spec.getCapsMode())
		{
			case 1:
				ListUtil.add(tags, 1886287213);
				break;
			case 2:
				ListUtil.add(tags, 1953396077);
				break;
		}
		switch (spec.getNumberMode())
		{
			case 1:
				ListUtil.add(tags, 1819178349);
				break;
			case 2:
				ListUtil.add(tags, 1869509997);
				break;
		}
		if ((spec.getFlags() & 1) > 0)
		{
			ListUtil.add(tags, 1818847073);
		}
		if ((spec.getFlags() & 4) > 0)
		{
			ListUtil.add(tags, 1751935335);
		}
		if ((spec.getFlags() & 8) > 0)
		{
			ListUtil.add(tags, 1684826471);
		}
		if ((spec.getFlags() & 2) > 0)
		{
			ListUtil.add(tags, 1668049255);
		}
		for (int flag : featureFlagTags.keySet())
		{
			// Every key is a single bit, so this is a plain bit test, and the map's ascending
			// insertion order fixes the order of these tags.
			if ((spec.getFeatureFlags() & flag) == flag)
			{
				ListUtil.add(tags, featureFlagTags.get(flag));
			}
		}
		int[] result = new int[tags.size()];
		int index = 0;
		for (int tag : tags)
		{
			result[index++] = tag;
		}
		return result;
	}

	private static LinkedHashMap<Integer, Integer> featureFlagTags = createFeatureFlagMap();

	/**
	 * Extends the run while the next node is a run start and passes the break-class, script and
	 * font-spec checks, and returns the last accepted node, which is at least start. At the top of
	 * each pass, a spacing script1 takes the script of the node just accepted, and a neutral class
	 * 0 takes that node's class. Every node's text must be non-empty because its first char is
	 * classified. isOnlyChar comes from start alone and is reused for every node.
	 */
	private static ContentNode findRunEnd(ContentNode start, RefInt script1, RefBoolean softBreak) throws Exception
	{
		ContentNode current = start;
		boolean isOnlyChar = start.isLeadingBreak();
		boolean isWordChar = CharClassifier.isWordChar(current.getText().charAt(0));
		script1.set(start.getScript());
		int breakClass = classifyBreak(start.getScript(), isWordChar, isOnlyChar);
		int script2 = script1.get();
		int breakClass2 = breakClass;
		ContentNode prevNode;
		while (true)
		{
			// Example: start has a spacing script and the second node has script S.
			// canMergeScripts accepts the pair because one side is spacing, and on the next pass
			// script1 becomes S.
			if (MarkerUtil.isSpacing(script1.get()))
			{
				script1.set(script2);
			}
			if (breakClass == 0)
			{
				breakClass = breakClass2;
			}
			prevNode = current;
			current = LayoutCursor2.nextNode((ContentNode)current.getNext());
			if (current == null || !current.isRunStart())
			{
				break;
			}
			script2 = current.getScript();
			boolean isWordChar2 = CharClassifier.isWordChar(current.getText().charAt(0));
			breakClass2 = classifyBreak(script2, isWordChar2, isOnlyChar);
			if (!isCompatibleClass(breakClass, breakClass2))
			{
				break;
			}
			if (!canMergeScripts(script1.get(), script2))
			{
				break;
			}
			if (!canShapeTogether(start, current))
			{
				break;
			}
		}
		// The run counts as a soft break only when its settled class is 1.
		softBreak.set(breakClass == 1);
		return prevNode;
	}

	/**
	 * Class 0 is neutral, class 1 marks a soft break and class 2 covers everything else. For
	 * script 1517910393 the result is 2 only when the node is not a leading break and its first
	 * char is not a word char; otherwise it is 1.
	 */
	private static int classifyBreak(int script, boolean isWordChar, boolean isOnlyChar)
	{
		if (MarkerUtil.isZeroWidth(script))
		{
			return 0;
		}
		if (script == 1517976186)
		{
			return 0;
		}
		if (script == 1517910393)
		{
			if (!isOnlyChar && !isWordChar)
			{
				return 2;
			}
			return 1;
		}
		if (MarkerUtil.isSoftBreak(script))
		{
			return 1;
		}
		return 2;
	}

	/**
	 * A 0 on either side is compatible with anything, so only two different non-zero classes
	 * conflict.
	 */
	private static boolean isCompatibleClass(int breakClass1, int breakClass2)
	{
		if (breakClass1 != 0 && breakClass2 != 0 && breakClass1 != breakClass2)
		{
			return false;
		}
		return true;
	}

	/**
	 * Tests run in order: equal scripts merge, a zero-width script1 never merges with a different
	 * script, and otherwise a spacing script on either side merges.
	 */
	private static boolean canMergeScripts(int script1, int script2)
	{
		if (script1 == script2)
		{
			return true;
		}
		if (MarkerUtil.isZeroWidth(script1))
		{
			MarkerUtil.isZeroWidth(script2);
			return false;
		}
		if (MarkerUtil.isSpacing(script1) || MarkerUtil.isSpacing(script2))
		{
			return true;
		}
		return false;
	}

	/**
	 * Each candidate is compared with the run's first node, not the previous one, so every node in
	 * a run matches the first. Different owner blocks or an end node of kind 9250 never merge. If
	 * either node is of kind 9753, only vertical orientation must match. Otherwise the names are
	 * compared ordinally, locales through LocaleUtil, and every other listed attribute by
	 * equality, including embedding and fallback.
	 */
	private static boolean canShapeTogether(ContentNode startNode, ContentNode endNode) throws Exception
	{
		if ((BlockNode)startNode.getOwner() != (BlockNode)endNode.getOwner())
		{
			return false;
		}
		FontSpec startSpec = startNode.getFontSpec();
		FontSpec endSpec = endNode.getFontSpec();
		if (endNode.getKind() == 9250)
		{
			return false;
		}
		if (startNode.getKind() == 9753 || endNode.getKind() == 9753)
		{
			return startSpec.isVertical() == endSpec.isVertical();
		}
		return StringFormatter.equals(startSpec.getName(), endSpec.getName(), StringComparison.ORDINAL) && StringFormatter.equals(startSpec.getAltName(), endSpec.getAltName(), StringComparison.ORDINAL) && StringFormatter.equals(startSpec.getFullName(), endSpec.getFullName(), StringComparison.ORDINAL) && startSpec.getWeight() == endSpec.getWeight() && startSpec.getScript() == endSpec.getScript() && startSpec.isVertical() == endSpec.isVertical() && startSpec.getStyle() == endSpec.getStyle() && startSpec.getPosition() == endSpec.getPosition() && startSpec.getWidth() == endSpec.getWidth() && startSpec.getSpacing() == endSpec.getSpacing() && startSpec.isItalic() == endSpec.isItalic() && startSpec.getSlant() == endSpec.getSlant() && startSpec.getOpticalSize() == endSpec.getOpticalSize() && startSpec.getHint() == endSpec.getHint() && ObjectUtils.equals(startSpec.getFeatures(), endSpec.getFeatures()) && startSpec.getCapsMode() == endSpec.getCapsMode() && startSpec.getNumberMode() == endSpec.getNumberMode() && startSpec.getFeatureFlags() == endSpec.getFeatureFlags() && LocaleUtil.isSame(startSpec.getLocale(), endSpec.getLocale()) && startSpec.getFont().getDescriptor().isEmbedded() == endSpec.getFont().getDescriptor().isEmbedded() && startSpec.isFallback() == endSpec.isFallback();
	}

	/**
	 * Keys are the single bits 1 through 524288 inserted in ascending order, and the LinkedHashMap
	 * keeps that order for buildFeatureTags.
	 */
	private static LinkedHashMap<Integer, Integer> createFeatureFlagMap()
	{
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		map.put(1, 1936928817);
		map.put(2, 1936928818);
		map.put(4, 1936928819);
		map.put(8, 1936928820);
		map.put(16, 1936928821);
		map.put(32, 1936928822);
		map.put(64, 1936928823);
		map.put(128, 1936928824);
		map.put(256, 1936928825);
		map.put(512, 1936929072);
		map.put(1024, 1936929073);
		map.put(2048, 1936929074);
		map.put(4096, 1936929075);
		map.put(8192, 1936929076);
		map.put(16384, 1936929077);
		map.put(32768, 1936929078);
		map.put(65536, 1936929079);
		map.put(131072, 1936929080);
		map.put(262144, 1936929081);
		map.put(524288, 1936929328);
		return map;
	}
}
