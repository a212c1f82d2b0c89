/*
 * Stores the offset, size, count, flags and checksum of a table as given to its package-private
 * constructor, and exposes only the offset.
 */
package com.belvovio.redaction.internal.font.eot.table;

public class TableHeader
{
    private int size;
    private long offset;
    private int count;
    private int flags;
    private int checksum;

    TableHeader(long offset, int size, int count, int flags, int checksum)
    {
        this.offset = offset;
        this.size = size;
        this.count = count;
        this.flags = flags;
        this.checksum = checksum;
    }
    
	/**
	 * The long offset is cast to int, so values past Integer.MAX_VALUE wrap negative: 0x80000000
	 * becomes -2147483648.
	 */
	public final int getOffset() { return (int) this.offset; }
}
