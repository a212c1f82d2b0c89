package com.belvovio.redaction.internal.chart.series;

/**
 * Writes the Japanese era for a serial date value. The token length selects
 * the form: more than two gives the full era name, one gives the Latin
 * initial, anything else gives the first kanji.
 */
class EraNameWriter extends FormatToken
{
    private final int tokenLength;

    EraNameWriter(NumberFormatOptions options, int i, int tokenLength, String text, String token)
    {
        super(options, i, text, token);
        this.tokenLength = tokenLength;
    }

    /**
     * Comparisons are strict, so a value equal to a threshold already belongs to the later era.
     * Anything below the first threshold, including zero or negative values, is written as the
     * earliest era, and anything from the last threshold on as the latest.
     */
    @Override
    protected void appendEra(FormatArgs formatArgs, FormatContext context, double value, StringBuilder sb)
    {
        // Thresholds are the serial day numbers at which each following era begins.
        if (value < 4595.0)
        {
            if (this.tokenLength > 2)
            {
                sb.append("明治");
            }
            else
            {
                // Any length other than one, such as zero or two, falls here and gets the first
                // kanji rather than the Latin initial.
                sb.append((this.tokenLength == 1) ? 'M' : '明');
            }
        }
        else if (value < 9856.0)
        {
            if (this.tokenLength > 2)
            {
                sb.append("大正");
            }
            else
            {
                sb.append((this.tokenLength == 1) ? 'T' : '大');
            }
        }
        else if (value < 32516.0)
        {
            if (this.tokenLength > 2)
            {
                sb.append("昭和");
            }
            else
            {
                sb.append((this.tokenLength == 1) ? 'S' : '昭');
            }
        }
        else if (value < 43586.0)
        {
            if (this.tokenLength > 2)
            {
                sb.append("平成");
            }
            else
            {
                sb.append((this.tokenLength == 1) ? 'H' : '平');
            }
        }
        else if (this.tokenLength > 2)
        {
            sb.append("令和");
        }
        else
        {
            sb.append((this.tokenLength == 1) ? 'R' : '令');
        }
    }
}
