package com.belvovio.redaction.internal.document;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a collection of Person structures.
 */
public final class PersonCollection extends Contributor implements Iterable<Person>
{
    /**
     * Keeps insertion order and accepts duplicates.
     */
    private ArrayList<Person> people = new ArrayList<Person>();

    /**
     * Adds a Person structure to the end of the collection.
     * @param value The object to be added to the end of the Person collection.
     */
    public final void add(Person value)
    {
    	this.people.add(value);
    }

    /**
     * Copies the collection.
     * @return Returns the copy of the collection.
     */
    @Override
    final Contributor deepClone()
    {
        // Each Person is copied, so edits through the clone never reach this collection.
        PersonCollection copy = new PersonCollection();
        for (Person person : this.people)
        {
            copy.add(person.copy());
        }
        return copy;
    }

    /**
     * Returns an iterator over the collection.
     */
    @Override
    @Deprecated
    public final Iterator<Person> iterator()
    {
        // Iterates the internal list directly; removing through the iterator changes this
        // collection.
        return this.people.iterator();
    }
}
