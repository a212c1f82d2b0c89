/*
 * Holds offsets, flags, a next Link for chaining and a Tile; put writes a Cell into cells[x][y] of
 * that tile's region, so the tile, region and cells must be set.
 */
package com.belvovio.redaction.internal.imaging.codec.decoder.internal.tiles;

/**
 * Связка плиток и смещения блока.
 */
public class Link {
	public int y;
	public int offsetY;
	public int z;
	public boolean flagP;
	public boolean flagQ;
	public Link next;
	public Tile tile;

	public final void put(Cell cell, int x, int y) {
        Tile currentTile = this.tile;
        Region region = currentTile.getRegion();

        region.cells[x][y] = cell;
    }
}
