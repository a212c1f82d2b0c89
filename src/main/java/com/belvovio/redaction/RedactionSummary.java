package com.belvovio.redaction;

import com.belvovio.redaction.internal.c.a.ms.d.a.a.l;

import java.util.List;

/**
 A summary of the results of all attempted redactions.
 */
public class RedactionSummary {
    private l<RedactionLogEntry> entries;

    /**
     Indicates whether no redaction has failed.
     */
    @Deprecated
    public final boolean getSuccess() {
        // Partial and skipped results still count as success here; only a failure (3) makes this
        // false.
        return this.getStatus() != 3;
    }

    // Any failed entry (status 3) makes the whole summary failed
    public final int getStatus()
    {
        int skipped = 0;
        int partial = 0;
        int applied = 0;

        for (int index = 0; index < this.getEntries().size(); index++) {
            // Returns 3 as soon as a failure is found, without looking at later entries.
            if (this.getEntries().get_Item(index).getResult().getStatus() == 3) {
                return 3;
            }
            switch (this.getEntries().get_Item(index).getResult().getStatus())
            {
                case 0:
                    applied++;
                    break;
                case 1:
                    partial++;
                    break;
                case 2:
                    skipped++;
                    break;
                // Unknown statuses count as neither applied, partial nor skipped.
                default:
                    break;
            }
        }

        // An empty log, or one with only applied entries, gives 0. Some applied plus any partial
        // or skipped gives 1, e.g. one applied and one skipped; any partial also gives 1. None
        // applied and none partial gives 2.
        if (skipped == 0 && partial == 0) {
            return 0;
        }

        return (applied != 0 || partial != 0) ? 1 : 2;
    }

    /**
     Contains all redaction log entries: the redactions performed, and the results of the performed redactions.
     */
    public final List<RedactionLogEntry> getRedactionLog() {
        return l.g(getEntries());
    }

    final l<RedactionLogEntry> getEntries() {
        return entries;
    }

    private void setEntries(l<RedactionLogEntry> value) {
        entries = value;
    }

    /**
     Initializes a new instance of the {@link RedactionSummary} class.
     */
    public RedactionSummary() {
        setEntries(new l<RedactionLogEntry>());
    }
}
