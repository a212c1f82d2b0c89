/*
 * Reads and writes a compound file made of fixed-size sectors that are linked through sector
 * allocation tables. load takes the header, the FAT, an optional mini FAT and the directory from a
 * stream. It then fills each stream entry by following its chain, either through the mini FAT over
 * mini sectors cut from the root stream or through the FAT over regular sectors. save rebuilds
 * everything from the directory: a fresh header and tables, then chains for each stream, the mini
 * FAT, the mini stream and the directory. Finally it writes the header and every sector, ordered
 * by sector id.
 */
package com.belvovio.redaction.internal.c.a.s.internal.compoundfile;

import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.Collections.Generic.SortedList;
import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.internal.helpers.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.io.RenderOptions;
import com.belvovio.redaction.internal.codesets.ms.System.IDisposable;

import java.util.Iterator;

public class CompoundFileWriter {
  private Header header;
  private Difat difat;
  private Fat fat;
  private MiniFat miniFat;
  private Directory directory;
  /**
   * Set only while load runs, and cleared at its end, so the writer keeps no reference to the
   * input afterwards.
   */
  private Reader reader = null;
  /**
   * Filled by readMiniSectors during load; index i holds the root stream bytes starting at i times
   * the mini sector size.
   */
  private List<LoadCallback> miniSectors = null;

  public CompoundFileWriter() {
    this.header = null;
    this.fat = null;
    this.miniFat = null;
    this.directory = new Directory();
    // A new file starts with only the root entry, which save later gives the mini stream's start
    // sector and size.
    this.directory.addEntry(new RootEntry("Root Entry"));
  }

  public CompoundFileWriter(RenderOptions stream) {
    this.header = null;
    this.fat = null;
    this.miniFat = null;
    this.directory = null;
    this.reader = null;
    this.miniSectors = null;
    this.load(stream);
  }

  public final void load(RenderOptions stream) {
    this.reader = new StreamReader(stream);
    this.header = this.reader.getHeader();
    this.fat = this.reader.getFat();
    this.directory = new Directory();
    long rootStart = this.directory.readRootStart(this.reader);
    // The mini FAT and mini sectors are read only when the header reports mini FAT sectors and
    // neither the mini FAT start nor the root start is one of the marker values tested here;
    // otherwise miniFat and miniSectors stay null.
    if (this.header.getMiniFatSectorCount() > 0L && (this.header.getMiniFatStart() & 4294967295L) != 4294967295L && (this.header.getMiniFatStart() & 4294967295L) != 4294967294L && (rootStart & 4294967295L) != 4294967294L && this.header.getMiniFatSectorCount() > 0L) {
      this.miniFat = new MiniFat(this.header.getMiniSectorSize());
      this.miniFat.load(this.header.getMiniFatStart(), this.fat, this.reader);
      this.readMiniSectors(rootStart);
    }

    // Entries are loaded after the mini sectors exist, because the loop below resolves small
    // streams against miniSectors.
    this.directory.loadEntries(this.reader);
    List entries = this.directory.getEntries();

    for (int i = 0; i < entries.size(); ++i) {
      DirectoryEntry entry = (DirectoryEntry)entries.get(i);
      if (NumericHelper.is(entry, StreamEntry.class)) {
        StreamEntry streamEntry = (StreamEntry)entry;
        // Small streams live in the mini stream, the rest in regular sectors.
        if (streamEntry.getSize() < this.header.getMiniStreamCutoff()) {
          streamEntry.loadChain(streamEntry.getStartSector(), this.miniFat, this.miniSectors);
        } else {
          // The comparison is strict, so with a cutoff of 4096 a stream of exactly 4096 bytes is
          // read from regular sectors.
          streamEntry.loadChain(streamEntry.getStartSector(), this.fat, this.reader);
        }
      }
    }

    // Every stream entry already holds its data here, so the reader and the mini sector list are
    // no longer needed.
    this.reader = null;
    this.miniSectors = null;
  }

