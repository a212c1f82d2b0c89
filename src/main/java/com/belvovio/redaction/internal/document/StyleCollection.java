/*
 * Editable view over a DeclarationMap of CSS declarations that copies the map before the first
 * change whenever the map is read-only. Declarations can be appended, replaced, merged by
 * importance or removed. snapshot freezes the map and hands it out inside a CssStyleSheet.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

import java.util.Iterator;

final class StyleCollection implements Iterable<CssDeclaration> {
    private DeclarationMap entries;

    StyleCollection() {
        this.entries = new DeclarationMap();
    }

    @Override
    public final Iterator<CssDeclaration> iterator() {
        return entries.iterator();
    }

    /**
     * Shares the stylesheet's declaration map; ensureWritable copies it before any change if it
     * reports read-only.
     */
    StyleCollection(CssStyleSheet declarations) {
        this.entries = declarations.getDeclarations();
    }

    final void add(CssDeclaration declaration) {
        ensureWritable();
        entries.add(declaration);
    }

    final void addAll(Iterable<CssDeclaration> declarations) {
        ensureWritable();
        entries.addAll(declarations);
    }

    final void addNonNull(CssDeclaration declaration) {
        if (declaration != null) {
            ensureWritable();
            entries.add(declaration);
        }
    }

    /**
     * Null declarations and properties already present are ignored, and the map is copied only
     * when something is actually added.
     */
    final void addIfAbsent(CssDeclaration declaration) {
        if (declaration != null) {
            if (entries.get(declaration.getProperty()) == null) {
                ensureWritable();
                entries.add(declaration);
            }
        }
    }

    final void replace(CssDeclaration declaration) {
        ensureWritable();
        entries.put(declaration.getProperty(), declaration);
        entries.setPriority(declaration.getProperty(), 0);
    }

    final void replaceAll(Iterable<CssDeclaration> declarations) {
        ensureWritable();

        for (CssDeclaration decl : declarations) {
            entries.put(decl.getProperty(), decl);
            entries.setPriority(decl.getProperty(), 0);
        }
    }

    /**
     * An incoming declaration wins if it is important or the current one is not; either way the
     * property's priority becomes 0. An important color followed by a plain color keeps the
     * important one.
     */
    final void mergeAll(Iterable<CssDeclaration> declarations) {
        ensureWritable();

        for (CssDeclaration decl : declarations) {
            boolean put = decl.isImportant();
            if (!put) {
                CssDeclaration c = entries.get(decl.getProperty());
                put = c == null || !c.isImportant();
            }

            if (put) {
                entries.put(decl.getProperty(), decl);
            }

            entries.setPriority(decl.getProperty(), 0);
        }
    }

    final void put(CssDeclaration declaration) {
        ensureWritable();
        entries.put(declaration.getProperty(), declaration);
    }

    final void remove(String property) {
        StringUtils.isNotEmpty(property);

        String key = StringFormatter.normalize(property);
        StringFormatter.validate(property, key);

        ensureWritable();
        entries.remove(property);
    }

    final void setImportant(String property) {
        ensureWritable();
        entries.setFlag(property, 1, true);
    }

    final int getPriority(String property) {
        return entries.getPriority(property);
    }

    final void setPriority(String property, int priority) {
        ensureWritable();
        entries.setPriority(property, priority);
    }

    final void copyPriority(String property, CssStyleSheet declrations) {
        ensureWritable();
        entries.setPriority(property, declrations.getPriority(property));
    }

    /**
     * An empty collection returns the shared CssStyleSheet.EMPTY without freezing; otherwise the
     * frozen map is shared with the new stylesheet.
     */
    final CssStyleSheet snapshot() {
        if (entries.getCount() == 0) {
            return CssStyleSheet.EMPTY;
        }

        entries.freeze();
        return new CssStyleSheet(entries);
    }

    /**
     * Every method that changes entries calls this first, so a read-only map is replaced by a
     * writable copy instead of being changed.
     */
    private void ensureWritable() {
        if (entries.isReadOnly()) {
            entries = entries.writableCopy();
        }
    }

    final int getCount() {
        return entries.getCount();
    }

    final CssDeclaration get(String property) {
        return entries.get(property);
    }
}
