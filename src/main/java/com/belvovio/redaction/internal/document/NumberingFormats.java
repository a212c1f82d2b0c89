/*
 * Keeps a two-way table between numbering format names and the integer codes 1 to 55, and turns
 * those codes into field format switch codes and case codes. The static block fills both maps
 * through registerFormat; getFormatName looks up by code and getFormatCode by name. Codes 1 to 48
 * are numbering styles, 49 to 52 are case changes and 53 to 55 are format-keeping switches. Only
 * codes 1 to 48 have a field switch, and only 49 to 52 plus 15 have a case code.
 */
package com.belvovio.redaction.internal.document;

import java.util.LinkedHashMap;

final class NumberingFormats
{
	private static LinkedHashMap<Integer, String> numberToName = new LinkedHashMap<Integer, String>();
	private static LinkedHashMap<String, Integer> nameToNumber = new LinkedHashMap<String, Integer>();
	/**
	 * Index 0 matches alphabetic and index 1 matches roman; getFormatCode uses this table to catch
	 * both spellings before the map lookup.
	 */
	private static final com.belvovio.redaction.internal.chart.axis.internal.NameTable2 formatMatcher =
			new com.belvovio.redaction.internal.chart.axis.internal.NameTable2(
			"alphabetic", "roman");

	static
	{
		// Each code maps to exactly one name, while the name map is keyed on the normalized name.
		registerFormat(1, "AIUEO");
		registerFormat(2, "ALPHABETIC");
		registerFormat(3, "alphabetic");
		registerFormat(4, "Arabic");
		registerFormat(5, "ARABICABJAD");
		registerFormat(6, "ARABICALPHA");
		registerFormat(7, "ArabicDash");
		registerFormat(8, "BAHTTEXT");
		registerFormat(9, "CardText");
		registerFormat(10, "CHINESENUM1");
		registerFormat(11, "CHINESENUM2");
		registerFormat(12, "CHINESENUM3");
		registerFormat(13, "CHOSUNG");
		registerFormat(14, "CIRCLENUM");
		registerFormat(15, "DBCHAR");
		registerFormat(16, "DBNUM1");
		registerFormat(17, "DBNUM2");
		registerFormat(18, "DBNUM3");
		registerFormat(19, "DBNUM4");
		registerFormat(20, "DollarText");
		registerFormat(21, "GANADA");
		registerFormat(22, "GB1");
		registerFormat(23, "GB2");
		registerFormat(24, "GB3");
		registerFormat(25, "GB4");
		registerFormat(26, "HEBREW1");
		registerFormat(27, "HEBREW2");
		registerFormat(28, "Hex");
		registerFormat(29, "HINDIARABIC");
		registerFormat(30, "HINDICARDTEXT");
		registerFormat(31, "HINDILETTER1");
		registerFormat(32, "HINDILETTER2");
		registerFormat(33, "IROHA");
		registerFormat(34, "KANJINUM1");
		registerFormat(35, "KANJINUM2");
		registerFormat(36, "KANJINUM3");
		registerFormat(37, "Ordinal");
		registerFormat(38, "OrdText");
		registerFormat(39, "Roman");
		registerFormat(40, "roman");
		registerFormat(41, "SBCHAR");
		registerFormat(42, "THAIARABIC");
		registerFormat(43, "THAICARDTEXT");
		registerFormat(44, "THAILETTER");
		registerFormat(45, "VIETCARDTEXT");
		registerFormat(46, "ZODIAC1");
		registerFormat(47, "ZODIAC2");
		registerFormat(48, "ZODIAC3");

		// Case
		registerFormat(49, "Caps");
		registerFormat(50, "FirstCap");
		registerFormat(51, "Lower");
		registerFormat(52, "Upper");

		registerFormat(53, "CHARFORMAT");
		registerFormat(54, "MERGEFORMAT");
		registerFormat(55, "MERGEFORMATINET");
	}

