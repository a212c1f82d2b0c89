package com.belvovio.redaction.internal.document;

/**
 * Contains control characters.
 */
public class ControlChar {
	/** Start of Heading character. */
	static String SOH = Character.toString((char) 1);
	/** Start of Text character. */
	static String STX = Character.toString((char) 2);
	/** Enquiry character. */
	static String ENQ = Character.toString((char) 5);
	/** Cell character. */
	public static String CELL = Character.toString((char) 7);
	/** Tab character. */
	public static String TAB = Character.toString((char) 9);
	/** Line Feed character. */
	public static String LF = Character.toString((char) 10);
	/**
	 * Same character as LF (code 10).
	 */
	public static String LINE_FEED = Character.toString((char) 10);
	/**
	 * Vertical tab, code 11.
	 */
	public static String LINE_BREAK = Character.toString((char) 11);
	/** Page Break character. */
	public static String PAGE_BREAK = Character.toString((char) 12);
	/**
	 * Same code 12 as PAGE_BREAK, so the two cannot be told apart by character alone.
	 */
	public static String SECTION_BREAK = Character.toString((char) 12);
	/** Carriage Return character. */
	public static String CR = Character.toString((char) 13);
	/**
	 * Same character as CR (code 13).
	 */
	public static String PARAGRAPH_BREAK = Character.toString((char) 13);
	/**
	 * Code 14.
	 */
	public static String COLUMN_BREAK = Character.toString((char) 14);

	/**
	 * Two characters: code 13 followed by code 10.
	 */
	public static String CR_LF = CR + LF;

	/** Device Ctrl 3 character. */
	static String DC3 = Character.toString((char) 19);

	/** Device Ctrl 4 character. */
	static String DC4 = Character.toString((char) 20);

	/** Negative acknowledge character. */
	static String NAK = Character.toString((char) 21);

	/** Space character. */
	static String SPACE = Character.toString((char) 32);

	/** Non-breaking space character. */
	public static String NON_BREAKING_SPACE = Character.toString((char) 160);

	/**
	 * Record separator, code 30.
	 */
	static String RS = Character.toString((char) 30);

	/** Unit Separator character. */
	static String US = Character.toString((char) 31);

	/**
	 * Unicode non-breaking hyphen, U+2011.
	 */
	static String NON_BREAKING_HYPHEN = Character.toString((char) 8209);

	/**
	 * Soft hyphen, U+00AD.
	 */
	static String OPTIONAL_HYPHEN = Character.toString((char) 173);
	/** Backslash character. */
	static String BACKSLASH = Character.toString((char) 92);

	/** Yen Character. */
	static String YEN_SIGN = Character.toString((char) 165);

	/**
	 * Unicode en space, U+2002.
	 */
	static String EN_SPACE = Character.toString((char) 8194);
}
