/*
 * Keeps the parts of an Open Packaging Conventions package in a map keyed by part name and ties
 * each part to its relationship set. A fresh package comes from initialize, which adds an empty
 * root relationships part; readPackage and loadFromArchive instead fill the map from stored
 * entries and run resolveParts, which parses the relationships parts, attaches to each
 * PartTypeBase part the set stored under its "_rels" name, and passes all parts to the subclass's
 * loadParts. saveToStream and writeTo serialize non-empty relationship sets into their parts, then
 * write the part streams, which stay open until dispose closes them.
 */
package com.belvovio.redaction.internal.openxml.contenttypes;

import java.util.Iterator;

import com.belvovio.redaction.internal.core.office.slides.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.office.slides.Collections.Generic.HashDictionary;
import com.belvovio.redaction.internal.core.office.slides.Collections.Generic.ICollection;
import com.belvovio.redaction.internal.core.office.slides.Collections.Generic.List;
import com.belvovio.redaction.internal.core.office.slides.exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.office.slides.exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.core.office.slides.internal.archive.ArchiveEntry;
import com.belvovio.redaction.internal.core.office.slides.internal.archive.ArchiveWriter;
import com.belvovio.redaction.internal.core.office.slides.internal.io.MemoryStream;
import com.belvovio.redaction.internal.core.office.slides.internal.io.Stream;
import com.belvovio.redaction.internal.core.office.slides.internal.io.StreamReader;
import com.belvovio.redaction.internal.core.office.slides.internal.options.Options;
import com.belvovio.redaction.internal.core.office.slides.internal.packagefile.PackageFile;
import com.belvovio.redaction.internal.core.office.slides.internal.packagefile.PackageFileEntry;
import com.belvovio.redaction.internal.core.office.slides.internal.runtime.Operators;
import com.belvovio.redaction.internal.core.office.slides.internal.xml.XmlLoader;
import com.belvovio.redaction.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.redaction.internal.core.office.slides.ms.System.StringComparer;
import com.belvovio.redaction.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.redaction.internal.core.office.slides.ms.System.Xml.XmlDocument;

/**
 * Represents a package according to the Open Packaging Conventions
 */
public abstract class PresentationPackage extends PackageBase implements IDisposable
{
    /**
     * Relationships owned by the package itself, kept in the part named "/_rels/.rels"; set by
     * initialize and replaced at the end of resolveParts.
     */
    private RelationshipSet rootRels;
    /**
     * All parts keyed by part name and matched with StringComparer.getKeyComparer(); created
     * lazily by whichever of initialize, readPackage or loadFromArchive runs first.
     */
    protected Dictionary<String, PackagePart2> partsByName;
    /**
     * Relationships parts collected by the first pass of resolveParts; getRelationshipsParts
     * returns them as an array.
     */
    private List<PackagePart2> relationshipsParts;
    /**
     * Archive entries by name, directories included; it exists only while loadFromArchive runs and
     * is reset to null before resolveParts.
     */
    private HashDictionary<String, ArchiveEntry> itemsByName;
    /**
     * Names set aside through reservePartName that numbered createPart calls must skip.
     */
    private List<String> usedPartNames;
    /**
     * Streams opened by saveToStream and writeTo; they stay open after those methods return and
     * are closed only by dispose.
     */
    private ICollection<Stream> partStreams;

    /// Gets the package relationships owned by the package.
    public final RelationshipSet getRootRelationships()
    {
        return rootRels;
    }

    /**
     * Returns a new array of the parts in the map's iteration order, so changing the array does
     * not change the package.
     */
    public final PackagePart2 [] getParts()
    {
        PackagePart2 [] result = new PackagePart2[partsByName.getValues().size()];
        partsByName.getValues().copyTo(result, 0);
        return result;
    }

    public final PackagePart2 [] getRelationshipsParts()
    {
        return relationshipsParts.toArray(new PackagePart2[0]);
    }

