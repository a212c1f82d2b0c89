/*
 * Node with type code 2 that parses through RunNodeParser. It refuses a match when either it or
 * the candidate is shorter than 2, and otherwise defers to the base matching.
 */
package com.belvovio.redaction.internal.document;

final class HueOffsetWrapper extends NodeBase {
	public HueOffsetWrapper(StyleContext2 context, int value) {
		super(context, value);
	}

	@Override
	final ParseNode createParseNode() {
		return new RunNodeParser();
	}

	@Override
	final boolean matches(Candidate candidate) {
		return this.getLength() < 2 || candidate.getLength() < 2 ? false
				: super.matches(candidate);
	}

	@Override
	final int getType() {
		return 2;
	}

	@Override
	protected final int getTypeCode() {
		return 2;
	}
}
