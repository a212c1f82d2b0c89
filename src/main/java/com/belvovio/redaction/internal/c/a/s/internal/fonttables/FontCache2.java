/*
 * Builds a name index of font descriptors from a set of font sources when the cache is
 * constructed. It then resolves requested family names and style numbers to FontKey objects,
 * creating one FontCandidates per requested name and keeping it for later calls. The constructor
 * loads descriptors into a case-insensitive DescriptorSet, then files each descriptor under both
 * its name and its alternative name in fontsByName, which compares names with a case-ignoring
 * collator. getCachedFont is the only path into the lazy fontCache and is guarded by cacheLock;
 * resolveFont, getDefaultFont and getAnyFont each add fallback names on top of it. fontsByName is
 * written only in the constructor and only read afterward.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericDictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList;
import com.belvovio.redaction.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.c.a.s.exceptions.FontException;
import com.belvovio.redaction.internal.c.a.s.exceptions.FontFormatException;
import com.belvovio.redaction.internal.c.a.s.internal.common.DictionaryFactory;
import com.belvovio.redaction.internal.c.a.s.internal.common.NameMatcher;
import com.belvovio.redaction.internal.c.a.s.internal.drawing.FamilyInfo;
import com.belvovio.redaction.internal.c.a.s.internal.globalization.Annotation2;
import com.belvovio.redaction.internal.c.a.s.internal.globalization.HashProvider;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.ContentTypeIndex;
import com.belvovio.redaction.internal.c.a.s.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.redaction.internal.c.a.s.internal.util.DescriptorSet;
import com.belvovio.redaction.internal.c.a.s.internal.util.MultiMap;
import com.belvovio.redaction.internal.c.a.s.internal.util.StringUtils;
import com.belvovio.redaction.internal.c.a.s.ms.System.Disposable;
import com.belvovio.redaction.internal.c.a.s.ms.System.StringComparer;
import com.belvovio.redaction.internal.c.a.s.ms.System.StringExtensions;

import java.text.Collator;
import java.util.Iterator;

public class FontCache2
{
	/**
	 * Guards fontCache only; fontsByName takes no lock because it is filled before the constructor
	 * returns.
	 */
	private final Object							cacheLock				= new Object();
	/**
	 * Maps a name to every descriptor reachable by that name or by its alternative name, so one
	 * descriptor can sit in two lists.
	 */
	private final MultiMap<GenericList<FontNamePair>>	fontsByName;
	/**
	 * Holds createFont results keyed by the requested name; a name whose creation threw is never
	 * stored, so it is retried on the next request.
	 */
	private final GenericDictionary < String , FontCandidates>	fontCache				= DictionaryFactory.create();
	/**
	 * Words that tryDeleteBoldStyles strips from a family name, compared against each trimmed word
	 * of the name.
	 */
	private static final GenericList<String>					boldKeywords;
	/**
	 * Order matters: resolveFont's switch maps each index to a substitute family, so inserting an
	 * entry here shifts every later case.
	 */
	private static final ContentTypeIndex			replaceableFonts;

	static
	{
		boldKeywords = new GenericList<String>();
		boldKeywords.addItem("light");
		boldKeywords.addItem("extralight");
		boldKeywords.addItem("bold");
		replaceableFonts = new ContentTypeIndex(
				"Helvetica Neue",
				"Helvetica",
				"Khmer",
				"Lao",
				"Meiryo",
				"Segoe",
				"Humnst777CnBT,Bold"			);
	}

	public FontCache2(FontSource[] fontSources)
	{
		// With ignoreCase true, lookups such as "arial" and "Arial" reach the same list.
		fontsByName = new MultiMap<GenericList<FontNamePair>>(
				new CollatorComparer(Annotation2.getDefault(), true));

		DescriptorSet set = loadDescriptors(fontSources);
		Iterator iterator = set.getGenericEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				FontNamePair item = (FontNamePair)iterator.next();
				try
				{
					boolean hasName;
					GenericList<FontNamePair> foundByName;
					{
						Object[] tempRef_foundByName = new Object[]{null};
						// tryGetValue writes into the one-element array; when the name is absent,
						// a new list is registered first and the descriptor is then added to it.
						hasName = (fontsByName.tryGetValue(item.getName(), tempRef_foundByName));
						foundByName = (GenericList<FontNamePair>)tempRef_foundByName[0];
					}
					if (hasName == false)
					{
						foundByName = new GenericList<FontNamePair>();
						fontsByName.put(item.getName(), foundByName);
					}
					if (foundByName != null)
					{
						foundByName.addItem(item);
					}
				}
				catch (FontException tmp)
				{
				}
				// A FontException while filing under the primary name is swallowed, so filing
				// under the alternative name is still attempted; when both names compare equal,
				// the descriptor is added to the same list twice.
				try
				{
					boolean hasAltName;
					GenericList<FontNamePair> foundByAltName;
					{
						Object[] tempRef_foundByAltName = new Object[]{null};
						hasAltName = (fontsByName.tryGetValue(item.getAltName(), tempRef_foundByAltName));
						foundByAltName = (GenericList<FontNamePair>)tempRef_foundByAltName[0];
					}
					if (hasAltName == false)
					{
						foundByAltName = new GenericList<FontNamePair>();
						fontsByName.put(item.getAltName(), foundByAltName);
					}
					if (foundByAltName != null)
					{
						foundByAltName.addItem(item);
					}
				}
				catch (FontException tmp)
				{
				}
			}
		}
		finally
		{
			// Runs in finally so a disposable iterator is released even if a cast or a lookup
			// throws.
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	private static DescriptorSet loadDescriptors(FontSource[] fontSources)
	{
		DescriptorSet set = new DescriptorSet(StringComparer.getCaseInsensitive());
		FontDescriptorLoader fontService = new FontDescriptorLoader();
		for (FontSource fontSource : fontSources)
		{
			// A source whose loading throws a RuntimeException is skipped, as is a null result, so
			// one bad source does not stop the others.
			try
			{
				FontNamePair[] descriptors = fontService.load(fontSource);
				if (descriptors != null)
				{
					for (FontNamePair descriptor : descriptors)
					{
						set.add(descriptor);
					}
				}
			}
			catch (RuntimeException tmp)
			{
			}
		}

		return set;
	}

	/**
	 * Tries the name as given without forcing creation. On a miss, a name found in
	 * replaceableFonts gets a fixed substitute; any other name is resolved through FamilyInfo. The
	 * substitute is then retried with forceCreate true. Example: "Helvetica" is index 1, becomes
	 * "Arial", and getCachedFont("Arial", style, true) is called. Returns null when no substitute
	 * is found or the substitute yields nothing.
	 */
	public final FontKey resolveFont(String name, int statyle, boolean forceCreate)
	{
		FontKey font = getCachedFont(name, statyle, forceCreate);
		if (font == null)
		{
			String familyName = null;
			switch (replaceableFonts.indexOf(name))
			{
				case 0:
				case 1:
					familyName = "Arial";
					break;
				case 2:
					familyName = "Khmer UI";
					break;
				case 3:
					familyName = "Lao UI";
					break;
				case 4:
					familyName = "Meiryo UI";
					break;
				case 5:
					familyName = "Segoe UI";
					break;
				case 6:
					familyName = "Calibri";
					break;
				default:
				{
					// tryResolveFamily fills the slot or sets it to null; only a non-empty result
					// reaches validateFamily, and that method's result, which may be null, decides
					// whether a retry happens.
					String[] tempRef_familyName = new String[]{familyName};
					tryResolveFamily(name, tempRef_familyName);
					familyName = tempRef_familyName[0];
					if (!StringUtils.isNullOrEmpty(familyName))
					{
						familyName = validateFamily(name, familyName);
					}
					break;
				}
			}
			if (!StringUtils.isNullOrEmpty(familyName))
			{
				font = getCachedFont(familyName, statyle, true);
			}
		}
		return font;
	}

	private static String validateFamily(String name, String subFamilyName)
	{
		// Returns name + " " + NAME_SUFFIX when FamilyInfo accepts it, and null when it throws
		// FontFormatException.
		String extendedName = StringExtensions.concat(name, " ", StringExtensions.NAME_SUFFIX);
		try
		{
			new FamilyInfo(extendedName);
			return extendedName;
		}
		catch (FontFormatException tmp)
		{
			return null;
		}
	}

	/**
	 * If FamilyInfo rejects the name, it is retried once with the bold keywords removed. If no
	 * keyword was present, the original exception is rethrown and the outer catch turns it into a
	 * null slot and false. Example: when "Arial bold" is rejected, "Arial" is tried.
	 */
	private static boolean tryResolveFamily(String name, String[] subFamilyName)
	{
		try
		{
			FamilyInfo info;
			try
			{
				info = new FamilyInfo(name);
			}
			catch (FontFormatException e)
			{
				String subName;
				{
					String[] tempRef_subName = new String[]{null};
					boolean tempVar = tryDeleteBoldStyles(name, tempRef_subName);
					subName = tempRef_subName[0];
					if (tempVar)
					{
						info = new FamilyInfo(subName);
					}
					else
					{
						throw e;
					}
				}
			}
			subFamilyName[0] = info.getFamilyName();
			return true;
		}
		catch (RuntimeException tmp)
		{
			subFamilyName[0] = null;
			return false;
		}
	}

	/**
	 * Get default font in case if requested font not found.
	 * 
	 * @param style
	 */
	public final FontKey getDefaultFont(int style)
	{
		// Times New Roman is tried first, then the default family from FamilyInfo; neither attempt
		// forces creation, and the result is null if both miss.
		FontKey font = getCachedFont("Times New Roman", style, false);
		if (font == null)
		{
			font = getCachedFont(getDefaultFamily(), style, false);
		}
		return font;
	}

	public final FontKey getAnyFont()
	{
		// Walks every indexed descriptor in map order and returns the first that yields a FontKey
		// at style 0, or null if none does; each attempt may add an entry to fontCache.
		Iterator iterator = fontsByName.getValues().getGenericEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GenericList<FontNamePair> descriptors = (GenericList<FontNamePair>)iterator.next();
				Iterator<FontNamePair> iterator2 = descriptors.iterateItems();
				try
				{
					while (iterator2.hasNext())
					{
						FontNamePair descriptor = iterator2.next();
						FontKey match = getCachedFont(descriptor.getName(), 0, false);
						if (match != null)
						{
							return match;
						}
					}
				}
				finally
				{
					if (NumericHelper.isInstanceOf(iterator2, Disposable.class))
					{
						((Disposable)iterator2).dispose();
					}
				}
			}
		}
		finally
		{
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return null;
	}

	public final FontKey getCachedFont(String name, int style, boolean forceCreate)
	{
		FontCandidates family;
		boolean bold = false;
		// Lookup and creation happen together under the lock, so two threads asking for the same
		// new name create its candidates only once.
		synchronized (cacheLock)
		{
			boolean hasValue;
			{
				FontCandidates[] tempRef_family = new FontCandidates[]{null};
				hasValue = (fontCache.tryGetValue(name, tempRef_family));
				family = tempRef_family[0];
			}
			if (hasValue == false)
			{
				try
				{
					family = createFont(name);
					fontCache.set(name, family);
				}
				catch (RuntimeException tmp)
				{
					// A creation failure returns null and leaves fontCache unchanged.
					return null;
				}
			}
			// True only for style 3 without forceCreate. Example: getCachedFont(n, 3, false) calls
			// select(3, true). resolveFont's substitute retry passes true, so select receives
			// false there.
			bold = style == 3 && forceCreate == false;
		}

		return family.select(style, bold);
	}

	public final FontDescriptor[] getFontDescriptors()
	{
		// Sized by the number of names. A descriptor filed under both its name and its alternative
		// name is emitted once per list, so entries can repeat.
		GenericList<FontDescriptor> items = new GenericList<FontDescriptor>(fontsByName.size());
		Iterator iterator = fontsByName.getValues().getGenericEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				GenericList<FontNamePair> fonts = (GenericList<FontNamePair>)iterator.next();
				Iterator<FontNamePair> iterator2 = fonts.iterateItems();
				try
				{
					while (iterator2.hasNext())
					{
						FontNamePair font = iterator2.next();
						// A descriptor with no style produces a FontDescriptor with a null style.
						items.addItem(new FontDescriptor(font.getName(), font.getStyle() != null ? font.getStyle().style : null));
					}
				}
				finally
				{
					if (NumericHelper.isInstanceOf(iterator2, Disposable.class))
					{
						((Disposable)iterator2).dispose();
					}
				}
			}
		}
		finally
		{
			if (NumericHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return items.toArray(new FontDescriptor[0]);
	}

	public final void clearCache()
	{
		synchronized (cacheLock)
		{
			// Drops only the stored candidates; the name index built at construction stays.
			fontCache.clear();
		}
	}

	/**
	 * Splits the descriptors filed under name so that those whose alternative name matches the
	 * request come last. It then builds one FontKey per distinct path. Keys that match with false
	 * go to result and keys that match with true go to subResult; the exact set wins when it is
	 * non-empty. An unindexed name yields an empty candidate set.
	 */
	private FontCandidates createFont(String name)
	{
		FontCandidates result = new FontCandidates(name);
		FontCandidates subResult = new FontCandidates(name);
		GenericList<FontNamePair> fontNames;
		boolean hasFontName;
		{
			Object[] tempRef_fontNames = new Object[]{null};
			hasFontName = fontsByName.tryGetValue(name, tempRef_fontNames);
			fontNames = (GenericList<FontNamePair>)tempRef_fontNames[0];
		}
		if (hasFontName)
		{
			// Used as a set of paths already turned into keys; the stored value 0 is never read.
			GenericDictionary < String , Integer> cache = new GenericDictionary();

			GenericList<FontNamePair> primary = new GenericList<FontNamePair>();
			GenericList<FontNamePair> secondary = new GenericList<FontNamePair>();
			Iterator<FontNamePair> iterator = fontNames.iterateItems();
			try
			{
				while (iterator.hasNext())
				{
					FontNamePair descriptor = iterator.next();
					if (NameMatcher.matchesAlias(name, descriptor.getAltName()))
					{
						secondary.addItem(descriptor);
					}
					else
					{
						primary.addItem(descriptor);
					}
				}
			}
			finally
			{
				if (NumericHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}

			// fonts matched by their alternative name go last
			GenericList<FontNamePair> rearranged = new GenericList<FontNamePair>(primary);
			rearranged.addRange(secondary);

			Iterator<FontNamePair> iterator2 = rearranged.iterateItems();
			try
			{
				while (iterator2.hasNext())
				{
					FontNamePair descriptor = iterator2.next();

					boolean hasEntry = cache.containsKey(descriptor.getPath());
					// A path already seen is skipped unless the descriptor is primary, so a
					// primary descriptor always gets its own key even when it shares a file with
					// another descriptor.
					if (!hasEntry || descriptor.isPrimary())
					{
						FontKey font = new FontDescriptorLoader().createKey(descriptor.getPath(), descriptor.getAltName());
						if (font.matches(name, false))
						{
							result.add(font);
						}
						if (font.matches(name, true))
						{
							subResult.add(font);
						}
						// Only the first occurrence records the path, since add on an existing key
						// is avoided.
						if (hasEntry == false)
						{
							cache.add(descriptor.getPath(), 0);
						}
					}
				}
			}
			finally
			{
				if (NumericHelper.isInstanceOf(iterator2, Disposable.class))
				{
					((Disposable)iterator2).dispose();
				}
			}
		}
		return result.size() != 0 ? result : subResult;
	}

	/**
	 * Splits on spaces and drops every word whose trimmed form is a keyword. The remaining words
	 * are appended untrimmed, each followed by a space, and the result is passed through
	 * trimChars. Returns whether anything was dropped. Example: "Segoe light UI" becomes "Segoe UI
	 * " before trimChars, and the method returns true.
	 */
	private static boolean tryDeleteBoldStyles(String familyName, String[] subFamilyName)
	{
		boolean bold = false;
		subFamilyName[0] = null;
		TextBuilder builder = new TextBuilder(familyName.length());
		String[] subStrings = StringExtensions.split(familyName, (char)' ');
		for (int i = 0; i < subStrings.length; i++)
		{
			String subString = subStrings[i];
			String word = StringExtensions.trim(subString);
			if (boldKeywords.containsItem(word))
			{
				bold = true;
			}
			else
			{
				builder.append(subString).appendChar(' ');
			}
		}

		subFamilyName[0] = builder.toString();
		subFamilyName[0] = StringExtensions.trimChars(subFamilyName[0], new char[0]);

		return bold;
	}

	public static String getDefaultFamily()
	{
		return FamilyInfo.getDefault().getFamilyName();
	}


	/**
	 * Compares names with a Collator and hashes them through the language's HashProvider.
	 * SECONDARY strength ignores case but keeps accent differences; TERTIARY also distinguishes
	 * case.
	 */
	final class CollatorComparer extends StringComparer
	{
		private boolean ignoreCase;
		private HashProvider hashProvider;
		
		public CollatorComparer(Annotation2 language, boolean ignoreCase)
		{
			this.hashProvider = language.getHashProvider();
			this.ignoreCase = ignoreCase;
		}

		@Override
		public int compareStrings(String a, String b)
		{  
			// A fresh default-locale Collator is obtained on every comparison, so the strength
			// settings never carry over between calls.
			Collator collator = Collator.getInstance();		
			collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
			   
			if (ignoreCase)	       
				collator.setStrength(Collator.SECONDARY); 
			else
				collator.setStrength(Collator.TERTIARY); 
			
		    return collator.compare(a, b);
		}

		@Override
		public boolean equalStrings(String a, String b)
		{
			return compareStrings(a, b) == 0;
		}

		@Override
		public int hashString(String s)
		{
			// A null name throws rather than hashing, so null keys fail here before any
			// comparison.
			if (s == null)
			{
				throw new ArgumentNullException("s");
			}
			return this.hashProvider.computeHash(s, 0L).hashCode();
		}

		@Override
		public int hashCodeOf(Object obj)
		{
			return hashString((String)obj);
		}

		@Override
		public boolean equalObjects(Object a, Object b)
		{
			return equalStrings((String)a, (String)b);
		}

		@Override
		public int compare(Object a, Object b)
		{
			return compareStrings((String)a, (String)b);
		}
	}
}