    protected final void initialize()
    {
        initializeBase();

        if (partsByName == null)
            partsByName = new Dictionary<>(StringComparer.getKeyComparer());
        if (relationshipsParts == null)
            relationshipsParts = new List<PackagePart2>();
        if (partStreams == null)
            partStreams = new List<>();

        // getRelationshipsPartName("/") splits into path "/" and file name "", giving
        // "/_rels/.rels"; that part gets the RelationshipsPart type, no content, and a new empty
        // set that also becomes rootRels.
        String relPartName = getRelationshipsPartName("/");
        PackagePart2 rootPart = new PackagePart2(this, relPartName, new RelationshipsPart(), null);
        rootPart.setRelationships(new RelationshipSet(this));
        partsByName.set(rootPart.getName(), rootPart);
        rootRels = rootPart.getRelationships();
        // usedPartNames is created only here, so reservePartName and numbered createPart calls
        // depend on initialize having run.
        this.usedPartNames = new List<>();
    }

    /**
     * Shorthand for the three-argument form with autoClosing true; both hand the work to the base
     * class's saveCore.
     */
    protected final void writePartStream(Stream stream, Options settings)
    {
        writePartStream(stream, true, settings);
    }

    protected final void writePartStream(Stream stream, boolean autoClosing, Options settings)
    {
        saveCore(stream, autoClosing, settings);
    }

    /**
     * Each PackageFile entry becomes a part through loadPart, so onPartAdded does not run per
     * entry; resolveParts then links relationships and calls loadParts once.
     */
    protected final void readPackage(PackageFile packageFile, Options settings)
    {
        if (partsByName == null)
            this.partsByName = new Dictionary<>(StringComparer.getKeyComparer());
        if (relationshipsParts == null)
            relationshipsParts = new List<>();
        if (partStreams == null)
            this.partStreams = new List<>();

        Iterator<PackageFileEntry> partIterator = packageFile.getEntries().getIterator();
        try
        {
            while (partIterator.hasNext())
            {
                PackageFileEntry packagePart = partIterator.next();
                loadPart(packagePart);
            }
        }
        finally
        {
            // The iterator is disposed in finally when it implements IDisposable, so it is
            // released even if loadPart throws; every iteration in this class uses the same guard.
            if (Operators.is(partIterator, IDisposable.class))
            {
                ((IDisposable)partIterator).dispose();
            }

        }
        resolveParts();
    }

    @Override
    protected void loadFromArchive()
    {
        if (partsByName == null)
            this.partsByName = new Dictionary<>(StringComparer.getKeyComparer());
        if (relationshipsParts == null)
            relationshipsParts = new List<>();
        if (partStreams == null)
            this.partStreams = new List<>();
        itemsByName = new HashDictionary<>();

        Iterator<ArchiveEntry> itemIterator = getArchiveEntries().getIterator();
        try
        {
            while (itemIterator.hasNext())
            {
                ArchiveEntry item = itemIterator.next();
                // Directory entries produce no part but are still recorded in itemsByName below.
                if (!item.isDirectory())
                {
                    // Backslashes become forward slashes before the part is built, so
                    // ppt\slides\slide1.xml is stored as ppt/slides/slide1.xml and matches names
                    // built with '/', such as those from getRelationshipsPartName.
                    item.setName(StringHelper.replace(item.getName(), '\\', '/'));
                    addItemPart(item);
                }
                itemsByName.add(item.getName(), item);
            }
        }
        finally
        {
            if (Operators.is(itemIterator, IDisposable.class))
            {
                ((IDisposable)itemIterator).dispose();
            }

        }
        // Runs once every archive part is in the map and before resolveParts, which selects parts
        // by their part type.
        ContentTypesHelper.applyContentTypes(this.partsByName);
        itemsByName = null;
        resolveParts();
    }

