/*
 * Turns a named value into glyphs: after the base constructor it builds paint properties, feeds
 * each character of the name to a GlyphBuilder with the given extent, and adds the glyphs.
 * getGuideList reads the first child, so at least one child must exist.
 */
package com.belvovio.redaction.internal.c.a.s.internal.geometry;

final class TextOnPathGeometry extends ShapeStyleBuilder {
    public TextOnPathGeometry(NamedValue namedValue, ShapeTemplate template, CopyableGeometry geometry, GeometryBase geometryBase, ShapeProperties properties, ShapeExtent extent) {
        super(namedValue, template, geometry, geometryBase, properties);
        ShapeProperties builtProperties = this.buildPaint();
        GlyphBuilder glyphs = new GlyphBuilder(builtProperties, extent);

        for(int i = 0; i < namedValue.getName().length(); ++i) {
            glyphs.appendChar(namedValue.getName().charAt(i));
        }

        this.addGlyphs(glyphs);
    }

    @Override
    public ShapeExtent getGuideList() {
        return this.getChildren()[0].getGuideList();
    }
}
