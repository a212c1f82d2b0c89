package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Контекст состояния для ячейки области декомпозиции.
 */
public class Context {
	/**
	 * cell starts null until setCell is called.
	 */
	private Cell cell;
	/**
	 * Starts non-null, but setBlock accepts null.
	 */
	private Block block = new Block();
	public boolean flagQ;
	public int minY;
	public int maxY;
	public int extent;
	public int offsetZ;
	private boolean ready;
	private int countA;
	private int countB;
	private int countC;
	private int limit;
	public long stamp;
	public byte modeA;
	public byte modeB;
	public boolean flagYm;
	/**
	 * indexes and cube start null until set.
	 */
	private int[] indexes;
	private int[][][] cube;
	public Point point = new Point();
	/**
	 * Final and created 2 by 2. getGrid2 returns this same array, so callers change its contents
	 * in place.
	 */
	private final int[][] grid2 = new int[2][2];
	/**
	 * Final with length 2; only its elements can change.
	 */
	public final int[] pos = new int[2];
	/**
	 * Final: the Box4 itself cannot be replaced, only its fields.
	 */
	public final Box4 box4 = new Box4();
	/**
	 * Starts non-null; setSpan may replace or clear it.
	 */
	private Span span = new Span();
	/**
	 * Its context starts null; nothing here points it back to this Context.
	 */
	public Lookup lookup = new Lookup();
	public Mark mark = new Mark();
	public Metrics metrics = new Metrics();
	public Rect rect = new Rect();
	public Code code = new Code();
	public Marker marker = new Marker();
	public Box box = new Box();
	public Index index = new Index();

	// Ячейка с данными блока.
	/** @return the cell */
	public final Cell getCell() {
		return this.cell;
	}
	/** @param cell the cell to set */
	public final void setCell(Cell cell) {
		this.cell = cell;
	}

	/** @return the block */
	public final Block getBlock() {
		return this.block;
	}
	/** @param value the block to set */
	public final void setBlock(Block value) {
		this.block = value;
	}

	/** @return the limit */
	public final int getLimit() {
		return this.limit;
	}
	/** @param value the limit to set */
	public final void setLimit(int value) {
		this.limit = value;
	}

	/** @return the cube */
	public final int[][][] getCube() {
		return this.cube;
	}
	/** @param value the cube to set */
	public final void setCube(int[][][] value) {
		this.cube = value;
	}

	/** @return the grid2 */
	public final int[][] getGrid2() {
		return this.grid2;
	}

	/** @return the span */
	public final Span getSpan() {
		return this.span;
	}
	/** @param value the span to set */
	public final void setSpan(Span value) {
		this.span = value;
	}

	/** @return the ready */
	public final boolean isReady() {
		return this.ready;
	}
	/** @param value the ready to set */
	public final void setReady(boolean value) {
		this.ready = value;
	}

	/** @return the countA */
	public final int getCountA() {
		return this.countA;
	}
	/** @param value the countA to set */
	public final void setCountA(int value) {
		this.countA = value;
	}

	/** @return the countB */
	public final int getCountB() {
		return this.countB;
	}
	/** @param value the countB to set */
	public final void setCountB(int value) {
		this.countB = value;
	}

	/** @return the countC */
	public final int getCountC() {
		return this.countC;
	}
	/** @param value the countC to set */
	public final void setCountC(int value) {
		this.countC = value;
	}

	/** @return the indexes */
	public final int[] getIndexes() {
		return this.indexes;
	}
	/** @param value the indexes to set */
	public final void setIndexes(int[] value) {
		this.indexes = value;
	}
}
