/*
 * Holds bibliography reference data: three reference targets, author and editor arrays, tags,
 * title, publisher, volume and an extra settings object, each with a plain getter and setter. The
 * setters store whatever reference they are given, arrays included, with no check. A null is kept
 * as it is, and a caller that later changes an array it passed in changes what the record returns.
 */
package com.belvovio.redaction.internal.document;

final class ReferenceRecord
        extends CloneHelper
{
    /**
     * The three targets are separate slots; nothing here orders or links them.
     */
    private ReferenceTarget firstRef;
    private ReferenceTarget secondRef;
    private ReferenceTarget thirdRef;
    private MutableKeyValuePair[] authors;
    private MutableKeyValuePair[] editors;
    private ReferenceTag[] tags;
    private String title;
    private String publisher;
    private String volume;
    private OutlineSettings extraInfo;

    /**
     * The source argument is ignored, so every field starts as null and must be filled through the
     * setters.
     */
    ReferenceRecord(String source)
    {}

    final String getTitle()
    {
        return this.title;
    }

    final void setTitle(String value)
    {
        this.title = value;
    }

    final String getPublisher()
    {
        return this.publisher;
    }

    final void setPublisher(String value)
    {
        this.publisher = value;
    }

    final String getVolume()
    {
        return this.volume;
    }

    final void setVolume(String value)
    {
        this.volume = value;
    }

    final OutlineSettings getExtraInfo()
    {
        return this.extraInfo;
    }

    final void setExtraInfo(OutlineSettings value)
    {
        this.extraInfo = value;
    }

    final ReferenceTag[] getTags()
    {
        return this.tags;
    }

    final void setTags(ReferenceTag[] value)
    {
        this.tags = value;
    }

    final MutableKeyValuePair[] getAuthors()
    {
        return this.authors;
    }

    final void setAuthors(MutableKeyValuePair[] value)
    {
        this.authors = value;
    }

    final MutableKeyValuePair[] getEditors()
    {
        return this.editors;
    }

    final void setEditors(MutableKeyValuePair[] value)
    {
        this.editors = value;
    }

    final ReferenceTarget getFirstRef()
    {
        return this.firstRef;
    }

    final void setFirstRef(ReferenceTarget value)
    {
        this.firstRef = value;
    }

    final ReferenceTarget getSecondRef()
    {
        return this.secondRef;
    }

    final void setSecondRef(ReferenceTarget value)
    {
        this.secondRef = value;
    }

    final ReferenceTarget getThirdRef()
    {
        return this.thirdRef;
    }

    final void setThirdRef(ReferenceTarget value)
    {
        this.thirdRef = value;
    }
}
