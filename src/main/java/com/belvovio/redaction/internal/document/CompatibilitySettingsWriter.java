/*
 * Writes compatibility settings into a document before saving and rewrites page border art values
 * in section borders. applyCompatibility detects the target format and stores it in a field that
 * mapPageBorderArt reads through hasFormat, so it must run before normalizeBorders; until then the
 * format is 0. Missing settings are always added, but existing ones are overwritten only when this
 * save forces the version upgrade. Each border art value that changes raises a warning through the
 * callback, if one was given.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.ColorFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

final class CompatibilitySettingsWriter
{
	/**
	 * Result of FormatDetector.detect from the last applyCompatibility call; any nonzero value
	 * selects the full border art mapping and the four extra settings.
	 */
	private int format;
	private IWarningCallback warningCallback;

	CompatibilitySettingsWriter(IWarningCallback warningCallback)
	{
		this.warningCallback = warningCallback;
	}

	final void applyCompatibility(Document doc, SaveOptions options)
	{
		boolean fixWordVersion;

		OoxmlSaveOptions ooxmlOptions = ObjectUtils.cast(options, OoxmlSaveOptions.class);

		this.format = FormatDetector.detect(doc.getComplianceInfo(), ooxmlOptions);

		fixWordVersion = ooxmlOptions != null && ooxmlOptions.isWordCompatible();

		CompatibilityOptions compatibilityOptions = doc.getCompatibilityOptions();

		boolean changed;

		// The upgrade needs all three: word-compatible OOXML options, a version below 15 and
		// detected format 2. For example version 14 becomes 15, and changed is then true, so every
		// setting below overwrites an existing value.
		if (changed = fixWordVersion && (compatibilityOptions.getMswVersion() < 15) && (format == 2))
			compatibilityOptions.setMswVersion(15);

		if (compatibilityOptions.getMswVersion() >= 11)
			setCompatibilityOption(compatibilityOptions, "compatibilityMode", "http://schemas.microsoft.com/office/word",
				ColorFormatter.formatVersion(compatibilityOptions.getMswVersion()), changed);

		// Tested after the possible upgrade, so an upgraded document always gets these settings;
		// with a nonzero format even version 0 reaches this block.
		if (hasFormat() || compatibilityOptions.getMswVersion() >= 15)
		{
			setCompatibilityOption(compatibilityOptions, "overrideTableStyleFontSizeAndJustification",
				"http://schemas.microsoft.com/office/word", getTableStyleOverride(changed, compatibilityOptions.getMswVersion()), changed);
			setCompatibilityOption(compatibilityOptions, "enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1", changed);
			setCompatibilityOption(compatibilityOptions, "doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1", changed);
			setCompatibilityOption(compatibilityOptions, "differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1", changed);
		}
	}

	final void normalizeBorders(Section section)
	{
		normalizeBorder(section.getSectionProperties().getTopBorder());
		normalizeBorder(section.getSectionProperties().getBottomBorder());
		normalizeBorder(section.getSectionProperties().getLeftBorder());
		normalizeBorder(section.getSectionProperties().getRightBorder());
	}

	private static String getTableStyleOverride(boolean targetCompliance, int mswVersion)
	{
		if (targetCompliance)
			return "1";

		// Without a forced upgrade, version 14 gives "0" and version 15 gives "1".
		if (mswVersion == 12 || mswVersion == 14 || mswVersion == 0)
			return "0";

		return "1";
	}

	private static void setCompatibilityOption(CompatibilityOptions options, String name, String namespace, String value,
											   boolean targetCompliance)
	{
		CompatibilitySetting setting;

		// A missing setting is added with the given value whatever targetCompliance is; an
		// existing one keeps its value unless targetCompliance is true.
		if ((setting = options.getCompatibilitySettings().findByName(name)) == null)
		{
			options.getCompatibilitySettings().add(new CompatibilitySetting(name, namespace, value));

			return;
		}

		if (targetCompliance)
			setting.setValue(value);
	}

	private void normalizeBorder(Border border)
	{
		if (border.isVisible())
			border.setLineStyle(mapPageBorderArt(border.getLineStyle()));
	}

	private int mapPageBorderArt(int art)
	{
		int result = art;

		if (hasFormat())
			result = PageBorderArtMapper.toCompliant(art);
		else
		{
			// With no detected format, only values from 228 up are remapped: 228 and 235 have
			// fixed replacements and the rest go to the default mapper.
			if (art >= 228)
			{
				switch (art)
				{
					case 228:
						result = 121;
						break;
					case 235:
					{
						result = 214;
						break;
					}
					default:
						result = PageBorderArtMapper.toCompliantDefault(art);
						break;
				}
			}
		}

		if (result != art)
			emitWarning(
				65536,
				"Replaced PageBorderArt value with ISO29500-compliant.");

		return result;
	}

	private void emitWarning(int source, String message)
	{
		if (this.warningCallback != null)
			this.warningCallback.warning(new WarningInfo(
				65536,
				9, message));
	}

	private boolean hasFormat()
	{
		if (this.format != 0)
			return true;

		return false;
	}
}
