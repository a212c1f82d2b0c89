/*
 * Lists the fonts held in TrueType/OpenType data (single fonts, collections and the named
 * instances of variable fonts), reads per-glyph metrics, copies tables, extracts outlines, and
 * merges several glyf-based fonts into one. The instance methods share the fontReader, headTable,
 * nameTable and os2Table fields. loadFonts and getGlyphMetrics create a new reader before calling
 * any helper, and each read helper seeks that shared stream and then overwrites a field. Later
 * steps read whatever table was loaded last, so the call order inside each path matters. Merging
 * is static: the first font is the base, and each later font only fills gaps or raises maxima.
 */
package com.belvovio.redaction.internal.chart.axis.internal;

import java.util.ArrayList;

public final class PageLayout
{
	/**
	 * Replaced at the start of loadFonts and getGlyphMetrics, and every instance helper reads
	 * through it, so two overlapping calls on one instance would overwrite each other's reader.
	 */
	private FontReader fontReader;
	private HeadTable headTable;
	/**
	 * Overwritten by readName and hasFontName, so readFontInfo and loadCollection see the name
	 * table of whichever member was read most recently.
	 */
	private NameTable nameTable;
	private Os2Table os2Table;

	/**
	 * For a collection, the member is taken from the stored index or else found by name, and the
	 * check then runs at that member's offset from the TTC header. A plain font is checked at
	 * offset 0.
	 */
	private void validateSource(FontSource source) throws Exception
	{
		if (source.isCollection())
		{
			CollectionFontSource collectionFontSource = (CollectionFontSource)source;
			TtcHeader ttcHeader = new TtcHeader(fontReader.getStream());
			if (!ttcHeader.isValid())
			{
				throw new IllegalStateException("The TTC font is invalid.");
			}
			int fontIndex = collectionFontSource.hasIndex() 
					? collectionFontSource.getIndex() 
					: findFontIndex(ttcHeader, collectionFontSource.getFullFontName());
			// The offset is masked so a 32-bit value with its top bit set is read as unsigned: int
			// -2147483648 becomes 2147483648L.
			if (!hasOutlineTables((ttcHeader.getOffsets()[fontIndex] & 0xFFFFFFFFL)))
			{
				throw new IllegalStateException("The TTC font is invalid.");
			}
		}
		else if (!hasOutlineTables(0))
		{
			throw new IllegalStateException("The file is not recognized as a TTF or TTC font.");
		}
	}

	/**
	 * Selects each member in turn, so the reader is left on the matching member (or on the last
	 * one before the throw).
	 */
	private int findFontIndex(TtcHeader ttcHeader, String fullFontName) throws Exception
	{
		for (int i = 0; i < ttcHeader.getCount(); i++)
		{
			ttcHeader.select(i);
			if (hasFontName(fullFontName))
			{
				return i;
			}
		}
		throw new IllegalStateException("The TTC font is invalid.");
	}

