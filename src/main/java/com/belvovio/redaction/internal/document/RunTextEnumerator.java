package com.belvovio.redaction.internal.document;

import java.util.ArrayList;

final class RunTextEnumerator
{

	/**
	 * -1 means before the first moveNext.
	 */
	private int position = -1;
	private boolean prepared;
	private TextPassFlags options;
	private TextSegments runs;
	private com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor resolver;

	RunTextEnumerator(String[] textSegments)
	{
		options = new TextPassFlags();
		runs = new TextSegments(textSegments);
	}

	private RunTextEnumerator(TextSegments runSequence)
	{
		options = new TextPassFlags();
		runs = runSequence;
	}

	RunTextEnumerator(String[] normalizedText, com.belvovio.redaction.internal.chart.axis.internal.FontDescriptor fontSource)
	{
		this(normalizedText);
		// Only this constructor sets resolver; the others leave it null for the numbering pass.
		resolver = fontSource;
	}

	RunTextEnumerator(RunCollection runs, LayoutListener2 listener)
	{
		this(CharUtils.read(runs, listener));
	}

	RunTextEnumerator(NodeRange range, LayoutListener2 grader)
	{
		this(CharUtils.read(range, grader));
	}

	/**
	 * Returns true if there are more text segments to enumerate; otherwise
	 * false.
	 */
	final boolean moveNext()
	{
		// Advances before comparing, so the first call moves to segment 0.
		position++;
		return (position < runs.getSegmentCount());
	}

	/**
	 * Gets the current text segment.
	 */
	final String getCurrentText()
	{
		if (isBeforeStart())
		{
			// Reading before moveNext snaps to the first segment.
			this.position = 0;
		}

		// Should be after the end.
		if (isAtEnd())
		{
			// Past the end, position is pinned to the count and null is returned.
			this.position = runs.getSegmentCount();
			return null;
		}

		// All segments are composed once, on first read.
		if (!prepared)
			prepare();

		return runs.getSegment(position);
	}

	/**
	 * Normalizes run text in place: validates the text, applies the run's
	 * character transform and converts leading digits to the run's numeral format.
	 */
	static void normalizeRun(RunItem item)
	{
		com.belvovio.redaction.internal.chart.axis.internal.StringUtils.validate(item.getText());

		if (item.hasTextTransform())
		{
			item.setText(
					com.belvovio.redaction.internal.chart.axis.internal.CharKindChecker.normalize(item.getText()));
		}

		// Reads the first character, so the text must be non-empty here. Only a leading digit
		// allows numeral conversion.
		boolean isNative =
				com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils.isDigit(item.getText().charAt(
						0))
						&& NumeralConverter.isConvertible(item.getNumeralFormat(),
						item.getLocaleId(),
						item.getLocaleIdBi());

		if (isNative)
		{
			item.setText(
					NumeralConverter.read(item.getText(), item.getNumeralFormat(),
							item.getLocaleId(), item.getLocaleIdBi()));
			item.setDigitsConverted(true);
		}
	}

	// -- Core enumeration --

	private boolean isBeforeStart()
	{
		return (position == -1);
	}

	private boolean isAtEnd()
	{
		return (position >= runs.getSegmentCount());
	}

	/**
	 * Composes the text segments once and runs the final passes when the
	 * flags ask for them.
	 */
	private void prepare()
	{
		CanonicalComposer pipeline = new CanonicalComposer(runs, options);
		pipeline.emit();

		if (options.needsFinalPasses())
			runFinalPasses();

		prepared = true;
	}

	/**
	 * Applies the numbering and case passes that the flags ask for.
	 */
	private void runFinalPasses()
	{
		TextPassFlags sink = this.options;
		ArrayList<CharWriter> fragments = new ArrayList<CharWriter>();

		if (sink.hasNumbering())
		{
			// The numbering pass is queued before the case pass and runs first.
			com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(fragments,
				new NumberingApplier(runs, resolver));
		}

		if (sink.hasCaseChanges())
		{
			com.belvovio.redaction.internal.chart.axis.internal.ListUtil.read(fragments,
				new CaseApplier(runs));
		}

		for (CharWriter fragment : fragments)
		{
			fragment.emit();
		}
	}
}
