/*
 * Joins two text matchers so that a match succeeds only when both accept the same context.
 */
package com.belvovio.redaction.internal.document;

/** Matches only when both of the combined matchers match. */
final class CombinedMatcher extends TextMatcher
{

	CombinedMatcher(TextMatcher firstMatcher, TextMatcher secondMatcher)
	{
		m_firstMatcher = firstMatcher;
		m_secondMatcher = secondMatcher;
	}


	@Override
	final boolean matches(MatchContext match)
	{
		// The second matcher is consulted only after the first one accepts.
		if (m_firstMatcher.matches(match) && m_secondMatcher.matches(match))
		{
			return true;
		}

		return false;
	}


	@Override
	public final String toString()
	{
		// For descriptions "A" and "B" this gives "A & B".
		return m_firstMatcher.getDescription() + " & " + m_secondMatcher.getDescription();
	}


	private TextMatcher m_firstMatcher;
	private TextMatcher m_secondMatcher;
}