	/**
	 * Matches against family names only, not the full name, and replaces the shared nameTable as a
	 * side effect.
	 */
	private boolean hasFontName(String fontName) throws Exception
	{
		fontReader.readHeader();
		fontReader.seekTable("name");
		nameTable = NameTable.read(fontReader.getStream());
		for (String familyName : nameTable.getFamilyNames())
		{
			if (StringUtils.equals(fontName, familyName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Seeks the shared stream first. A glyf table without loca falls through to the CFF check, so
	 * it counts only if a CFF table is also present.
	 */
	private boolean hasOutlineTables(long offset) throws Exception
	{
		fontReader.getSeekable().seek(offset);
		if (!fontReader.isValid())
		{
			return false;
		}
		if (fontReader.getTables().contains("glyf"))
		{
			if (fontReader.getTables().contains("loca"))
			{
				return true;
			}
		}
		return fontReader.getTables().contains("CFF ");
	}

	/**
	 * Every exception is swallowed, so a damaged font adds nothing, or only the entries added
	 * before the failure. The TTC header is tried first, and a non-collection file without outline
	 * tables adds nothing.
	 */
	public final void loadFonts(ArrayList<FontInfo> fonts, FontData data, int id)
	{
		try (FontStream fontStream = data.openStream())
		{
			fontReader = new FontReader(fontStream);
			TtcHeader ttcHeader = new TtcHeader(fontReader.getStream());
			if (ttcHeader.isValid())
			{
				loadCollection(ttcHeader, fonts, data, id);
			}
			else if (hasOutlineTables(0))
			{
				if (hasTable("fvar"))
				{
					addNamedInstances(fonts, data, id);
				}
				else
				{
					fonts.add(readFontInfo(new FontSource(data), id));
				}
			}
		}
		catch (Exception ignored)
		{
		}
	}

	/**
	 * Adds the base font, then one entry per named instance. The first pass picks one winning
	 * instance per style slot. The second pass builds the entries, so the style flags are computed
	 * only after every instance has been compared.
	 */
	private void addNamedInstances(ArrayList<FontInfo> fonts, FontData data, int id) throws Exception
	{
		FontInfo baseInfo = readFontInfo(new FontSource(data), id);
		fonts.add(baseInfo);
		FontVariations variations = readVariations();
		if (variations == null)
		{
			return;
		}
		IndexMap<FontInstance> next = new IndexMap<>();
		for (FontInstance instance : variations.getNamedInstances())
		{
			// Instances that map to the same style value compete for that slot, and
			// pickBetterInstance keeps one of them.
			int st = ObjectUtils.getStyleValue(baseInfo.getStyle(), instance);
			if (!next.containsKey(st))
			{
				next.set(st, instance);
			}
			else
			{
				next.set(st, pickBetterInstance(st, next.get(st), instance));
			}
		}
		for (FontInstance instance : variations.getNamedInstances())
		{
			// Each instance is addressed by its PostScript name within the same font data.
			FontSource source2 = new NamedFontSource(data, instance.getPostScriptName());
			String fontName = 
					ObjectUtils.buildFamilyName(baseInfo.getFontFamilyName(), instance.getPostScriptName());
			FontInfo info2 = new FontInfo(
					source2, 
					fontName, 
					baseInfo.getFontFamilyName(), 
					familyNamesFor(baseInfo, instance), 
					baseInfo.getFamilyNames(), 
					ObjectUtils.getStyleValue(baseInfo.getStyle(), instance), 
					baseInfo.isFixedPitch(), 
					id, 
					baseInfo.getVersion(), 
					baseInfo.getWeightClass(), 
					baseInfo.getWidthClass(), 
					baseInfo.getFsType(), 
					baseInfo.getFsSelection(), 
					styleFlags(instance, next));
			fonts.add(info2);
		}
	}

	private static FontStyleFlags styleFlags(FontInstance instance, IndexMap<FontInstance> next)
	{
		// Slots 0, 1, 2 and 3 map to regular, bold, italic and bold italic. Identity comparison
		// means a non-winning instance gets all flags false.
		boolean isRegular = next.get(0) == instance;
		boolean isBold = next.get(1) == instance;
		boolean isItalic = next.get(2) == instance;
		boolean isBoldItalic = next.get(3) == instance;
		// FontStyleFlags receives italic before bold here, which differs from the slot order used
		// above.
		return new FontStyleFlags(isRegular, isItalic, isBold, isBoldItalic);
	}

	/**
	 * Breaks ties in three stages. First, distance on the weight axis to 700 when bit 0 of st is
	 * set, otherwise to 400. Next, distance on the italic axis to 1 or 0 according to bit 1. Last,
	 * the summed distance of every coordinate from the default instance. For example, with st=1, a
	 * at 650 and b at 800 give 50 against 100, so a wins. Axis data is taken from a, so both
	 * instances are expected to share it.
	 */
	private static FontInstance pickBetterInstance(int st, FontInstance a, FontInstance b)
	{
		double scoreA = 0;
		double scoreB = 0;
		FontVariations variations = a.getVariations();
		int weightAxisIndex;
		if ((weightAxisIndex = variations.getWeightAxisIndex()) >= 0)
		{
			double weight = (st & 1) != 0 ? 700 : 400;
			scoreA = Math.abs(a.getAxisValues()[weightAxisIndex].getDoubleValue() - weight);
			scoreB = Math.abs(b.getAxisValues()[weightAxisIndex].getDoubleValue() - weight);
			if (scoreA < scoreB)
			{
				return a;
			}
			if (scoreB < scoreA)
			{
				return b;
			}
		}
		int italicAxisIndex;
		if ((italicAxisIndex = variations.getItalicAxisIndex()) >= 0)
		{
			double italic = (st & 2) != 0 ? 1.0 : 0;
			scoreA = Math.abs(a.getAxisValues()[italicAxisIndex].getDoubleValue() - italic);
			scoreB = Math.abs(b.getAxisValues()[italicAxisIndex].getDoubleValue() - italic);
			if (scoreA < scoreB)
			{
				return a;
			}
			if (scoreB < scoreA)
			{
				return b;
			}
		}
		// The final stage is reached only when the earlier scores were equal, so the += below adds
		// the same amount to both. A final tie returns b.
		FontInstance defaultInstance = variations.getDefaultInstance();
		for (int i = 0; i < variations.getAxes().size(); i++)
		{
			double defaultValue = defaultInstance.getCoordinates().getValues()[i].getDoubleValue();
			double fa = a.getCoordinates().getValues()[i].getDoubleValue();
			double fb = b.getCoordinates().getValues()[i].getDoubleValue();
			scoreA += Math.abs(defaultValue - fa);
			scoreB += Math.abs(defaultValue - fb);
		}
		return scoreA < scoreB ? a : b;
	}

	/**
	 * Keeps the base order and drops duplicates created when different family names combine to the
	 * same string.
	 */
	private static ArrayList<String> familyNamesFor(FontInfo baseInfo, FontInstance instance)
	{
		ArrayList<String> familyNames = new ArrayList<>(baseInfo.getFamilyNames().size());
		for (String familyName : baseInfo.getFamilyNames())
		{
			String fullFamilyName = ObjectUtils.buildFamilyName(familyName, instance.getPostScriptName());
			ListUtil.addIfAbsent(familyNames, fullFamilyName);
		}
		return familyNames;
	}

	/**
	 * Reads head, name and OS/2 in that order into the shared fields, and the values below come
	 * from those fields. isCff is true whenever a CFF table is present.
	 */
	private FontInfo readFontInfo(FontSource source, int fontIndex) throws Exception
	{
		headTable = readHead();
		readName();
		os2Table = readOs2();
		boolean isCff = fontReader.getTables().contains("CFF ");
		int style = FontFactory2.classifyStyle(os2Table, headTable, nameTable.getStyleName());
		String fullName = nameTable.getFullFontName();
		String styleName = nameTable.getStyleName();
		NamedValueMap families = new NamedValueMap(false);
		for (String familyName : nameTable.getFamilyNames())
		{
			families.add(familyName, familyName);
		}
		NamedValueMap subfamilies = new NamedValueMap(false);
		for (String familyName : nameTable.getSubfamilyNames())
		{
			subfamilies.add(familyName, familyName);
		}
		return new FontInfo(
				source, 
				fullName, 
				styleName, 
				families.build(), 
				subfamilies.build(), 
				style, 
				isCff, 
				fontIndex, 
				nameTable.getRevision(), 
				os2Table.weightClass, 
				os2Table.widthClass, 
				os2Table.fsType, 
				os2Table.fsSelection, 
				null);
	}

	/**
	 * Every member gets the same id. The name table is read before readFontInfo because
	 * CollectionFontSource needs the member's full name.
	 */
	private void loadCollection(TtcHeader ttcHeader, ArrayList<FontInfo> fonts, FontData data, int id) 
			throws Exception
	{
		for (int i = 0; i < ttcHeader.getCount(); i++)
		{
			ttcHeader.select(i);
			fontReader.readHeader();
			readName();
			FontInfo info = readFontInfo(new CollectionFontSource(data, i, nameTable.getFullFontName()), id);
			fonts.add(info);
		}
	}

	/**
	 * Reparses the source and writes each table's bytes unchanged into a new font with the same
	 * header version.
	 */
	static void copyFontTables(FontDescriptor font, FontStream output) throws Exception
	{
		try (FontStream input = font.getSource().openStream())
		{
			FontParser parser = FontParser.parse(input, font.getFontSource());
			parser.readHeader();
			FontBuilder builder = new FontBuilder(parser.getFont().getHeader().getVersion());
			for (String tag : parser.getFont().getTables().keys())
			{
				builder.addTable(tag, parser.getFont().getTableBytes(tag));
			}
			builder.writeTo(output);
		}
	}

	/**
	 * CFF outlines are used whenever a CFF table is present, otherwise glyf. The result is built
	 * before the stream closes.
	 */
	static IndexMap<GlyphOutline> loadGlyphOutlines(FontDescriptor font, GlyphSet glyphSet) 
			throws Exception
	{
		IndexMap<GlyphOutline> result;
		try (FontStream input = font.getSource().openStream())
		{
			FontParser parser = FontParser.parse(input, font.getFontSource());
			parser.readHeader();
			result = (parser.getCffTable() != null) ? parser.getCffTable().getOutlines(glyphSet) 
					: parser.getGlyfTable().getOutlines(glyphSet);
		}
		return result;
	}

	/**
	 * An empty font returns null. getTable throws if loca or glyf is missing, so fonts with only
	 * CFF outlines fail here. Requested ids with no glyph entry are skipped, so the map can hold
	 * fewer entries than glyphs.getCount().
	 */
	final IndexMap<GlyphInfo> getGlyphMetrics(FontDescriptor font, GlyphSet glyphs) throws Exception
	{
		if (font == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: font");
		}
		if (glyphs == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: glyphs");
		}
		if (font.isEmpty())
		{
			return null;
		}
		IndexMap<GlyphInfo> result;
		try (FontStream input = font.getSource().openStream())
		{
			fontReader = new FontReader(input);
			validateSource(font.getFontSource());
			HeadTable head = readHead();
			GlyphLocator glyphLocator = new GlyphLocator(
					fontReader.getStream(), 
					getTable("loca"), 
					getTable("glyf"), 
					head.getIndexToLocFormat());
			result = new IndexMap<>(glyphs.getCount());
			for (int i = 0; i < glyphs.getCount(); i++)
			{
				int glyphId = glyphs.get(i);
				GlyphEntry glyph;
				if ((glyph = font.getGlyphs().getEntry(glyphId)) != null)
				{
					GlyphBounds bounds = glyphLocator.getBounds(glyphId);
					GlyphInfo info = new GlyphInfo(
							head.unitsPerEm & 0xFFFF, 
							glyph.getAdvance(), 
							glyph.getLeftSideBearing(), 
							bounds.getXMin(), 
							bounds.getYMin(), 
							bounds.getXMax(), 
							bounds.getYMax());
					result.set(glyphId, info);
				}
			}
		}
		return result;
	}

	/**
	 * Seeks the shared stream and then parses from the current position, so the seek must come
	 * first.
	 */
	private HeadTable readHead() throws Exception
	{
		fontReader.seekTable("head");
		return HeadTable.read(fontReader.getStream());
	}

	private void readName() throws Exception
	{
		fontReader.seekTable("name");
		nameTable = NameTable.read(fontReader.getStream());
	}

	private Os2Table readOs2() throws Exception
	{
		fontReader.seekTable("OS/2");
		return new Os2Table(fontReader.getStream());
	}

	private boolean hasTable(String tag)
	{
		return fontReader.getTables().contains(tag);
	}

	/**
	 * Returns null without fvar, while avar is optional. The name table is reread because instance
	 * names are resolved from it.
	 */
	private FontVariations readVariations() throws Exception
	{
		if (!hasTable("fvar"))
		{
			return null;
		}
		fontReader.seekTable("fvar");
		FvarParser fvarParser = FvarParser.parse(fontReader.getStream());
		AvarTable avar = null;
		if (hasTable("avar"))
		{
			fontReader.seekTable("avar");
			avar = AvarTable.read(fontReader.getStream());
		}
		readName();
		return fvarParser.build(nameTable, avar);
	}

	private TableEntry getTable(String tag) throws Exception
	{
		TableEntry table;
		if ((table = fontReader.getTables().get(tag)) == null)
		{
			throw new IllegalStateException(StringFormatter.format("Cannot find table '{0}' in the font file.", tag));
		}
		return table;
	}

	/**
	 * An empty list returns null and a single font is returned unchanged. Otherwise the first font
	 * is the base: its non-core tables are copied as they are, and the eight core tables are
	 * rebuilt. Any failure is rethrown wrapped in RuntimeException.
	 */
	public static FontDescriptor mergeFonts(ArrayList<FontDescriptor> fonts)
	{
		try
		{
			if (fonts.size() == 0)
			{
				return null;
			}
			if (fonts.size() == 1)
			{
				return fonts.get(0);
			}
			FontTableSet builder = new FontBuilder();
			String[] requiredTags = new String[]
			{
				"head", 
				"OS/2", 
				"hhea", 
				"maxp", 
				"cmap", 
				"hmtx", 
				"glyf", 
				"loca"
			};
			// While true, the raw cmap bytes are written. It turns false once a codepoint has been
			// inserted, so the modified table is serialized instead.
			boolean cmapFromBase = true;
			byte[] cmapData;
			CmapTable baseCmap;
			MaxpTable baseMaxp;
			HeadTable baseHead;
			Os2Table baseOs2;
			ArrayList<HorizontalMetric> baseMetrics;
			HheaTable baseHhea;
			short[] sideBearings;
			IndexMap<byte[]> glyphData;
			try (FontStream baseStream = fonts.get(0).getSource().openStream())
			{
				FontReader baseReader = new FontReader(baseStream);
				baseReader.readHeader();
				builder.setVersion(baseReader.getHeader().getVersion());
				baseReader.seekTable("maxp");
				baseMaxp = new MaxpTable(baseReader.getStream());
				baseReader.seekTable("head");
				baseHead = HeadTable.read(baseReader.getStream());
				baseReader.seekTable("OS/2");
				baseOs2 = new Os2Table(baseReader.getStream());
				baseReader.seekTable("hhea");
				baseHhea = new HheaTable(baseReader.getStream());
				// Raw bytes are kept alongside the parsed table so an unmodified cmap can be
				// written back unchanged.
				cmapData = baseReader.getTableBytes("cmap");
				baseReader.seekTable("cmap");
				baseCmap = CmapTable.read(baseReader.getStream());
				baseReader.seekTable("hmtx");
				HmtxTable baseHmtx = HmtxTable.read(
						baseReader.getStream(), 
						baseHhea.numberOfHMetrics & 0xFFFF, 
						baseMaxp.numGlyphs & 0xFFFF);
				baseMetrics = ListUtil.toList(baseHmtx.getMetrics());
				sideBearings = baseHmtx.getLeftSideBearings();
				glyphData = new IndexMap<>(baseMaxp.numGlyphs & 0xFFFF);
				// Base glyphs are collected first and collectGlyphData never overwrites, so later
				// fonts only fill glyph ids the base left empty.
				collectGlyphData(baseReader, glyphData);
				for (TableEntry table : baseReader.getTables().values())
				{
					if (!isCoreTable(requiredTags, table.tag))
					{
						builder.addTable(table.tag, baseReader.getTableBytes(table.tag));
					}
				}
			}
			// Each later font raises the OS/2 and maxp maxima, fills glyph gaps, extends the cmap
			// and merges the horizontal metrics.
			for (int i = 1; i < fonts.size(); i++)
			{
				try (FontStream fs = fonts.get(i).getSource().openStream())
				{
					FontReader fr = new FontReader(fs);
					fr.readHeader();
					mergeOs2(baseOs2, fr);
					mergeMaxp(baseMaxp, fr);
					collectGlyphData(fr, glyphData);
					fr.seekTable("cmap");
					CmapTable nextCmap = CmapTable.read(fr.getStream());
					// Example: a base with 100 mappings and a next cmap with 150. The next cmap
					// becomes the base and its raw bytes are kept, then any of the old 100
					// codepoints it lacks are inserted below, which clears cmapFromBase.
					if (nextCmap.glyphMap.getCount() > baseCmap.glyphMap.getCount())
					{
						cmapData = fr.getTableBytes("cmap");
						// The larger cmap becomes the base; the previous base is merged into it below.
						CmapTable previousCmap = baseCmap;
						baseCmap = nextCmap;
						nextCmap = previousCmap;
						cmapFromBase = true;
					}
					if (mergeCmap(nextCmap, baseCmap))
					{
						cmapFromBase = false;
					}
					fr.seekTable("hhea");
					HheaTable nextHhea = new HheaTable(fr.getStream());
					fr.seekTable("hmtx");
					// Sized with the base glyph count rather than this font's own.
					HmtxTable nextHmtx = HmtxTable.read(
							fr.getStream(), 
							nextHhea.numberOfHMetrics & 0xFFFF, 
							baseMaxp.numGlyphs & 0xFFFF);
					// When this font has more long metrics, the extra entries are appended and its
					// side-bearing array replaces the current one.
					if ((nextHhea.numberOfHMetrics & 0xffff) > baseMetrics.size())
					{
						for (int j = baseMetrics.size(); j < (nextHhea.numberOfHMetrics & 0xffff); j++)
						{
							baseMetrics.add(nextHmtx.getMetrics()[j]);
						}
						sideBearings = nextHmtx.getLeftSideBearings();
					}
					// Each of this font's metrics overrides the base except an all-zero one: with
					// a base of (500,10), a candidate of (0,0) keeps the base and (600,0) replaces
					// it.
					for (int j = 0; j < nextHmtx.getMetrics().length; j++)
					{
						baseMetrics.set(j, pickMetric(baseMetrics.get(j), nextHmtx.getMetrics()[j]));
					}
				}
			}
			// One slot per base glyph id, with empty glyphs for gaps, so glyph ids stay aligned
			// with cmap and hmtx.
			GlyphTableBuilder glyphTableBuilder = new GlyphTableBuilder(baseHead.getIndexToLocFormat());
			for (int i = 0; i < (baseMaxp.numGlyphs & 0xFFFF); i++)
			{
				if (!glyphData.containsKey(i))
				{
					glyphTableBuilder.addEmptyGlyph();
				}
				else
				{
					glyphTableBuilder.addGlyph(glyphData.get(i));
				}
			}
			glyphTableBuilder.finish();
			// The loca format chosen after compaction is copied into baseHead before it is
			// serialized below, so head agrees with the loca written.
			glyphTableBuilder.getHead().updateHead();
			glyphTableBuilder.compactLoca();
			baseHead.setIndexToLocFormat(glyphTableBuilder.getHead().getIndexToLocFormat());
			// Cast to short, and readers mask it with 0xFFFF, so counts up to 65535 still work.
			baseHhea.numberOfHMetrics = (short)baseMetrics.size();
			HmtxTable mergedHmtx = new HmtxTable(
					baseMetrics.toArray(new HorizontalMetric[0]), 
					sideBearings);
			builder.addTable("head", baseHead.toByteArray());
			builder.addTable("OS/2", baseOs2.toByteArray());
			builder.addTable("maxp", baseMaxp.toByteArray());
			builder.addTable("glyf", glyphTableBuilder.getGlyfTable().getData());
			builder.addTable("loca", glyphTableBuilder.getLocaTable().getData());
			builder.addTable("hhea", baseHhea.toByteArray());
			builder.addTable("cmap", cmapFromBase ? cmapData : baseCmap.toByteArray());
			builder.addTable("hmtx", mergedHmtx.toByteArray());
			byte[] mergedBytes = builder.build();
			// The embedded flag is taken from the first font only.
			boolean isEmbedded = fonts.get(0).isEmbedded();
			return FontFactory2.create(new FontSource(new ByteFontSource(mergedBytes, null, isEmbedded)));
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Adds only codepoints the target lacks and leaves existing mappings alone. Glyph ids are
	 * copied unchanged, so the fonts are expected to share glyph numbering. Returns whether
	 * anything was inserted.
	 */
	private static boolean mergeCmap(CmapTable source, CmapTable target)
	{
		boolean inserted = false;
		for (int i = 0; i < source.glyphMap.getCount(); i++)
		{
			int codepoint = source.glyphMap.keyAt(i);
			int gid = source.glyphMap.valueAt(i);
			if (!target.glyphMap.containsKey(codepoint))
			{
				target.glyphMap.set(codepoint, gid);
				inserted = true;
			}
		}
		return inserted;
	}

	/**
	 * Zero-length glyphs are skipped and an id already present is kept, so the first font read
	 * wins each id.
	 */
	private static void collectGlyphData(FontReader reader, IndexMap<byte[]> result) 
			throws Exception
	{
		GlyphLocator locator = readGlyphLocator(reader);
		for (int i = 0; i < locator.getGlyphCount(); i++)
		{
			if (locator.getLength(i) > 0 && !result.containsKey(i))
			{
				result.set(i, locator.getGlyphData(i));
			}
		}
	}

	/**
	 * Ordinal comparison, so the match is case-sensitive: "os/2" would not match "OS/2".
	 */
	private static boolean isCoreTable(String[] coreTags, String tag)
	{
		String[] names = coreTags;
		for (String name : names)
		{
			if (StringFormatter.equals(tag, name, StringComparison.ORDINAL))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only xAvgCharWidth is merged, and it takes the larger value.
	 */
	private static void mergeOs2(Os2Table target, FontReader reader) throws Exception
	{
		reader.seekTable("OS/2");
		Os2Table source = new Os2Table(reader.getStream());
		target.xAvgCharWidth = maxShort(target.xAvgCharWidth, source.xAvgCharWidth);
	}

	/**
	 * Raises each limit to the larger value. numGlyphs is left alone, so the base count bounds the
	 * merged font.
	 */
	private static void mergeMaxp(MaxpTable target, FontReader reader) throws Exception
	{
		reader.seekTable("maxp");
		MaxpTable source = new MaxpTable(reader.getStream());
		target.maxPoints = maxShort(target.maxPoints, source.maxPoints);
		target.maxContours = maxShort(target.maxContours, source.maxContours);
		target.maxCompositePoints = maxShort(target.maxCompositePoints, source.maxCompositePoints);
		target.maxCompositeContours = maxShort(target.maxCompositeContours, 
				source.maxCompositeContours);
		target.maxZones = maxShort(target.maxZones, source.maxZones);
		target.maxTwilightPoints = maxShort(target.maxTwilightPoints, source.maxTwilightPoints);
		target.maxStorage = maxShort(target.maxStorage, source.maxStorage);
		target.maxFunctionDefs = maxShort(target.maxFunctionDefs, source.maxFunctionDefs);
		target.maxInstructionDefs = maxShort(target.maxInstructionDefs, source.maxInstructionDefs);
		target.maxStackElements = maxShort(target.maxStackElements, source.maxStackElements);
		target.maxSizeOfInstructions = maxShort(target.maxSizeOfInstructions, 
				source.maxSizeOfInstructions);
		target.maxComponentElements = maxShort(target.maxComponentElements, source.maxComponentElements);
		target.maxComponentDepth = maxShort(target.maxComponentDepth, source.maxComponentDepth);
	}

	/**
	 * Compares as unsigned: a=-1 (65535) and b=100 return 65535, stored back as (short)-1.
	 */
	private static short maxShort(short a, short b)
	{
		return (short)Math.max(a & 0xFFFF, b & 0xFFFF);
	}

	private static HorizontalMetric pickMetric(HorizontalMetric current, HorizontalMetric candidate)
	{
		if (candidate.getAdvance() == 0 && candidate.getLsb() == 0)
		{
			return current;
		}
		return candidate;
	}

	/**
	 * The loca and glyf entries come straight from the table directory with no presence check,
	 * unlike getTable.
	 */
	private static GlyphLocator readGlyphLocator(FontReader reader) throws Exception
	{
		reader.seekTable("head");
		HeadTable head = HeadTable.read(reader.getStream());
		TableEntry loca = reader.getTables().get("loca");
		TableEntry glyf = reader.getTables().get("glyf");
		return new GlyphLocator(reader.getStream(), loca, glyf, head.getIndexToLocFormat());
	}
}
