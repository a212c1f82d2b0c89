/*
 * Builds a markup string, where formatting codes start with '&', alongside a list of text runs
 * that each carry a font. Before each append, a checkpoint decides whether the tail may still be
 * dropped. Blank text, and codes written with separate false, keep or open the checkpoint; other
 * text and separate codes close it. getMarkup hides a pending tail, and rollback cuts both the
 * markup and the runs back to the checkpoint.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ColorValue;
import com.belvovio.redaction.internal.chart.axis.internal.MathUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/// Formatted text writer.
final class MarkupWriter
{
	private ShapeBase shape;
	private FontKey shapeFont;
	private StringBuilder markup = new StringBuilder();
	/**
	 * Markup length where the droppable tail starts, or -1 when nothing is pending; 0 means
	 * nothing beyond the leading two-character code has been committed.
	 */
	private int checkpoint;
	/**
	 * Together with checkpointRunLength, lets rollback cut the runs back to the same point as the
	 * markup.
	 */
	private TextRun checkpointRun;
	private int checkpointRunLength;
	private boolean endsWithDigit;
	private RunBuffer runBuffer = new RunBuffer();

	/// Initializes a new instance of the writer starting with the given code and font.
	MarkupWriter(char nestedFieldLevel, FontKey currentFont)
	{
		// The checkpoint is still 0 here, so this leading code survives every rollback.
		writeCode(nestedFieldLevel, false);
		runBuffer.getRuns().add("", currentFont);
		checkpointRun = runBuffer.getLastRun();
	}

	final void writeCode(char code, boolean separate)
	{
		updateCheckpoint(!separate);
		appendFormat(Character.toString('&') + code);
	}

	final void beginShape(ShapeBase shape)
	{
		ShapeBase previousShape = this.shape;
		// A separate code clears the checkpoint, so the shape code is never hidden by getMarkup or
		// removed by rollback.
		writeCode('G', true);

		this.shape = shape;
		shapeFont = runBuffer.getLastRun().getFont();
	}

	/// Restores the markup and the runs to the last checkpoint.
	final void rollback()
	{
		if (checkpoint < 0)
		{
			return;
		}

		// At 0 only the leading code is kept and the checkpoint stays 0, so isEmpty still holds;
		// otherwise the kept markup becomes final and the checkpoint is cleared.
		if (checkpoint == 0)
		{
			markup.setLength(2);
		}
		else
		{
			markup.setLength(checkpoint);
			checkpoint = -1;
		}

		while (runBuffer.getLastRun() != checkpointRun)
		{
			runBuffer.getRuns().remove(runBuffer.getLastRun());
		}

		TextRun span = runBuffer.getLastRun();
		// The run that was last at the checkpoint may have grown since, so its text is cut back to
		// the recorded length.
		span.setText(span.getText().substring(0, checkpointRunLength));
	}

	/// Writes a formatted span.
	/// Span text.
	final void writePlain(String text)
	{
		writeFormatted(text, "", null);
	}

	/// Writes a formatted span.
	/// Span text.
	/// Span formatting.
	final void write(String text, FontKey font)
	{
		writeFormatted(text, diffFormat(font, getCurrentFont()), font);
	}

	private void writeFormatted(String text, String format, FontKey font)
	{
		// Whitespace-only text keeps the checkpoint open so it can be dropped later; any other
		// text commits everything before it.
		boolean commit = StringFormatter.stringEquals(StringFormatter.trim(text), "");
		updateCheckpoint(commit);
		appendFormat(format);
		appendEscaped(text);

		TextRun span = runBuffer.getLastRun();
		// Text with no font, or in the last run's font, extends that run; a different font starts
		// a new run.
		if (font == null || ObjectUtils.objectEquals(span.getFont(), font))
		{
			span.setText(span.getText() + text);
			return;
		}

		runBuffer.getRuns().add(text, font);
	}

	private void appendEscaped(String text)
	{
		if (!StringUtils.isNotEmpty(text))
		{
			return;
		}

		// keeps a number in the text apart from a number that ends the preceding code
		if (endsWithDigit && Character.isDigit(text.charAt(0)))
		{
			markup.append(' ');
		}

		// Doubling '&' stops literal text from being read as a code.
		ObjectUtils.append(markup, text.replace("&", "&&"));
		endsWithDigit = false;
	}

	private void appendFormat(String text)
	{
		if (!StringUtils.isNotEmpty(text))
		{
			return;
		}

		ObjectUtils.append(markup, text);
		endsWithDigit = Character.isDigit(text.charAt(text.length() - 1));
	}

	private static String diffFormat(FontKey before, FontKey current)
	{
		// The first argument is the font being written and the second is the last run's font. The
		// codes switch from the second to the first. A name change emits, for example,
		// &"Arial,Bold Italic" for style 3, and bold and italic are then not toggled separately.
		StringBuilder builder = new StringBuilder();
		if (!StringFormatter.stringEquals(before.getName(), current.getName()))
		{
			String fontName = before.getName() + "," + styleName(before.getStyle());
			builder.append('&');
			ObjectUtils.append(builder, new StringBuilder("\"").append(fontName).append("\"").toString());
		}
		else
		{
			if (before.getBold() != current.getBold())
			{
				ObjectUtils.append(builder, "&B");
			}

			if (before.getItalic() != current.getItalic())
			{
				ObjectUtils.append(builder, "&I");
			}
		}

		if (!MathUtil.areClose(before.getSize(), current.getSize(), 0.01))
		{
			builder.append('&');
			builder.append(MathUtil.formatNumber(before.getSize()));
		}

		if (before.getUnderline() != current.getUnderline())
		{
			ObjectUtils.append(builder, "&U");
		}

		if (before.getStrikeThrough() != current.getStrikeThrough())
		{
			ObjectUtils.append(builder, "&S");
		}

		int colorCode;
		// Only the RGB bits are compared, so an alpha-only difference emits no code, and a null
		// color counts as RGB 0.
		if ((colorCode = toRgb(before.getColor())) != toRgb(current.getColor()))
		{
			ObjectUtils.append(builder, "&K");
			ObjectUtils.append(builder, ColorFormatter.toHexString(colorCode));
		}

		return builder.toString();
	}

	private static int toRgb(ColorValue color)
	{
		return color != null ? color.toArgb() & 0x00FFFFFF : 0;
	}

	private static String styleName(int fontStyle)
	{
		// Bit 1 is bold and bit 2 italic, so style 3 gives "Bold Italic" and style 0 gives
		// "Regular".
		boolean isBold = (fontStyle & 1) != 0;
		boolean isItalic = (fontStyle & 2) != 0;
		if (isBold && isItalic)
		{
			return "Bold Italic";
		}

		if (isBold)
		{
			return "Bold";
		}

		if (isItalic)
		{
			return "Italic";
		}

		return "Regular";
	}

	private void updateCheckpoint(boolean write)
	{
		// An already open checkpoint is left alone, so the earliest droppable point is kept.
		if (!write)
		{
			checkpoint = -1;
		}
		else if (checkpoint < 0)
		{
			checkpoint = markup.length();
			checkpointRun = runBuffer.getLastRun();
			checkpointRunLength = checkpointRun.getText().length();
		}
	}

	final String getMarkup()
	{
		return markup.substring(0, getLength());
	}

	final int getLength()
	{
		// While a checkpoint is open, the length stops there.
		int length = checkpoint >= 0 ? checkpoint : markup.length();
		return length;
	}

	final ShapeBase getShape()
	{
		return this.shape;
	}

	final FontKey getShapeFont()
	{
		return this.shapeFont;
	}

	final FontKey getCurrentFont()
	{
		return runBuffer.getLastRun().getFont();
	}

	final RunBuffer getRunBuilder()
	{
		return this.runBuffer;
	}

	final boolean isEmpty()
	{
		return this.checkpoint == 0;
	}

	/// Determines whether the markup holds nothing but the leading code and a shape code.
	final boolean isShapeCodeOnly()
	{
		return getLength() == 4 && "&G".equals(getMarkup().substring(2));
	}
}
