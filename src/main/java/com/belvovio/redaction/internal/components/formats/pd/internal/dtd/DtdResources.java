/*
 * Resolves XHTML and related DTD, entity and module identifiers to classpath copies bundled with
 * the program, so a parser can read them without a network fetch. Two static tables drive the
 * lookup: a public identifier maps to a system identifier URL, and that URL maps to a resource
 * path. A caller can turn a public id into a URL with findUrlByPublicId, then pass that URL (or a
 * system id taken straight from a document) to openDtdResource to get a stream. Both tables are
 * filled once during class initialization, and no shown code changes them afterwards, so every
 * method here only reads them.
 */
package com.belvovio.redaction.internal.components.formats.pd.internal.dtd;

import com.belvovio.redaction.internal.components.formats.pd.internal.ms.System.IO.DataStream;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state or methods of its own; all lookup logic lives in the nested static catalog, which
 * callers reach as DtdResources.DtdCatalog.
 */
public class DtdResources {
    /**
     * Purely static: every member is static and no instance is ever needed, so callers use the
     * class name directly. The two maps below are the only state, and the three methods read them
     * in a fixed chain: public id to URL, URL checked against the known set, then URL to resource
     * path.
     */
    public static class DtdCatalog {
        // Maps public identifiers to their system identifier URLs.
        private static Map<String, String> publicIdToUrl = new HashMap<>();
        static {
            // Keys are matched by exact, case-sensitive string equality, so a public id with
            // different spacing or letter case will not be found. For example "-//W3C//DTD XHTML
            // 1.0 Strict//EN" resolves here to the xhtml1-strict.dtd URL, but the same text in
            // lower case returns null from findUrlByPublicId.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdToUrl.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdToUrl.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            // Not every key starts with "-//W3C//ELEMENTS" or "-//W3C//ENTITIES"; this one is a
            // DTD entry among the module entries, and lookups do not depend on the order in which
            // entries are added.
            publicIdToUrl.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");
            publicIdToUrl.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
            // This public id points at the xhtml11-flat.dtd URL, so a document declaring XHTML 1.1
            // is served the single flat DTD file; no separate driver DTD appears in either table.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            // Last entry of this table. A new identifier needs an entry here and a matching URL
            // key in the second table, or openDtdResource will still return null for it.
            publicIdToUrl.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");
        }
        // Maps system identifier URLs to bundled resource paths.
        private static Map<String, String> urlToResourcePath;

        static {
            // The field has no initializer, so the map must be created here, before any put. The
            // two static blocks run in source order, but neither reads the other's map, so their
            // relative order does not matter.
            urlToResourcePath = new HashMap<>();
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml1-strict.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml1-transitional.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml1-frameset.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-lat1.ent");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-special.ent");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-framework-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-notations-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-datatypes-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-qname-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-attribs-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-charent-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-redecl-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-struct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-text-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-hypertext-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-list-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-inlstruct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-inlpres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-inlphras-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-blkstruct-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-blkpres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-blkphras-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-ruby-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-applet-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-arch-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml11-arch.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-param-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-pres-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-edit-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-bdo-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic-form-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-form-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic-table-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-table-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-image-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-csismap-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-ssismap-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-events-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-meta-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-script-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-style-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-link-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-base-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-legacy-redecl-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-legacy-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-object-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-frames-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-target-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-iframe-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-inlstyle-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-nameident-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-symbol.ent");
            // Some files in this table are entity sets (.ent) or modules (.mod) rather than full
            // DTDs. They are looked up exactly like the DTDs because a parser resolves each
            // referenced file by its own system id.
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/html4-rdfa-1.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml11-flat.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml11-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic10.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic10-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic11.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-basic11-model-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-inputmode-1.mod");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-rdfa-2.dtd");
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-rdfa-model-2.mod");
            // Last mapping. A URL that appears only in this table and not as a value in the first
            // one is never opened, because openDtdResource rejects it first in isKnownSystemId.
            urlToResourcePath.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/redaction/internal/c/a/pd/internal/builder/html/xhtml-metaAttributes-2.mod");
        }

        /**
         * Returns the system identifier URL recorded for the given public id, or null when it is
         * unknown. A null publicId also gives null, because no entry has a null key.
         */
        public static String findUrlByPublicId(String publicId) {
            // No entry stores a null value, so a null result from this method means only that the
            // identifier is absent, never that it maps to null.
            if (publicIdToUrl.containsKey(publicId)) {
                return publicIdToUrl.get(publicId);
            }

            // Callers have to handle null here. It covers unknown ids, ids that differ only in
            // case or spacing, and null input.
            return null;
        }

        /**
         * Answers whether the URL is one of the system ids reached from a known public id. The
         * check looks at the values of the first table, not the keys of the second, so it is a
         * scan over all entries rather than a hash lookup.
         */
        public static boolean isKnownSystemId(String url) {
            // containsValue compares with equals against each stored URL, so a null url gives
            // false because no value is null. A URL that differs only in scheme or case is also
            // reported unknown.
            return publicIdToUrl.containsValue(url);
        }

        // Opens the bundled copy of a known system id, or returns null.
        public static DataStream openDtdResource(String systemId) {
            // Acts as a gate: only URLs that a known public id resolves to can be opened, even if
            // urlToResourcePath has a path for some other key. A null systemId stops here with
            // null as well.
            if (!isKnownSystemId(systemId)) {
                return null;
            }

            String resourcePath = urlToResourcePath.get(systemId);
            // Reached when a URL passed the gate but has no entry in the path table. Returning
            // null here lets the caller handle it the same way as an unknown id.
            if (resourcePath == null) {
                return null;
            }
            // Opens the bundled file through the shared resource loader, using the path exactly as
            // stored in the table. This method adds no error handling of its own, so any exception
            // or null result comes straight from the loader.
            DataStream stream = com.belvovio.redaction.internal.components.formats.pd.internal.resources.ResourceLoader.openResource(resourcePath);
            // The stream goes straight back to the caller, so a null return from this method can
            // come from an unknown id, a missing table entry or the loader's own result.
            return stream;
        }
    }
}
