/*
 * Extends State with public fields: three BitSets, many boolean flags, byte modes, short positions
 * and values, and references to stamps, words, tags, header, timing and byte arrays, all null or
 * zero until set.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.record;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.state.State;
import java.util.BitSet;

/**
 * Запись состояния.
 */
public class Record extends State {

    public BitSet bitsA;
    public BitSet bitsB;
    public BitSet bitsC;
    public boolean flagAP;
    public boolean flagAR;
    public boolean flagO;
    public boolean flagUP;
    public boolean flagUU;
    public boolean flagUT;
    public boolean flagUx;
    public boolean flagUw;
    public boolean flagVz;
    public boolean flagVc;
    public boolean flagVl;
    public boolean flagVy;
    public boolean flagYm;
    public boolean flagWu;
    public boolean flagXy;
    public boolean flagZS;
    public boolean flagDR;
    public byte kind;
    public byte offsetMode;
    public byte extraKind;
    public byte extraLevel;
    public byte joinMode;
    public byte order;
    public byte option;
    public byte mode;
    public short position;
    public short positionIndex;
    public short highValue;
    public short lowValue;
    public Stamp[] stamps;
    public short[] words;
    public byte alignment;
    public Tags tags;
    public Header header;
    public byte[] headerBytes;
    public byte[] payload;
    public boolean flagH;
    public boolean flagZW;
    public boolean flagZY;
    public boolean flagUs;
    public boolean flagUt;
    public Timing timing;
    /**
     * Uses the State copy constructor, so the Info, Anchor and Settings objects are shared with
     * the given state, not copied, and changes through either are seen by both; a null state
     * yields fresh objects.
     */
    public Record(State state) {
        super(state);
    }
}
