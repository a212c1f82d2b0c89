/*
 * Holds TIFF tags keyed by tag id, each paired with an ifd number, and offers typed getters and
 * setters over them. Every store goes through Entry.put, which replaces any entry with the same
 * id. When put is passed -1, it keeps the ifd that id already had, else takes the ifd
 * ExifTagRegistry reports for the id, else uses 0. Reads look tags up by id alone, so the ifd
 * matters only to getTags, where -1 selects every ifd. setTags with -1 clears all tags before
 * adding, so it replaces the whole set.
 */
package com.belvovio.redaction.internal.imaging.exif;

import com.belvovio.redaction.internal.fileformats.tiff.TiffTag;
import com.belvovio.redaction.internal.fileformats.tiff.TiffValue;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.tifftagtypes.TiffAsciiTag;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.tifftagtypes.TiffDirectoryTag;
import com.belvovio.redaction.internal.imaging.fileformats.tiff.tifftagtypes.TiffIntArrayTag;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.redaction.internal.imaging.internal.collections.TagDictionary;
import com.belvovio.redaction.internal.imaging.internal.common.Constants;
import com.belvovio.redaction.internal.imaging.internal.metadata.ExifTagRegistry;
import com.belvovio.redaction.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.redaction.internal.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.imaging.system.Disposable;

import java.util.Iterator;

public class ExifTags {
    /**
     * One entry per tag id: storing an id that is already present overwrites the old entry, and
     * its old ifd survives only when the new store passes -1.
     */
    private final TagDictionary<Entry> tags = new TagDictionary<Entry>();

    protected boolean exists(int tagId) {
        return tags.containsKey(tagId);
    }

    protected void remove(int tagId) {
        if (tags.containsKey(tagId)) {
            tags.remove(tagId);
        }
    }

    /**
     * Collects tags in the dictionary's iteration order. An ifd of -1 selects all entries; any
     * other value selects only entries stored under that ifd, so getTags(1) skips an entry stored
     * with ifd 0.
     */
    protected TiffTag[] getTags(int ifd) {
        GenericList<TiffTag> result = new GenericList<TiffTag>();
        Iterator<Entry> t = tags.values().iterator();
        try {
            while (t.hasNext()) {
                Entry tag = t.next();
                if (ifd != -1 && tag.getIfd() != ifd)
                    continue;
                result.addItem(tag.getTag());
            }
        } finally {
            // Disposal runs in finally and only when the iterator implements Disposable, so it
            // also happens when the loop throws.
            if (TypeHelper.is(t, Disposable.class)) {
                ((Disposable) t).dispose();
            }
        }
        return result.toArray(new TiffTag[0]);
    }

    protected void setTags(int ifd, TiffTag[] tagArray) {
        // Passing -1 makes this a full replacement: existing tags are dropped first and each new
        // tag gets its ifd resolved in Entry.put. Any other ifd merges the array into the current
        // tags, and a null array with -1 leaves the set empty.
        if (ifd == -1) {
            tags.clear();
        }

        if (tagArray != null) {
            for (TiffTag tag : tagArray)
                Entry.put(tags, tag, ifd);
        }
    }

    /**
     * Returns the first value, or null when the id is absent, the tag under it is not a
     * TiffDirectoryTag, or it holds no values.
     */
    protected TiffValue getTagDirectory(int tagId) {
        TiffValue directory = null;

        TiffTag tag = getTag(tagId);
        if (TypeHelper.isInstance(tag, TiffDirectoryTag.class)) {
            TiffDirectoryTag directoryTag = (TiffDirectoryTag) tag;
            if (directoryTag.getValues().length > 0) {
                directory = directoryTag.getValues()[0];
            }
        }

        return directory;
    }

    /**
     * Stores a one-value tag under this id, replacing any earlier tag with the same id whatever
     * its type; the two setters below work the same way.
     */
    protected void setTagDirectory(int tagId, TiffValue value, int ifd) {
        TiffDirectoryTag directoryTag = new TiffDirectoryTag(tagId);
        directoryTag.setValues(new TiffValue[]{value});
        Entry.put(tags, directoryTag, ifd);
    }

    protected void setTagText(int tagId, String text, int ifd) {
        TiffAsciiTag asciiTag = new TiffAsciiTag(tagId);
        asciiTag.setText(text);
        Entry.put(tags, asciiTag, ifd);
    }

    /**
     * Returns defaultValue unless the id holds a TiffIntArrayTag with at least one value; with
     * values {3, 7} the result is 3.
     */
    protected int getTagInt(int tagId, int defaultValue) {
        int value = defaultValue;

        TiffTag tag = getTag(tagId);
        if (TypeHelper.isInstance(tag, TiffIntArrayTag.class)) {
            TiffIntArrayTag intArrayTag = (TiffIntArrayTag) tag;
            if (intArrayTag.getValues().length > 0) {
                value = intArrayTag.getValues()[0];
            }
        }

        return value;
    }

    protected void setTagInt(int tagId, int value, int ifd) {
        TiffIntArrayTag intTag = new TiffIntArrayTag(tagId);
        intTag.setValues(new int[]{value});
        Entry.put(tags, intTag, ifd);
    }

    /**
     * Returns null for an unknown id rather than throwing.
     */
    protected TiffTag getTag(int tagId) {
        TiffTag tag = null;
        if (tags.containsKey(tagId)) {
            tag = tags.get(tagId).getTag();
        }

        return tag;
    }

    /**
     * Pairs a tag with its ifd; entries are created only through put.
     */
    private static class Entry {
        private int ifd;
        private TiffTag tag;

        public int getIfd() {
            return ifd;
        }

        TiffTag getTag() {
            return tag;
        }

        public static void put(TagDictionary<Entry> dictionary, TiffTag tag, int ifd) {
            // A null tag is rejected before the dictionary is touched.
            if (tag == null) {
                throw new ArgumentNullException("value");
            }

            int id = tag.getId();
            // Resolution order for -1 is: the ifd of an existing entry with this id, then the
            // registry's ifd for the id, then 0. Re-storing an id already kept in ifd 2 with -1
            // keeps it in ifd 2.
            if (ifd == -1) {
                Entry[] _value = new Entry[1];
                if (dictionary.tryGetValue(id, _value)) {
                    ifd = _value[0].getIfd();
                } else {
                    int[] _ifd = new int[1];
                    if (ExifTagRegistry.instance().tryGetIfd(id, _ifd)) {
                        ifd = _ifd[0];
                    } else {
                        ifd = 0;
                    }
                }
            }

            Entry entry = new Entry();
            entry.tag = tag;
            entry.ifd = ifd;
            // A fresh Entry is always stored, so an existing entry is replaced rather than changed
            // in place.
            dictionary.set(tag.getId(), entry);
        }

        @Override
        public String toString() {
            return (tag != null) ? tag.toString() : Constants.NULL_VALUE;
        }
    }
}
