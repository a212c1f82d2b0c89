/*
 * Holds text as an ordered array of segments and maps a position in their concatenation to a
 * segment and a character. Empty segments are stored as a single NUL character so each one takes a
 * position, and getSegment turns them back into empty strings. segmentEnds must be recomputed
 * after segments change, as split does, because findSegment binary-searches it.
 */
package com.belvovio.redaction.internal.document;

import java.util.Arrays;

final class TextSegments
{
	/**
	 * Inclusive end offset of each segment; strictly increasing, since no stored segment is empty.
	 */
	private int[] segmentEnds;
	private String[] segments;
	private boolean[] markers;
	private int totalLength;

	/**
	 * The passed array is kept and altered in place, not copied.
	 */
	TextSegments(String[] segments)
	{
		this.segments = segments;

		// empty segments are stored as "\0" so that each one occupies a position
		for (int i = 0; i < this.segments.length; i++)
			if (this.segments[i].length() == 0)
				this.segments[i] = "\0";

		this.segmentEnds = new int[this.segments.length];
		this.recomputeEnds();
	}

	TextSegments(String[] segments, boolean[] markers)
	{
		this(segments);
		this.markers = markers;
	}

	final int getLength()
	{
		return this.totalLength;
	}

	final int getSegmentCount()
	{
		return this.segments.length;
	}

	final char charAt(int ind)
	{
		return this.lookupChar(ind);
	}

	final boolean isMarkerAt(int ind)
	{
		if (this.markers == null)
			return false;

		int segmentIndex = this.findSegment(ind);
		int startIndex = 0;
		if (segmentIndex > 0)
			startIndex = this.segmentEnds[segmentIndex - 1] + 1;
		// A marker flags only the first position of its segment.
		if (ind - startIndex == 0 && this.markers[segmentIndex])
			return true;

		return false;
	}

	final int findSegment(int position)
	{
		int result;
		// For segments "ab" and "cde" the ends are {1,4}: position 3 gives insertion point 1, so
		// segment 1, while position 1 matches end 1 exactly, so segment 0.
		if ((result = Arrays.binarySearch(this.segmentEnds, 0, this.segmentEnds.length, position)) >= 0)
			return result;
		return -(result + 1);
	}

	final String getSegment(int index)
	{
		String result = this.segments[index];
		if ("\0".equals(result))
			return "";
		return result;
	}

	/**
	 * boundaries are cumulative offsets into text, one for each segment but the last. For "hello"
	 * with two segments, {2} gives "he" and "llo"; {0} leaves segment 1 empty and gives segment 0
	 * the whole text.
	 */
	final void split(String text, int[] boundaries)
	{
		int prevBoundaryIndex = 0;
		int index;

		for (index = 0; index < this.segments.length - 1; index++)
		{
			if (boundaries[index] == 0)
			{
				if (this.segments.length == 2)
				{
					this.segments[1] = "\0";
					break;
				}

				this.segments[index] = "\0";
				continue;
			}

			String segment = text.substring(prevBoundaryIndex, prevBoundaryIndex + (boundaries[index] - prevBoundaryIndex));
			this.segments[index] = segment.length() == 0 ? "\0" : segment;
			prevBoundaryIndex = boundaries[index];
		}

		String segment = text.substring(prevBoundaryIndex);
		this.segments[index] = segment.length() == 0 ? "\0" : segment;

		this.recomputeEnds();
	}

	private char lookupChar(int ind)
	{
		int totalLength = this.totalLength;
		int segmentInd = this.findSegment(ind);
		String segment = this.segments[segmentInd];

		int startIndex = 0;
		if (segmentInd > 0)
			startIndex = this.segmentEnds[segmentInd - 1] + 1;
		return segment.charAt(ind - startIndex);
	}

	private void recomputeEnds()
	{
		int totalLength = 0;
		for (int i = 0; i < this.segments.length; i++)
		{
			totalLength += this.segments[i].length();
			this.segmentEnds[i] = totalLength - 1;
		}
		this.totalLength = totalLength;
	}
}