  private void readMiniSectors(long rootStart) {
    // The root entry's own stream is the mini stream, read through the regular FAT starting at
    // rootStart.
    StreamEntry rootStream = new StreamEntry(rootStart, this.fat, this.reader);
    this.miniSectors = new List<>();
    int miniSectorSize = this.header.getMiniSectorSize();
    // Checked before the loop, because a size of zero would never advance the offset.
    if (miniSectorSize <= 0) {
      throw new InvalidOperationException("Invalid mini sector size " + miniSectorSize);
    }

    // Cuts the root stream into mini-sector-sized chunks and zero-pads the last one. For 200 bytes
    // and 64-byte mini sectors, chunks start at 0, 64, 128 and 192, and the last holds 8 bytes
    // followed by 56 zeros.
    for (int offset = 0; offset < rootStream.getData().length; offset += miniSectorSize) {
      byte[] data = new byte[miniSectorSize];
      System.arraycopy(rootStream.getData(), offset, data, 0, Math.min(miniSectorSize, rootStream.getData().length - offset));
      LoadCallback sector = new LoadCallback(data);
      this.miniSectors.addItem(sector);
    }

  }

  /**
   * The steps run in a fixed order. The header must exist before the tables, which are sized from
   * it. Streams get their chains before the mini FAT is sized and allocated. The mini stream is
   * built from those mini chains before the directory is allocated. All FAT growth is therefore
   * done before the header's sector counts are read.
   */
  public final void save(RenderOptions stream) {
    this.createHeader();
    this.createTables();
    this.allocateStreams();
    this.allocateMiniFat();
    List entries = this.directory.getEntries();
    StreamEntry miniStream = this.buildMiniStream(entries);
    StreamEntry rootStream = this.directory.getRootStream();
    this.allocateDirectory(rootStream);
    this.header.setFatSectorCount(this.fat.getSectorsNeeded(this.header.getSectorSize()));
    this.header.setMiniFatSectorCount(this.miniFat.getSectorsNeeded(this.header.getSectorSize()));
    this.header.setDifatStart(this.difat.getStart() & 4294967295L);
    this.header.setDifatSectorCount(this.difat.getSectorsNeeded(this.header.getSectorSize()));
    // The header goes out first, and addDifatSectors writes the DIFAT header bytes straight after
    // it, before any sector body.
    this.header.writeTo(stream);
    // Sectors keyed by sector id, written out in id order.
    SortedList sectors = new SortedList<>();
    this.addDifatSectors(stream, sectors);
    this.addFatSectors(sectors);
    this.addMiniFatSectors(sectors);
    this.addMiniStreamSectors(miniStream, sectors);
    this.addDirectorySectors(rootStream, sectors);
    this.addStreamSectors(entries, sectors);
    // Sectors reach the output in ascending sector id order, whichever table or stream they came
    // from.
    Iterator iterator = sectors.getValues().iterator();

    try {
      while (iterator.hasNext()) {
        LoadCallback sector = (LoadCallback)iterator.next();
        stream.write(sector.getData(), 0, sector.getData().length);
      }
    } finally {
      // The iterator is disposed only when it implements IDisposable.
      if (NumericHelper.canCast(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }

    }

  }

  /**
   * Sector j of each stream at or above the cutoff is keyed by the j-th id of the FAT chain that
   * allocateStreams gave it.
   */
  private void addStreamSectors(List<DirectoryEntry> entries, SortedList<Long, LoadCallback> sectors) {
    for (int i = 0; i < entries.size(); ++i) {
      if (NumericHelper.is(entries.get(i), StreamEntry.class)) {
        StreamEntry entry = (StreamEntry)entries.get(i);
        if (entry.getSize() >= this.header.getMiniStreamCutoff()) {
          List streamSectors = entry.getSectors(this.header.getSectorSize());
          long[] chain = this.fat.getChain(entry.getStartSector());

          for (int j = 0; j < streamSectors.size(); ++j) {
            ((SortedList)sectors).addItem(chain[j], streamSectors.get(j));
          }
        }
      }
    }

  }

  private void addDirectorySectors(StreamEntry directoryStream, SortedList<Long, LoadCallback> sectors) {
    List streamSectors = directoryStream.getSectors(this.header.getSectorSize());
    // The directory chain starts where allocateDirectory placed it.
    long[] chain = this.fat.getChain(directoryStream.getStartSector());

    for (int i = 0; i < streamSectors.size(); ++i) {
      ((SortedList)sectors).addItem(chain[i], streamSectors.get(i));
    }

  }

  private void addMiniStreamSectors(StreamEntry miniStream, SortedList<Long, LoadCallback> sectors) {
    List streamSectors = miniStream.getSectors(this.header.getSectorSize());
    // The mini stream's regular sectors are found through the root entry's start sector, which
    // buildMiniStream set.
    long[] chain = this.fat.getChain(this.directory.getRootEntry().getStartSector());

    for (int i = 0; i < streamSectors.size(); ++i) {
      ((SortedList)sectors).addItem(chain[i], streamSectors.get(i));
    }

  }

  private void addMiniFatSectors(SortedList<Long, LoadCallback> sectors) {
    List tableSectors = this.miniFat.splitIntoSectors(this.header.getSectorSize());
    long[] chain = this.fat.getChain(this.header.getMiniFatStart());

    // Loops over the chain length and pairs each id of the chain allocated in allocateMiniFat with
    // the table sector at the same index.
    for (int i = 0; i < chain.length; ++i) {
      ((SortedList)sectors).addItem(chain[i], tableSectors.get(i));
    }

  }

  private void addFatSectors(SortedList<Long, LoadCallback> sectors) {
    // FAT sectors take their positions from the ids held in the DIFAT.
    long[] sectorIds = this.difat.getSectorIds();
    List tableSectors = this.fat.splitIntoSectors(this.header.getSectorSize());

    for (int i = 0; i < tableSectors.size(); ++i) {
      ((SortedList)sectors).addItem(sectorIds[i], tableSectors.get(i));
    }

  }

  private void addDifatSectors(RenderOptions stream, SortedList<Long, LoadCallback> sectors) {
    // These bytes bypass the sorted list and go to the stream in sequence after the header.
    stream.write(this.difat.getHeaderBytes(), 0, this.difat.getHeaderBytes().length);
    List tableSectors = this.difat.splitIntoSectors(this.header.getSectorSize());
    long[] sectorIds = this.fat.getFatSectorIds();
    if (!tableSectors.isEmpty()) {
      LoadCallback lastSector = (LoadCallback)tableSectors.get(0);
      ((SortedList)sectors).addItem(sectorIds[0], tableSectors.get(0));
      int sectorSize = this.header.getSectorSize();

      for (int i = 1; i < tableSectors.size(); ++i) {
        ((SortedList)sectors).addItem(sectorIds[i], tableSectors.get(i));
        lastSector = (LoadCallback)tableSectors.get(i);
      }

      // The last DIFAT sector ends with an end-of-chain marker.
      lastSector.getData()[sectorSize - 4] = -2;
      lastSector.getData()[sectorSize - 3] = -1;
      lastSector.getData()[sectorSize - 2] = -1;
      lastSector.getData()[sectorSize - 1] = -1;
    }

  }

  private void allocateDirectory(StreamEntry directoryStream) {
    // Allocated last, after the mini stream; the start goes into the header and onto the stream so
    // that addDirectorySectors can walk the chain.
    long start = this.fat.allocateChain(directoryStream.getSectorCount(this.header.getSectorSize()));
    this.header.setDirectoryStart(start);
    directoryStream.setStartSector(start);
  }

  private StreamEntry buildMiniStream(List<DirectoryEntry> entries) {
    List smallStreams = new List<>();

    // Collects the streams below the cutoff, whose mini chains already exist from allocateStreams.
    for (int i = 0; i < entries.size(); ++i) {
      if (NumericHelper.is(entries.get(i), StreamEntry.class)) {
        StreamEntry entry = (StreamEntry)entries.get(i);
        if (entry.getSize() < this.header.getMiniStreamCutoff()) {
          smallStreams.addItem(entry);
        }
      }
    }

    StreamEntry miniStream = this.concatMiniStreams(smallStreams, this.miniFat, this.header);
    // The merged mini stream gets a regular FAT chain, and the root entry records its start and
    // total size.
    long start = this.fat.allocateChain(miniStream.getSectorCount(this.header.getSectorSize()));
    this.directory.getRootEntry().setStartSector(start);
    this.directory.getRootEntry().setSize(miniStream.getSize());
    return miniStream;
  }

  private void allocateMiniFat() {
    // The mini FAT's size depends on how far allocateStreams grew it, so this must run after that
    // step.
    long start = this.fat.allocateChain(this.miniFat.getSectorsNeeded(this.header.getSectorSize()));
    this.header.setMiniFatStart(start);
  }

  private void allocateStreams() {
    List entries = this.directory.getEntries();

    for (int i = 0; i < entries.size(); ++i) {
      if (NumericHelper.is(entries.get(i), StreamEntry.class)) {
        StreamEntry entry = (StreamEntry)entries.get(i);
        if (entry.getSize() < this.header.getMiniStreamCutoff()) {
          // Small streams count their sectors in mini sector units and chain through the mini FAT;
          // larger ones count regular sectors and chain through the FAT.
          entry.setStartSector(this.miniFat.allocateChain(entry.getSectorCount(this.header.getMiniSectorSize())));
        } else {
          entry.setStartSector(this.fat.allocateChain(entry.getSectorCount(this.header.getSectorSize())));
        }
      }
    }

  }

  private void createTables() {
    this.fat = new Fat(this.header.getSectorSize());
    this.difat = new Difat(this.header.getSectorSize());
    this.miniFat = new MiniFat(this.header.getMiniSectorSize());
    // The two tables are linked both ways before any chain is allocated.
    this.fat.linkDifat(this.difat);
    this.difat.linkFat(this.fat);
  }

  private void createHeader() {
    this.header = new Header();
    // -2 is the byte order value 0xFFFE. Shifts of 9 and 6 mean 512-byte sectors and 64-byte mini
    // sectors, and streams under 4096 bytes go to the mini stream.
    this.header.setByteOrder((short)-2);
    this.header.setMiniStreamCutoff(4096);
    this.header.setSectorShift((short)9);
    this.header.setMiniSectorShift((short)6);
  }

  private StreamEntry concatMiniStreams(List<StreamEntry> streams, MiniFat miniFatTable, Header fileHeader) {
    StreamEntry mergedStream = new StreamEntry();
    SortedList orderedSectors = new SortedList<>();

    // Mini sectors from all small streams are keyed by their mini FAT chain ids, so the merged
    // stream holds them in ascending id order, whichever stream owns them.
    for (int i = 0; i < streams.size(); ++i) {
      StreamEntry stream = streams.get(i);
      List streamSectors = stream.getSectors(fileHeader.getMiniSectorSize());
      long[] chain = miniFatTable.getChain(stream.getStartSector());

      for (int j = 0; j < streamSectors.size(); ++j) {
        orderedSectors.addItem(chain[j], streamSectors.get(j));
      }
    }

    Iterator iterator = orderedSectors.getValues().iterator();

    try {
      while (iterator.hasNext()) {
        LoadCallback sector = (LoadCallback)iterator.next();
        mergedStream.appendData(sector.getData());
      }
    } finally {
      if (NumericHelper.canCast(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }

    }

    return mergedStream;
  }

  public final RootEntry getRootEntry() {
    return this.directory.getRootEntry();
  }
}
