/*
 * Holds a sector allocation table as an array of 32-bit sector ids, where each slot holds the id
 * of the next sector in its chain. Subclasses fill the array from sector bytes with readSids or
 * enlarge it with grow. getChain walks the links from a start id. splitIntoSectors and
 * getSectorsNeeded turn the array back into little-endian sector bytes and a sector count.
 */
package com.belvovio.redaction.internal.c.a.s.internal.compoundfile;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.propertystorage.ArrayHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;

public abstract class SectorTable {
  /**
   * The next slot readSids writes to; it is never reset, so successive calls fill the array from
   * consecutive sectors.
   */
  protected int position;
  /**
   * Ids are kept in the unsigned 32-bit range, and the code masks them with 0xFFFFFFFF before
   * comparing.
   */
  protected long[] sids;
  protected int sectorCount;

  public long[] getSids() {
    return this.sids;
  }

  // Reads little-endian 32-bit sector ids from the sector into the table.
  protected final void readSids(LoadCallback sector, int length) {
    byte[] data = sector.getData();

    for (int offset = 0; offset < length; ++this.position) {
      // Throws before reading a partial id or writing past the end of the array.
      if (offset + 4 > data.length || this.position >= this.sids.length) {
        throw new InvalidOperationException(StringHelper.format("Sector data of length {0} does not fit SIDarray of length {1}", new Object[]{Integer.valueOf(data.length), Integer.valueOf(this.sids.length)}));
      }

      // Bytes 0x01 0x02 0x00 0x00 give 0x0201, which is 513.
      this.sids[this.position] = (long)(data[offset + 0] & 255) + ((long)(data[offset + 1] & 255) << 8 & 4294967295L) + ((long)(data[offset + 2] & 255) << 16 & 4294967295L) + ((long)(data[offset + 3] & 255) << 24 & 4294967295L);
      offset += 4;
    }

  }

  protected SectorTable() {
    this.position = 0;
    this.sectorCount = 0;
    this.sids = null;
    this.sids = new long[0];
  }

  public int getSectorSize() {
    return this.sids.length;
  }

  // Follows the chain from the given sector until an end-of-chain or free marker.
  public final long[] getChain(long sid) {
    // An empty table has no links, so any start id gives an empty chain.
    if (this.sids.length == 0) {
      return new long[0];
    } else {
      List chain = new List<>();

      long current;
      do {
        current = sid;
        if ((current & 4294967295L) >= (long)this.sids.length) {
          throw new InvalidOperationException(StringHelper.format("Sector id {0} is out of range for SIDarray of length {1}", new Object[]{Long.valueOf(current & 4294967295L), Integer.valueOf(this.sids.length)}));
        }

        chain.addItem(sid);
        // A chain longer than the table must revisit a slot, so this check ends cyclic chains.
        if (chain.size() > this.sids.length) {
          throw new InvalidOperationException(StringHelper.format("Length of 'resultchain' is too long for SIDarray of length {0}", new Object[]{Integer.valueOf(this.sids.length)}));
        }

        // The walk continues while the next id is within the table or at least 0xFFFFFFFA, and
        // stops at 0xFFFFFFFE or 0xFFFFFFFF. An id between the table length and 0xFFFFFFFA also
        // ends it. For sids {1, 0xFFFFFFFE}, a start of 0 yields {0, 1}.
        sid = this.sids[(int)current];
      } while (((sid & 4294967295L) < (long)this.sids.length || (sid & 4294967295L) >= 4294967290L) && (sid & 4294967295L) != 4294967294L && (sid & 4294967295L) != 4294967295L);

      return ArrayHelper.toLongArray(chain);
    }
  }

  protected final void grow() {
    if (this.sids == null) {
      this.sids = new long[128];
    } else {
      long[] grown = new long[this.sids.length + 128];
      // New slots hold 0xFFFFFFFF, and the old ids are then copied over the front.
      ArrayHelper.fill(grown, 4294967295L);
      System.arraycopy(this.sids, 0, grown, 0, this.sids.length);
      this.sids = grown;
    }

  }

  public int getSectorsNeeded(int sectorSize) {
    // Each id takes four bytes, rounded up to whole sectors: 200 ids in 512-byte sectors need 800
    // / 512 = 1.56, so 2.
    return NumericHelper.castToInt32(MathHelper.ceiling(this.sids.length * 4.0 / sectorSize), 14);
  }

  public List<LoadCallback> splitIntoSectors(int sectorSize) {
    List sectors = new List<>();

    for (int index = 0; index < this.getSectorSize(); ) {
      byte[] data = new byte[sectorSize];
      // Bytes that no id fills stay 0xFF.
      ArrayHelper.fill(data, (byte)-1);
      int offset = 0;
      int length;
      // For 200 ids and 512-byte sectors, the first pass has 0 + 512 < 800 and takes 128 ids. The
      // second has 1024 >= 800 and takes (200 - 128) * 4 = 288 bytes.
      if (index * 4 + sectorSize < this.getSectorSize() * 4) {
        length = sectorSize;
      } else {
        length = (int)((long)(this.getSectorSize() - index) * 4L);
      }

      for (; offset < length; ++index) {
        data[offset] = (byte)(int)((long)(int)(this.sids[index] & 4294967295L & 255L) & 4294967295L);
        data[offset + 1] = (byte)(int)((long)(int)((this.sids[index] & 4294967295L) >> 8 & 255L) & 4294967295L);
        data[offset + 2] = (byte)(int)((long)(int)((this.sids[index] & 4294967295L) >> 16 & 255L) & 4294967295L);
        data[offset + 3] = (byte)(int)((long)(int)((this.sids[index] & 4294967295L) >> 24 & 255L) & 4294967295L);
        offset += 4;
      }

      sectors.addItem(new LoadCallback(data));
    }

    return sectors;
  }
}
