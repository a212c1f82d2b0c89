package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.System.Collections.Generic.GenericList;

import java.util.List;

/**
 Provides a set of methods to manage change logs of the <related class="Redactor"/>.
*/
public class RedactorChangeLog
{
	/**
     Gets a status of the change log. "Applied" means that all redactions have been applied
     to the document. Partially applied means that some redactions have been applied while
     others have been skipped or partially applied. "Skipped" means that none of the redactions
     have been applied. "Failed" means that at least one of the redactions has failed to apply.
     
     @return A status of the change log, see <related class="RedactionStatus"/> for details.
	*/
	public final RedactionStatus getStatus()
	{
		// Any Failed entry returns Failed at once. An empty log counts as Applied. Three Applied
		// and one Skipped give PartiallyApplied; only Skipped entries give Skipped.
		int skipped = 0, good = 0, partiaries = 0;

		for (int i = 0; i < getEntries().size(); ++i)
		{
			if (getEntries().getItem(i).getResult().getStatus() == RedactionStatus.Failed)
				return RedactionStatus.Failed;

			switch (getEntries().getItem(i).getResult().getStatus())
			{
				case Skipped:
					++skipped;
					break;

				case PartiallyApplied:
					++partiaries;
					break;

				case Applied:
					++good;
					break;
			}
		}

		if (skipped == 0 && partiaries == 0)
			return RedactionStatus.Applied;
		return good != 0 || partiaries != 0 ? RedactionStatus.PartiallyApplied : RedactionStatus.Skipped;
	}

	/**
     Provides the copy of the internal entries field.
     
     @return New <related class="RedactorLogEntry"/> list, which is the copy of the internal field.
	*/
	public final List<RedactorLogEntry> getRedactionLog()
	{
		return new java.util.ArrayList<RedactorLogEntry>(getEntries());
	}

	/**
	 * Entries start empty, never null, so getStatus on a fresh log returns Applied.
	 */
	public RedactorChangeLog()
	{
		setEntries(new GenericList<RedactorLogEntry>());
	}

	private GenericList<RedactorLogEntry> entries;
	final GenericList<RedactorLogEntry> getEntries()
	{
		return this.entries;
	}

	private void setEntries(GenericList<RedactorLogEntry> value)
	{
		this.entries = value;
	}
}