    /**
     * Two passes are needed because the second reads sets that the first parsed; a single loop
     * would make the result depend on map iteration order.
     */
    private void resolveParts()
    {
        Iterator<PackagePart2> partIterator = partsByName.getValues().getIterator();
        try
        {
            while (partIterator.hasNext())
            {
                PackagePart2 part = partIterator.next();
                checkState();
                if (Operators.isInstanceOf(part.getPartType(), RelationshipsPart.class))
                {
                    // loadRelationships returns null when the part has no stream, so such a part
                    // ends up holding a null set.
                    part.setRelationships(loadRelationships(part.getName()));
                    part.setLoaded(true);
                    relationshipsParts.addItem(part);
                }
            }
        }
        finally
        {
            if (Operators.is(partIterator, IDisposable.class))
            {
                ((IDisposable)partIterator).dispose();
            }

        }
        partIterator = partsByName.getValues().getIterator();
        try
        {
            while (partIterator.hasNext())
            {
                PackagePart2 part = partIterator.next();
                if (Operators.isInstanceOf(part.getPartType(), PartTypeBase.class))
                {
                    // A part with no matching relationships part gets a fresh empty set from
                    // getPartRelationships.
                    part.setRelationships(getPartRelationships(part.getName()));
                }
            }
        }
        finally
        {
            if (Operators.is(partIterator, IDisposable.class))
            {
                ((IDisposable)partIterator).dispose();
            }

        }
        rootRels = getPartRelationships("/");

        // This throws only when "/_rels/.rels" exists yet holds no set, for example when its
        // stream was null in the first pass; a package without that part gets an empty set
        // instead.
        if (rootRels == null)
        {
            throw new PackageException(StringHelper.format("Error reading pptx presentation: can't find \"{0}\" entry.", new Object[]{getRelationshipsPartName("/")}));
        }
        // The subclass receives every part only after all relationship sets are attached.
        loadParts(partsByName.getValues());
    }

    /**
     * Called once, at the end of resolveParts, with the full part collection.
     */
    public abstract void loadParts(ICollection<PackagePart2> packageParts);

    /**
     * Called by addPart after the part is stored, so the subclass can already find it through
     * getPart.
     */
    public abstract void onPartAdded(PackagePart2 packagePart);

    /**
     * Looks up the part at getRelationshipsPartName(partName); if none exists, a new empty set
     * owned by this package is returned, otherwise whatever set that part holds, which may be
     * null.
     */
    protected final RelationshipSet getPartRelationships(String partName)
    {
        RelationshipSet result = null;
        PackagePart2 relationshipsPart = getPart(getRelationshipsPartName(partName));

        if (relationshipsPart == null)
            result = new RelationshipSet(this);
        else
            result = relationshipsPart.getRelationships();
        return result;
    }

    protected final RelationshipSet loadRelationships(String partName)
    {
        Stream stream = getPartStream(partName);
        int ind = StringHelper.lastIndexOf(partName, '/');
        String partPath = "";
        // Expects a name built by getRelationshipsPartName. For
        // "/ppt/slides/_rels/slide1.xml.rels", ind is 17 and the path is the first 11 characters,
        // "/ppt/slides"; for "/_rels/.rels", ind is 6 and the path is empty.
        if (ind >= 0)
        {
            // strip the trailing "/_rels" folder from the path
            partPath = StringHelper.substring(partName, 0, ind - 6);
        }
        if (stream == null)
        {
            return null;
        }
        try
        {
            RelationshipsPart relsPartType = (RelationshipsPart)PartTypeRegistry.getPartType("application/vnd.openxmlformats-package.relationships+xml");
            // Parses with the registered relationships part type's schema, prefixes and read
            // options; partPath, such as "/ppt/slides", goes to load alongside the document.
            XmlDocument relsDoc = XmlLoader.load(new StreamReader(stream, true), relsPartType.getSchema(), relsPartType.getNamespacePrefixes(), relsPartType.getContentType(), relsPartType.getReadOptions(), false);
            RelationshipSet result = new RelationshipSet(this);
            result.load(relsDoc, partPath);
            return result;
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure while parsing or loading is rethrown as a PackageException that
            // names the part and carries the original as its cause.
            throw new PackageException(StringHelper.concat("Error reading \"" , partName  , "\" relationships part"), ex);
        }
    }

