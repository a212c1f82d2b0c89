/*
 * Rewrites text from a fixed code point table that initTable fills in the constructor. Consonants,
 * vowels and unclassified characters are copied unchanged. A vowel sign first drops a directly
 * preceding halant; when the sign is table[1], it then swaps places with the character before it.
 * The toLatin flag and the match mode have no effect.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.l14h;

import com.belvovio.redaction.internal.c.a.markdown.TextSearchOptions;
import com.belvovio.redaction.internal.c.a.pd.internal.l118h.CharBuffer;
import com.belvovio.redaction.internal.c.a.pd.internal.ms.System.StringUtils;

class IndicTransliterator extends Transliterator
{
	/**
	 * Slots 0 to 3 and 8 to 9 are read as inclusive ranges, so every code point between their ends
	 * counts as a vowel sign or a consonant.
	 */
	protected char[] table;
	
	public IndicTransliterator()
	{
		initTable();
	}
	
	public static boolean supports(String stringID)
	{
		// Returns false for every id, so Transliterator.create never builds this class.
		return false;
	}
	
	@Override
	public String transliterate(String s, boolean toLatin, TextSearchOptions.MatchMode mode)
	{
		return this.transliterateText(s, toLatin);
	}

	@Override
	public String transliterateText(String text, boolean toLatin)
	{
		if (StringUtils.isNullOrEmpty(text))
			return StringUtils.EMPTY;
		
		// Output is never longer than the input, because each character is appended at most once
		// and halants may be removed.
		CharBuffer buffer = new CharBuffer(text.length());
		
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			if (isConsonant(c) || isVowel(c))
			{
				buffer.append(c);
				continue;
			}

			if (isVowelSign(c))
			{
				int index = buffer.getLength() - 1;
				
				if (index >= 0)
				{
					if (buffer.charAt(index) == table[10])
						buffer.remove(index, 1);					
		
					buffer.append(c);
					
					// the I sign is moved in front of the preceding character
					index = buffer.getLength() - 2;
					// If the buffer held only a halant, removing it leaves the sign alone, so
					// index is -1 and no swap happens.
					if (c == table[1] && index >= 0)
						swap(buffer, index, buffer.getLength() - 1);
				}
				else
					buffer.append(c);
			}
			else
				buffer.append(c);
		}
		
		return buffer.toString();
	}

	protected boolean isVowel(char c)
	{
		return c >= table[6] && c <= table[7];
	}

	protected boolean isVowelSign(char c)
	{
		return c >= table[0] && c <= table[3] || c == table[4] || c == table[5];
	}

	protected boolean isConsonant(char c)
	{
		return c >= table[8] && c <= table[9];
	}
	
	private static void swap(CharBuffer buffer, int index1, int index2)
	{
		char v = buffer.charAt(index1);

		buffer.setCharAt(index1, buffer.charAt(index2));
		buffer.setCharAt(index2, v);
	}
	
	public void initTable()
	{
		// # vowel signs
		table = new char[11];
		
		table[0] = 0x093E;	// AA
		table[1] = 0x093F;	// I
		table[2] = 0x0947;	// E
		table[3] = 0x0948;	// AI
		table[4] = 0x0962;	// vocalic L
		table[5] = 0x0963;	// vocalic LL
	
		// # vowels
		table[6] = 0x0905;	// A
		table[7] = 0x0914;	// AU
	
		// # consonant
		table[8] = 0x0915;	// KA
		table[9] = 0x0939;	// HA
	
		// # rest
		table[10] = 0x094D;	// HALANT	
	}
}