	private static void registerFormat(int code, String format)
	{
		com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.put(numberToName, code, format);
		// When two names normalize to the same key, the earlier, lower code stays; getFormatCode
		// settles the alphabetic and roman pairs by letter case instead.
		if (!nameToNumber.containsKey(
				com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.normalizeKey(format)))
		{
			com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.put(nameToNumber,
					com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.normalizeKey(format),
					code);
		}
	}

	static String getFormatName(int num)
	{
		return com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(numberToName, num);
	}

	static int getFormatCode(String name)
	{
		switch (formatMatcher.indexOf(
				com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.canonicalize(name)))
		{
			/*alphabetic*/
			case 0:
				// A lowercase first letter picks the lowercase style: "alphabetic" gives 3 and
				// "Alphabetic" gives 2; likewise "roman" gives 40 and "Roman" gives 39.
				if (Character.isLowerCase(name.charAt(0)))
				{
					return 3;

				}
				else
				{
					return 2;

				}

			/*roman*/
			case 1:
				if (Character.isLowerCase(name.charAt(0)))
				{
					return 40;

				}
				else
				{
					return 39;

				}
			default:
				// Any other name is looked up by its normalized key, and unknown names return 0.
				return com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.read(nameToNumber,
						com.belvovio.redaction.internal.chart.axis.internal.StringFormatter.normalizeKey(name),
						0);
		}
	}

	/**
	 * Checks whether the specified numbering format code has a field format switch.
	 */
	static boolean isKnownFormat(int formatCode)
	{
		// True exactly for codes 1 to 48, since toFieldSwitch lists each of them and returns 255
		// for everything else.
		return (toFieldSwitch(formatCode) != 255);
	}

	/**
	 * Returns the corresponding field format switch for the specified numbering code.
	 */
	static int toFieldSwitch(int numberingFormat)
	{
		switch (numberingFormat)
		{
			// Switch codes do not follow code order; for example, code 39 (Roman) gives 1 and code
			// 2 gives 3.
			case 1:
				return 20;
			case 2:
				return 3;
			case 3:
				return 4;
			case 39:
				return 1;
			case 40:
				return 2;
			case 4:
			// Arabic, BAHTTEXT, DollarText and HINDILETTER1 all share switch 0, so a switch does
			// not lead back to a single code.
			case 8:
			case 20:
			case 31:
				return 0;
			case 5:
				return 48;
			case 6:
				return 46;
			case 7:
				return 57;
			case 9:
				return 6;
			case 10:
				return 37;
			case 11:
				return 38;
			case 12:
				return 39;
			case 13:
				return 25;
			case 14:
				return 18;
			case 15:
				return 14;
			case 16:
				return 10;
			case 17:
				return 11;
			case 18:
				return 16;
			case 19:
				return 17;
			case 21:
				return 24;
			case 22:
				return 26;
			case 23:
				return 27;
			case 24:
				return 28;
			case 25:
				return 29;
			case 26:
				return 45;
			case 27:
				return 47;
			case 28:
				return 8;
			case 29:
				return 51;
			case 30:
				return 52;
			case 32:
				return 50;
			case 33:
				return 21;
			case 34:
				return 41;

			case 35:
				return 42;
			case 36:
				return 43;

			case 37:
				return 5;
			case 38:
				return 7;

			case 41:
				return 15;
			case 42:
				return 54;
			case 43:
				return 55;
			case 44:
				return 53;
			case 45:
				return 56;
			case 46:
				return 30;
			case 47:
				return 31;
			case 48:
				return 32;
		}

		// Unknown number format.
		return 255;
	}

	/**
	 * Returns the case code for the specified format code, or 0 when there is none.
	 */
	static int toCaseCode(int case2)
	{
		switch (case2)
		{
			// Caps, FirstCap, Lower and Upper map to 3, 4, 2 and 1. Code 15 (DBCHAR), although it
			// is a numbering format, also yields 5.
			case 49:
				return 3;
			case 50:
				return 4;
			case 51:
				return 2;
			case 52:
				return 1;
			case 15:
				return 5;
		}
		return 0;
	}
}
