/*
 * Caches one ListLevelInfo per list, keyed by the list's internal id and created on first request,
 * and restarts numbering on matching cached entries.
 */
package com.belvovio.redaction.internal.document;

final class ListCache
{
	private com.belvovio.redaction.internal.chart.axis.internal.IndexMap<ListLevelInfo> lists = new com.belvovio.redaction.internal.chart.axis.internal.IndexMap<>();

	final ListLevelInfo getOrCreateList(List list)
	{
		ListLevelInfo info;
		if ((info = this.lists.get(list.getInternalId())) == null)
		{
			info = new ListLevelInfo(list);
			this.lists.set(list.getInternalId(), info);
		}
		return info;
	}

	final ListLevelInfo getOrCreateListLevel(List list, int levelIndex)
	{
		ListLevelInfo result;
		(result = this.getOrCreateList(list)).applyLevel(list, levelIndex, true);
		return result;
	}

	/**
	 * Matches on getListId, not on the internal id used as the cache key. Only entries whose list
	 * restarts at each section are restarted.
	 */
	final void restartNumbering(int listId, int sectionIndex)
	{
		for (ListLevelInfo list : this.lists.values())
		{
			ListLevelInfo info;
			if ((info = list).getListId() == listId && info.getList().isRestartAtEachSection())
			{
				info.restartAt(sectionIndex);
			}
		}
	}
}
