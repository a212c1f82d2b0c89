/*
 * Maps an ARGB color to the index of the closest entry in a fixed palette. The constructor scans
 * the entries once, picks an RGB octree when all are fully opaque or an ARGB octree when any has
 * alpha below 255, and fills it. Both trees file every entry under the path set by its color bits,
 * most significant bit first. A lookup descends along the query color's bits as far as nodes
 * exist, then scores only the entries stored there by summed channel difference.
 */
package com.belvovio.redaction.internal.c.a.i.internal.buffers;

import com.belvovio.redaction.internal.imaging.internal.Exceptions;
import com.belvovio.redaction.internal.c.a.i.internal.core.MathUtils;
import com.belvovio.redaction.internal.c.a.i.internal.lists.IntList;
import com.belvovio.redaction.internal.c.a.i.internal.maps.IntMap;

import java.util.Iterator;

public class PaletteIndexer
{
	/**
	 * Bound to the chosen strategy in the constructor, so calling it gives the same result as
	 * indexOf.
	 */
	public ColorIndexFunction indexer;

	public PaletteIndexer(int[] entries)
	{
		if (entries == null)
		{
			throw new Exceptions.ArgumentNullException("entries");
		}
		else if (entries.length == 0)
		{
			throw new Exceptions.IndexOutOfRangeException("entries", "At least one palette entry should be specified.");
		}
		else
		{
			boolean hasTransparency = false;
			int[] colors = entries;
			int count = entries.length;
			for (int index = 0; index < count; ++index)
			{
				int color = colors[index];
				// The mask keeps the top byte, so the test is true for any entry whose alpha is
				// below 255.
				if ((color & -16777216) != -16777216)
				{
					hasTransparency = true;
					break;
				}
			}

			// Palettes with non-opaque entries need the alpha-aware lookup.
			this.strategy = hasTransparency ? new ExactOctreeLookup() : new OctreeLookup();
			this.indexer = this.strategy::indexOf;
			// Entries are inserted in array order, so the palette index stored for each color is
			// its position in the array.
			this.strategy.populate(entries);
		}
	}

	private final IndexLookup strategy;

	public int indexOf(int color)
	{
		return strategy.indexOf(color);
	}

	private interface IndexLookup
	{
		void populate(int[] entries);

		int indexOf(int color);
	}

	private static class OctreeLookup implements IndexLookup
	{
		private final OctreeNode root = new OctreeNode();

		public OctreeLookup()
		{

		}

		public void populate(int[] entries)
		{
			for (int index = 0; index < entries.length; ++index)
			{
				// Each entry is inserted from the root, which therefore holds every palette entry.
				root.insert(entries[index], index, 0);
			}

		}

		public int indexOf(int color)
		{
			int red = color >> 16 & 255;
			int green = color >> 8 & 255;
			int blue = color & 255;
			int alpha = color >> 24 & 255;
			// A fully transparent query is matched as opaque black, both for the tree path and for
			// the distance.
			if (alpha == 0)
			{
				red = blue = 0;
				green = 0;
				color = -16777216;
			}
			else if (alpha < 255)
			{
				// Partly transparent queries are scaled per channel by alpha with
				// ColorMath.multiplyByAlpha before matching, so they look for darker opaque
				// entries.
				red = ColorMath.multiplyByAlpha(red, alpha);
				green = ColorMath.multiplyByAlpha(green, alpha);
				blue = ColorMath.multiplyByAlpha(blue, alpha);
				color = -16777216 | red << 16 | green << 8 | blue;
			}

			// The result is the entry set of the deepest node on the query's path, that is, all
			// entries sharing the longest bit prefix with it; it is never empty because the root
			// holds every entry.
			IntMap candidates = root.collectEntries(color, 0);
			// 1024 is above the largest possible sum, 3 times 255 is 765, so the first candidate
			// always takes the lead and the result is never -1.
			int bestDistance = 1024;
			int bestIndex = -1;
			Iterator iterator = candidates.iterator();

			while (iterator.hasNext())
			{
				IntMap.Entry entry = (IntMap.Entry)iterator.next();
				int entryColor = entry.getValue();
				int distance = MathUtils.abs(red - (entryColor >> 16 & 255)) + MathUtils.abs(green - (entryColor >> 8 & 255)) + MathUtils.abs(blue - (entryColor & 255));
				// The strict comparison keeps the first of equally close entries in the map's
				// iteration order.
				if (distance < bestDistance)
				{
					bestDistance = distance;
					bestIndex = entry.getKey();
				}
			}

			return bestIndex;
		}

		private static class OctreeNode
		{
			/**
			 * Depth 0 tests the top bit of each channel, depth 7 the lowest; for 0xFFC08040 the
			 * child at depth 0 is red 4 plus green 2 plus blue 0, which is 6, and at depth 1 it is
			 * 4 plus 0 plus 1, which is 5.
			 */
			private static final int[] bitMasks = new int[] {128, 64, 32, 16, 8, 4, 2, 1};
			private final IntMap entries;
			private final OctreeNode[] children;

			public OctreeNode()
			{
				children = new OctreeNode[8];
				entries = new IntMap();
			}

			public void insert(int color, int index, int depth)
			{
				// Every node on an entry's path stores it, so each node holds all entries that
				// share its bit prefix.
				entries.add(index, color);
				if (depth < 8)
				{
					// The child is chosen by the current bit of each RGB channel.
					int mask = bitMasks[depth] & 255;
					int redBit = (color >> 16 & mask) == mask ? 4 : 0;
					int greenBit = (color >> 8 & mask) == mask ? 2 : 0;
					int blueBit = (color & mask) == mask ? 1 : 0;
					int childIndex = redBit | greenBit | blueBit;
					if (children[childIndex] == null)
					{
						children[childIndex] = new OctreeNode();
					}

					children[childIndex].insert(color, index, depth + 1);
				}

			}

