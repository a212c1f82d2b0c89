/*
 * Base for character writers: each subclass implements emit(), writing into a TextWriter created
 * over the shared TextSegments context. writeCharRepeated appends at the writer's current length,
 * and writeChar places a character at a given index and then sets its repeat count.
 */
package com.belvovio.redaction.internal.document;

abstract class CharWriter {
	protected TextSegments context;
	protected TextWriter writer;

	protected CharWriter(TextSegments context) {
		this.context = context;
		this.writer = new TextWriter(this.context);
	}

	abstract void emit();

	protected final void writeChar(char c, int index, int count) {
		this.writer.putChar(index, c);
		this.writer.setRepeat(count);
	}

	protected final void writeCharRepeated(char c, int count) {
		this.writeChar(c, this.writer.getLength(), count);
	}
}