    /**
     * Returns null both when the name is absent and when it maps to null.
     */
    protected final Stream getPartStream(String partName)
    {
        PackagePart2[] outPart = new PackagePart2[1];
        boolean result = partsByName.tryGetValue(partName, outPart) && outPart[0] != null;
        PackagePart2 part = outPart[0];
        if (result)
            return part.getStream();
        return null;
    }

    /**
     * Example: "/ppt/slides/slide1.xml" splits at index 11 into "/ppt/slides/" and "slide1.xml",
     * giving "/ppt/slides/_rels/slide1.xml.rels"; a name without '/' becomes "_rels/" plus the
     * name plus ".rels".
     */
    public static String getRelationshipsPartName(String fileName)
    {
        String path = "";
        int ind = StringHelper.lastIndexOf(fileName, '/');

        if (ind >= 0)
        {
            path = StringHelper.substring(fileName, 0, ind + 1);
            fileName = StringHelper.substringFrom(fileName, ind + 1);
        }
        String result = StringHelper.concat(path, "_rels/" , fileName  , ".rels");
        return result;
    }

    /**
     * Returns null for an absent name, because the holder starts as null.
     */
    public final PackagePart2 getPart(String partName)
    {
        PackagePart2[] outPart = new PackagePart2[1];
        partsByName.tryGetValue(partName, outPart);
        return outPart[0];
    }

    public final PackagePart2 createPart(String partName, PartNameFormat nameFormat, SignaturePartBase partType)
    {
        return createPart(partName, nameFormat, partType, null);
    }


    public final PackagePart2 createPart(String basePartName, PartNameFormat nameFormat, SignaturePartBase partType, byte[] partContent)
    {
        String partName = basePartName;

        // basePartName is a format pattern whose {0} receives nextIndex(): for
        // "/ppt/slides/slide{0}.xml" and index 3, the name is "/ppt/slides/slide3.xml"; indexes
        // keep being drawn until the name is not reserved.
        if (nameFormat != null)
        {
            partName = StringHelper.format(partName, new Object[]{Integer.valueOf(nameFormat.nextIndex())});
            // Only names passed to reservePartName are checked here, not names already in
            // partsByName.
            while (usedPartNames.containsItem(partName))
            {
                partName = StringHelper.format(basePartName, new Object[]{Integer.valueOf(nameFormat.nextIndex())});
            }
        }
        PackagePart2 part = new PackagePart2(this, partName, partType, partContent);
        // The check runs after the name is chosen, so a rejected relationships part has already
        // used up an index from nameFormat.
        if (Operators.isInstanceOf(partType, RelationshipsPart.class))
        {
            throw new InvalidOperationException(StringHelper.concat("You can't directly add part of RelationshipsPartType content type. ",
                "RelationshipsPartType-part is added automatically."));
        }
        // Content is initialized only for part types that are PartTypeBase instances.
        if (Operators.isInstanceOf(partType, PartTypeBase.class))
        {
            part.initializeContent();
        }
        addPart(part);
        return part;
    }

    /**
     * Builds the part with the registry type for the entry's content type and the entry's content
     * as an array; unlike addPart, it does not call onPartAdded.
     */
    public final void loadPart(PackageFileEntry packagePart)
    {
        PackagePart2 part = new PackagePart2(this, packagePart.getName(), PartTypeRegistry.getPartType(packagePart.getContentType()), packagePart.getContent().toArray());
        partsByName.set(part.getName(), part);
    }

    /**
     * Sets the owning package, stores the part under its name, and only then notifies the
     * subclass.
     */
    public final void addPart(PackagePart2 part)
    {
        part.setPackage(this);
        partsByName.set(part.getName(), part);
        onPartAdded(part);
    }

    public final void reservePartName(String partName)
    {
        usedPartNames.addItem(partName);
    }

    protected final void addItemPart(ArchiveEntry itemMetadata)
    {
        PackagePart2 part = new PackagePart2(this, itemMetadata);
        partsByName.set(part.getName(), part);
    }

