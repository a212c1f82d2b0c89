/*
 * Builds a j over a style sheet from an o row source. It copies each non-null cell across the
 * style sheet's en() columns and clears the source's flag for every column it takes.
 */
package com.belvovio.redaction.internal.c.a.i.internal.g;

class g extends j {
	private com.belvovio.redaction.internal.c.a.i.internal.m.o erB;

    public g(com.belvovio.redaction.internal.c.a.i.internal.m.o rowSource, q styleSheet) {
        super(styleSheet);
        this.erB = rowSource;

        // Take over every non-null entry of the source; a() then clears its flag there.
        int colCount = styleSheet.en();
        for (int j = 0; j < colCount; j++)
        {
            com.belvovio.redaction.internal.c.a.i.internal.c.j cell = rowSource.yc(j);
            if (cell != null)
                a(j, cell, rowSource.K(j));
        }
    }

    @Override
    public void a(int column, com.belvovio.redaction.internal.c.a.i.internal.c.j cell, boolean spanning)
    {
        super.a(column, cell, spanning);
        // This runs after the base call, so if super.a throws, the source flag stays set.
        erB.f(column, false);
    }

}
