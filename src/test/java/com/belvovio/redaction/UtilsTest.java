/*
 * Checks that setting the default culture also moves the JVM default locale, and that path
 * combining joins pieces with the platform separator while collapsing trailing or leading ones.
 */
package com.belvovio.redaction;

import com.belvovio.redaction.utils.CultureInfo;
import com.belvovio.redaction.utils.PathUtils;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Paths;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The culture and path utilities of the public API.
 */
class UtilsTest
{
	@Test
	void cultureDefaultFollowsSetDefault()
	{
		Locale before = Locale.getDefault();
		try
		{
			CultureInfo.setDefault("fr");
			assertEquals("fr", CultureInfo.getDefault().getName());
			assertEquals("fr", Locale.getDefault().getLanguage());
			assertEquals("de_DE", new CultureInfo(Locale.GERMANY).getName());
		}
		finally
		{
			// CultureInfo.setDefault changes the JVM-wide locale, so it is restored here to keep
			// other tests in the same JVM unaffected.
			Locale.setDefault(before);
		}
	}

	@Test
	void pathsCombineWithOneSeparator()
	{
		String sep = File.separator;
		// "b/" already ends in a separator, yet exactly one separator must come before "c.txt".
		assertEquals("a" + sep + "b" + sep + "c.txt", PathUtils.combine("a", "b/", "c.txt"));
		assertEquals(sep + "tmp" + sep + "x", PathUtils.combine(Paths.get(sep + "tmp" + sep), "x"));
		assertEquals(Paths.get("a", "b"), PathUtils.combineAsPath("a", "b"));
		// A first piece that is only the separator gives an absolute path with no doubled
		// separator.
		assertEquals(sep + "tmp" + sep + "x.txt", PathUtils.combine(sep, "tmp", "x.txt"));
	}
}