    public final void saveToStream(Stream stream)
    {
        PackageFile packageFile = new PackageFile();

        Iterator<PackagePart2> partIterator = partsByName.getValues().getIterator();

        try
        {
            while (partIterator.hasNext())
            {
                PackagePart2 part = partIterator.next();
                // Relationships parts with no relationships are skipped and never written; the
                // others have their set serialized into content by readRelationships before
                // getStream is called.
                if (Operators.isInstanceOf(part.getPartType(), RelationshipsPart.class))
                {
                    if (part.getRelationships().count() == 0)
                        continue;
                    readRelationships(part);
                }
                Stream partStream = part.getStream();
                // The stream is kept in partStreams because packageFile.save below still has to
                // read it after the loop; dispose closes it later.
                partStreams.addItem(partStream);
                PackageFileEntry entry = new PackageFileEntry(part.getName(), part.getPartType().getContentType());
                entry.setStream(partStream);
                packageFile.getEntries().add(entry);
            }
        }
        finally
        {
            if (Operators.is(partIterator, IDisposable.class))
            {
                ((IDisposable)partIterator).dispose();
            }

        }
        packageFile.save(stream);
        // The target stream is flushed but not closed; the caller still owns it.
        stream.flush();
    }

    public final void writeTo(ArchiveWriter packageFile)
    {
        // Must finish before the iterator is taken, because prepareContentTypes changes
        // partsByName.
        prepareContentTypes();
        Iterator<PackagePart2> partIterator = partsByName.getValues().getIterator();
        try
        {
            while (partIterator.hasNext())
            {
                PackagePart2 part = partIterator.next();
                if (Operators.isInstanceOf(part.getPartType(), RelationshipsPart.class))
                {
                    if (part.getRelationships().count() == 0)
                        continue;
                    readRelationships(part);
                }
                // Store-only mode is set before each entry is added, so parts whose type reports
                // no compression are stored uncompressed.
                packageFile.setStoreOnly(!part.getPartType().isCompressed());
                Stream partStream = part.getStream();
                partStreams.addItem(partStream);
                // Entries are written under getEntryName(); the writer is neither flushed nor
                // closed here.
                packageFile.addEntry(part.getEntryName(), null, partStream);
            }
        }
        finally
        {
            if (Operators.is(partIterator, IDisposable.class))
            {
                ((IDisposable)partIterator).dispose();
            }

        }
    }

    /**
     * Serializes the part's relationship set as XML into a memory stream, passing the part name to
     * save, and makes those bytes the part's new content; it rejects null and parts without the
     * relationships type.
     */
    public final void readRelationships(PackagePart2 relationshipsEntry)
    {
        if (relationshipsEntry == null)
            throw new ArgumentNullException("relationshipsEntry");
        if (!Operators.isInstanceOf(relationshipsEntry.getPartType(), RelationshipsPart.class))
            throw new ArgumentException("The part content has not relationships content type.");

        MemoryStream outputStream = new MemoryStream();
        try
        {
            relationshipsEntry.getRelationships().save(outputStream, relationshipsEntry.getName());
            relationshipsEntry.setContent(outputStream.toArray());
        }
        finally
        {
            // The memory stream is disposed even if save fails; on success its bytes were already
            // taken with toArray.
            if (outputStream != null)
            {
                outputStream.dispose();
            }

        }
    }

    /**
     * Removes any stored "/[Content_Types].xml" part before ContentTypesHelper.writeContentTypes
     * runs.
     */
    public final void prepareContentTypes()
    {
        if (getPart("/[Content_Types].xml") != null)
            partsByName.removeItem("/[Content_Types].xml");
        ContentTypesHelper.writeContentTypes(this);
    }

    @Override
    public final void dispose()
    {
        // The list is copied and cleared before any stream is disposed, so a second dispose call
        // finds nothing left to close.
        Stream[] disposables = new Stream[partStreams.size()];
        partStreams.copyTo(disposables, 0);
        partStreams.clear();
        for (Stream disposable : disposables)
        {
            disposable.dispose();
        }
    }
}