			public IntMap collectEntries(int color, int depth)
			{
				// If the next child on the path is missing, this node's entries are the closest
				// prefix match.
				IntMap result = entries;
				if (depth < 8)
				{
					int mask = bitMasks[depth] & 255;
					int redBit = (color >> 16 & mask) == mask ? 4 : 0;
					int greenBit = (color >> 8 & mask) == mask ? 2 : 0;
					int blueBit = (color & mask) == mask ? 1 : 0;
					int childIndex = redBit | greenBit | blueBit;
					if (children[childIndex] != null)
					{
						result = children[childIndex].collectEntries(color, depth + 1);
					}
				}

				return result;
			}
		}
	}

	private static class ExactOctreeLookup implements IndexLookup
	{
		private final ExactOctreeNode root = new ExactOctreeNode();

		public ExactOctreeLookup()
		{

		}

		public final void populate(int[] entries)
		{
			for (int index = 0; index < entries.length; ++index)
			{
				root.insert(entries[index], index, 0);
			}

		}

		public final int indexOf(int color)
		{
			int alpha = color >> 24 & 255;
			int red = color >> 16 & 255;
			int green = color >> 8 & 255;
			int blue = color & 255;
			IntMap candidates = root.collectEntries(color, 0);
			// A fully transparent query returns the first fully transparent entry among the
			// candidates; if there is none, it falls through to the RGB distance search.
			if (alpha == 0)
			{
				for (Iterator iterator = candidates.iterator(); iterator.hasNext(); )
				{
					IntMap.Entry entry = (IntMap.Entry)iterator.next();
					int entryColor = entry.getValue();
					if ((entryColor >> 24 & 255) == 0)
					{
						return entry.getKey();
					}
				}
			}

			int bestDistance = 1024;
			int bestIndex = -1;
			// Holds the palette indices of all candidates at the current smallest distance; it is
			// cleared whenever a strictly closer one is found.
			IntList ties = new IntList(candidates.size());
			Iterator iterator = candidates.iterator();

			while (iterator.hasNext())
			{
				IntMap.Entry entry = (IntMap.Entry)iterator.next();
				int entryColor = entry.getValue();
				int distance = MathUtils.abs(red - (entryColor >> 16 & 255)) + MathUtils.abs(green - (entryColor >> 8 & 255)) + MathUtils.abs(blue - (entryColor & 255));
				if (distance < bestDistance)
				{
					bestDistance = distance;
					bestIndex = entry.getKey();
					ties.clear();
					ties.add(entry.getKey());
				}
				else if (distance == bestDistance)
				{
					ties.add(entry.getKey());
				}
			}

			// Equally close RGB matches are resolved by the alpha difference.
			int tieCount = ties.size();
			if (tieCount > 1)
			{
				int bestAlphaDistance = 1024;

				for (int tie = 0; tie < tieCount; ++tie)
				{
					int candidateIndex = ties.get(tie);
					// The candidate map is keyed by palette index, so this gets back the entry's
					// color to compare alpha.
					int candidateColor = candidates.get(candidateIndex);
					int alphaDistance = MathUtils.abs(alpha - (candidateColor >> 24 & 255));
					// Among tied entries the smallest alpha difference wins, and on equal alpha
					// the first tie in the list is kept.
					if (alphaDistance < bestAlphaDistance)
					{
						bestAlphaDistance = alphaDistance;
						bestIndex = candidateIndex;
					}
				}
			}

			return bestIndex;
		}

		private static class ExactOctreeNode
		{
			/**
			 * The top mask is a negative byte; the unsigned mask taken from it in childIndex turns
			 * it back into 128.
			 */
			private static final byte[] bitMasks = new byte[] {-128, 64, 32, 16, 8, 4, 2, 1};
			private final IntMap entries;
			private final ExactOctreeNode[] children;

			public ExactOctreeNode()
			{
				// Sixteen children, because the alpha bit adds a fourth dimension to the three RGB
				// bits.
				children = new ExactOctreeNode[16];
				entries = new IntMap();
			}

			public final void insert(int color, int index, int depth)
			{
				entries.add(index, color);
				if (depth < 8)
				{
					int childIndex = childIndex(color, depth);
					if (children[childIndex] == null)
					{
						children[childIndex] = new ExactOctreeNode();
					}

					children[childIndex].insert(color, index, depth + 1);
				}

			}

			public final IntMap collectEntries(int color, int depth)
			{
				IntMap result = entries;
				if (depth < 8)
				{
					int childIndex = childIndex(color, depth);
					if (children[childIndex] != null)
					{
						result = children[childIndex].collectEntries(color, depth + 1);
					}
				}

				return result;
			}

			// The child is chosen by the current bit of each ARGB channel.
			private static int childIndex(int color, int depth)
			{
				int mask = bitMasks[depth] & 255;
				int alphaBit = (color >> 24 & mask) == mask ? 8 : 0;
				int redBit = (color >> 16 & mask) == mask ? 4 : 0;
				int greenBit = (color >> 8 & mask) == mask ? 2 : 0;
				int blueBit = (color & mask) == mask ? 1 : 0;
				return alphaBit | redBit | greenBit | blueBit;
			}
		}
	}
}
