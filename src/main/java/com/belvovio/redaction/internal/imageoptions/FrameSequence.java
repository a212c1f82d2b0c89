package com.belvovio.redaction.internal.imageoptions;

import com.belvovio.redaction.internal.core.graphics.imaging.DataChunk;

/** 
 <p>A list of frame options that are used together to produce multi-frame image.</p>
*/
public class FrameSequence
{
	/**
	 * Fields have getters only. The array getters return the stored arrays themselves, so changes
	 * made through them affect this sequence.
	 */
	private int[] indices;
	private ImageOptions options;
	private ImageOptionsBase[] frames;
	private DataChunk data;
	private int mode;
	private boolean visible;

	/** 
	 Gets The Collection of frames to process.
	*/
	public int[] getIndices() {
		return indices;
	}

	/** 
	 Gets Options related to main frame.
	*/
	public final ImageOptions getOptions() {
		return options;
	}

	/** 
	 Gets Collection of frame options.
	*/
	public final ImageOptionsBase[] getFrames() {
		return frames;
	}
	
	/** 
	 Gets the data chunk.
	*/
	public DataChunk getData() {
		return data;
	}

	/** 
	 Gets advanced information for frame composing.
	*/
	public int getMode() {
		return mode;
	}
	
	/** 
	 Gets a value indicating whether at least one frame is visible.
	*/
	public final boolean getVisible() {
		return visible;
	}
}
