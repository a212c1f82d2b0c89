package com.belvovio.redaction.internal.document;

import java.util.Objects;

/**
 * 
 Represents a person in a collection of contributors.
 */
public final class Person
{
    private String last;
    private String first;
    private String middle;

    /**
     * Initializes a new instance of the Person class.
     * @param last The last name.
     * @param first The first name.
     *@param middle The middle name
     */
    public Person (String last, String first, String middle)
    {
        this.setLast(last);
        this.setFirst(first);
        this.setMiddle(middle);
    }

    /**
     * Gets the last name of the person.
     */
    public final String getLast()
    {
        return last;
    }
    /**
     * Sets the last name of the person.
     */
    public final void setLast(String value)
    {
        last = value;
    }
    
    /**
     * Gets the first name of a person.
     */
    public final String getFirst()
    {
        return first;
    }
    /**
     * Sets the first name of a person.
     */
    public final void setFirst(String value)
    {
        first = value;
    }

    /**
     * Gets the middle name of a person.
     */
    public final String getMiddle()
    {
        return middle;
    }
    /**
     * Sets the middle name of a person.
     */
    public final void setMiddle(String value)
    {
        middle = value;
    }

    /**
     * Builds a separate Person from the same name strings, so setters on the copy leave this one
     * unchanged.
     */
    final Person copy()
    {
        return new Person(this.getLast(), this.getFirst(), this.getMiddle());
    }

    /**
     * Equality compares last, first and middle names, and hashCode uses the same three parts. A
     * Person is mutable, so changing a name while it is stored as a hash key breaks lookups.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj != null)
        {
            if (this == obj)
            {
            	return true;
            }
            
            // A null cast result ends in false.
            Person another = obj instanceof Person ? (Person) obj : null;
            if (another != null)
            {
            	return this.equalsNames(another);
            }
        }
        return false;
    }

    private boolean equalsNames(Person another)
    {
        return Objects.equals(this.getLast(), another.getLast()) 
        		&& Objects.equals(this.getFirst(), another.getFirst()) 
        		&& Objects.equals(this.getMiddle(), another.getMiddle());
    }

    @Override
    public final int hashCode()
    {
        // Null parts count as 0. Int overflow wraps silently. Example: last "A" (hash 65), others
        // null: 65*397 = 25805, then 25805*397 = 10244585.
        int hashCode = (getLast() != null ? getLast().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getFirst() != null ? getFirst().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getMiddle() != null ? getMiddle().hashCode() : 0);
        return hashCode;
    }
}
