/*
 * Wraps an output stream, forwards every write to it and counts the bytes passed through; size()
 * reports the total since construction.
 */
package com.belvovio.redaction.integration;

import java.io.IOException;
import java.io.OutputStream;

 class CountingOutputStream extends OutputStream
 {
	// Target stream
	private OutputStream target;
	
	// Number of bytes written
	private int count = 0;
	
	CountingOutputStream(OutputStream stream)
	{
		target = stream;
		count = 0;
	}

	public int size()
	{
		return count;		
	}
	
	@Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
	  // this.count is needed here because the parameter named count hides the field.
	  this.count += count;
	  target.write(buffer, offset, count);
	}
	
	@Override
	public void write(int b) throws IOException {
		this.count++;
		target.write(b);
	}
}
