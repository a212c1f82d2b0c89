/*
 * Adjusts a shared array of per-level start numbers as a list's numbering moves between levels,
 * lowering its level limit after each reset.
 */
package com.belvovio.redaction.internal.document;

final class ListNumberingState {
    private int[] levelStarts;
    private int firstChangedLevel;
    private int levelCount;

    /**
     * levelStarts is kept by reference, so updates change the caller's array.
     */
    ListNumberingState(int[] levelStarts, List list) {
        this.firstChangedLevel = -1;
        this.levelStarts = levelStarts;
        this.levelCount = list.getListLevels().getCount();
    }

    final void updateNumbering(List list, int level, int nextLevel) {
        int levelCount = list.getLevels().getCount();

        if (firstChangedLevel < 0) {
            firstChangedLevel = level;
        }

        // Levels from diff up to the current limit are reset, and then the limit drops to diff.
        // With 9 levels, level 2 and nextLevel 5, levels 3-8 are reset and the limit becomes 3.
        int diff = nextLevel < level ? nextLevel : level + 1;
        if (this.levelCount <= diff || diff == firstChangedLevel) {
            return;
        }

        for (int n = diff; n < this.levelCount; n++) {
            ListLevelContext levelCtx = findLevel(n, list);
            if (levelCtx == null) {
                continue;
            }

            // Each reset swaps the level's offset for its start-at value.
            int prev = levelStarts[n] - list.getLevelOffset(n);
            levelStarts[n] = prev + levelCtx.getListLevel().getStartAt();
        }

        this.levelCount = diff;
    }

    static ListLevelContext findLevel(int levelNumber, List list) {
        if (!list.isLevelMissing(levelNumber)) {
            return list.getLevel(levelNumber);
        }

        return null;
    }
}
