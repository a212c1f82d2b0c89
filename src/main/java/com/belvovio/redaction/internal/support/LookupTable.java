package com.belvovio.redaction.internal.support;

/**
 * Table of 256 slots, each with a value (initially -1) and used and deleted flags.
 */
public class LookupTable {
    
    /**
     * Slot values, -1 when unset.
     */
    public int[] slots;
    /**
     * Both flag arrays run parallel to slots, and all three are indexed 0 to 255.
     */
    public boolean[] used; 
    public boolean[] deleted;


    public LookupTable() {
        slots = new int[256]; 
        used = new boolean[256]; 
        deleted = new boolean[256]; 
        for (int i = 0; i < 256; i++) 
        { 
            slots[i] = -1; 
            used[i] = false; 
            deleted[i] = false; 
        } 
    }
}
