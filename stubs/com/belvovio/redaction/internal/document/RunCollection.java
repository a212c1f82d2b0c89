/*
 * Copies the runs into a fresh array.
 */
package com.belvovio.redaction.internal.document;

/**
 * Stands in for the word-processing engine's RunCollection: the runs of one paragraph.
 */
public class RunCollection {

    private final NodeCollection runs;

    RunCollection(NodeCollection runs) {
        this.runs = runs;
    }

    public Run[] toArray() {
        Run[] result = new Run[runs.getCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Run) runs.get(i);
        }
        return result;
    }
}
