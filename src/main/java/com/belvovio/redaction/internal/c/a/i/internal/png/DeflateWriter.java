package com.belvovio.redaction.internal.c.a.i.internal.png;

import com.belvovio.redaction.internal.imaging.LoadOptions2;
import com.belvovio.redaction.internal.imaging.Point2;
import com.belvovio.redaction.internal.imaging.Rectangle2;
import com.belvovio.redaction.internal.imaging.RowSink;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.IO.IoFailureException;
import com.belvovio.redaction.internal.imaging.internal.Exceptions.InvalidArgumentException;
import com.belvovio.redaction.internal.c.a.i.internal.helpers.TypeHelper;
import com.belvovio.redaction.internal.c.a.i.internal.state.StateCapable;
import com.belvovio.redaction.internal.c.a.i.system.Disposable;
import com.belvovio.redaction.internal.c.a.i.system.io.ImageStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 Writes to deflate stream

*/
public class DeflateWriter implements RowSink, StateCapable, Disposable
{
	private final ImageStream target;
	private final Deflater deflater;
	private OutputStream deflaterStream;

	/**
	 Defines new instance of DeflateWriter
	 @param compressed the stream receiving compressed data
	 @param level the compression level
	*/
	public DeflateWriter(ImageStream compressed, int level)
	{
		// Deflater accepts only levels -1..9, so 10 is mapped to 5.
		if (level == 10)
			level = 5;

		this.deflater = new Deflater(level);
		this.deflaterStream = new DeflaterOutputStream(compressed.getOutputStream(), deflater, 8096);
		target = compressed;
	}

	/**
	 Flushes the stream.
	*/
	public void flushOutput()
	{
		try {
			// With this constructor syncFlush is off, so flush passes on only bytes already
			// compressed. Input still held by the deflater stays there. An IOException here is
			// ignored.
			this.deflaterStream.flush();
		}
		catch (IOException tryEx) {

		}
		this.target.flush();
	}

	/**
	 Writes uncompressed image data to deflate stream.

	 <p><b>rectangle</b> The rectangle of data to be write</p>
	 <p><b>samples</b> The data of samples to be write</p>
	 <p><b>start</b> The start point in output data</p>
	 <p><b>end</b> The end point in output data</p>
	*/
	@Override
	public void writeRow(Rectangle2 rectangle, byte[] samples, Point2 start, Point2 end) {
		try {
			// The rectangle and points are ignored; the whole array is compressed as given.
			this.deflaterStream.write(samples, 0, samples.length);
		} catch (IOException ex) {
			throw new IoFailureException(ex.getMessage(), ex);
		}
	}

	/**
	 Not supported; always throws.

	 <p><b>rect</b> The rectangle of data to be write</p>
	 <p><b>samples</b> The data of samples to be write</p>
	 <p><b>start</b> The start point in output data</p>
	 <p><b>end</b> The end point in output data</p>
	 <p><b>filter</b> The load options</p>
	*/
	@Override
	public void writeRow(Rectangle2 rect, byte[] samples, Point2 start, Point2 end, LoadOptions2 filter)
	{
		throw new InvalidArgumentException();
	}

	/**
	 The stream state contains only state of underlying stream.
	 This writer is stateless itself.

	*/
	@Override
	public final Object getState()
	{
		// A target without state support is recorded as null.
		Object targetState = TypeHelper.isInstanceOf(this.target, StateCapable.class) ? ((StateCapable)this.target).getState(): null;
		DeflateState state = new DeflateState();
		state.setState(targetState);
		return state;
	}

	@Override
	public final void setState(Object value)
	{
		DeflateState state = TypeHelper.tryCast(value, DeflateState.class);
		if (state == null)
			return;

		if (this.target instanceof StateCapable)
			((StateCapable)this.target).setState(state.getState());

		// A fresh wrapper is built over the restored target, and the reused Deflater is reset so
		// compression starts over there.
		this.deflater.reset();
		this.deflaterStream = new DeflaterOutputStream(target.getOutputStream(), deflater, 8096);
	}

	//region Dispose
	@Override
	public void dispose(){
		if (this.deflaterStream != null) {
			try {
				this.deflaterStream.flush();
				// Closing finishes the deflate data before the target is released.
				this.deflaterStream.close();
			}
			catch (IOException ex) {

			}
		}
		// Runs even when closing the deflater stream failed.
		this.target.flush();
		this.target.close();
	}
	//endregion

	private static class DeflateState {
		private Object state;

		public final Object getState() {
			return state;
		}

		public final void setState(Object state) {
			this.state = state;
		}
	}
}
