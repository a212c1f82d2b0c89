/*
 * Extends State with a Cell grid, a Tile array, byte rows, a RegionLayout and counters; Link.put
 * writes cells into this cells grid through a tile.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

import com.belvovio.redaction.internal.imaging.codec.decoder.internal.layout.RegionLayout;
import com.belvovio.redaction.internal.imaging.codec.decoder.internal.state.State;

/**
 * Регион с ячейками и плитками.
 */
public class Region extends State {
	public Cell[][] cells;
	public Tile[] tiles;
	public byte[][] rows;
	public RegionLayout grid;
	public int offsetZ;
	public int originZ;
	public int count;
	public boolean flagged;

	public Region(State state) {
		super(state);
	}
}
