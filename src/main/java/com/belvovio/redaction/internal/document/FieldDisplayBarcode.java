/*
 * Builds a barcode from the field's code. The positional arguments and switches are copied into a
 * BarcodeParameters object, with the barcode type normalized on the way. BarcodeFieldUtil then
 * turns those parameters, together with the field type and main document, into the node range
 * shown as the result. The getters are the single place where each switch name is mapped to a
 * parameter.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringComparison;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

public class FieldDisplayBarcode
    extends Field
    implements SwitchTypeResolver
{
    /**
     * Creates a new parameter object on every call, so repeated evaluation never shares state.
     * String-valued switches are passed through unparsed. The three boolean options reflect only
     * whether their switch is present.
     */
    private BarcodeParameters createBarcodeParameters()
    {
        BarcodeParameters parameters = new BarcodeParameters();

        parameters.setBarcodeType(this.normalizeBarcodeType());
        parameters.setBarcodeValue(this.getBarcodeValue());
        parameters.setSymbolHeight(this.getSymbolHeight());

        parameters.setForegroundColor(this.getForegroundColor());
        parameters.setBackgroundColor(this.getBackgroundColor());

        parameters.setSymbolRotation(this.getSymbolRotation());
        parameters.setScalingFactor(this.getScalingFactor());

        parameters.setPosCodeStyle(this.getPosCodeStyle());
        parameters.setCaseCodeStyle(this.getCaseCodeStyle());
        parameters.setErrorCorrectionLevel(this.getErrorCorrectionLevel());

        parameters.setDisplayText(this.getDisplayText());

        parameters.setAddStartStopChar(this.getAddStartStopChar());
        parameters.setFixCheckDigit(this.getFixCheckDigit());
        return parameters;
    }

    /**
     * The prefix test ignores case, but the kept seven characters keep their original case. For
     * example, "code128b" becomes "code128" and "CODE128C" becomes "CODE128". Types without that
     * prefix are returned unchanged.
     */
    private String normalizeBarcodeType()
    {
        String barcodeType = this.getBarcodeType();
        // Any CODE128 variant is reduced to the plain type name.
        if (StringFormatter.startsWith(barcodeType, "CODE128", StringComparison.ORDINAL_IGNORE_CASE))
        {
            barcodeType = barcodeType.substring(0, 7);
        }
        return barcodeType;
    }

    /**
     * The field type is passed alongside the parameters, so BarcodeFieldUtil can tell this field
     * kind apart from other barcode fields.
     */
    @Override
    final NodeRange buildResultRange() throws Exception
    {
        return BarcodeFieldUtil.createBarcodeRange(getType(), getStart().getMainDocument(), createBarcodeParameters());
    }

    /**
     * Argument 0 holds the data to encode and argument 1 holds the symbology name, which
     * normalizeBarcodeType reads.
     */
    public String getBarcodeValue()
    {
        return getArguments().getArgument(0);
    }

    public String getBarcodeType()
    {
        return getArguments().getArgument(1);
    }

    public String getSymbolHeight()
    {
        return getArguments().getSwitchValue("\\h", false);
    }

    public String getSymbolRotation()
    {
        return getArguments().getSwitchValue("\\r", false);
    }

    public String getScalingFactor()
    {
        return getArguments().getSwitchValue("\\s", false);
    }

    public String getForegroundColor()
    {
        return getArguments().getSwitchValue("\\f", false);
    }

    public String getBackgroundColor()
    {
        return getArguments().getSwitchValue("\\b", false);
    }

    public String getPosCodeStyle()
    {
        return getArguments().getSwitchValue("\\p", false);
    }

    public String getCaseCodeStyle()
    {
        return getArguments().getSwitchValue("\\c", false);
    }

    public String getErrorCorrectionLevel()
    {
        return getArguments().getSwitchValue("\\q", false);
    }

    /**
     * This and the next two flags take no value; they are true whenever the switch appears in the
     * field code.
     */
    public boolean getDisplayText()
    {
        return getArguments().hasSwitch("\\t");
    }

    public boolean getAddStartStopChar()
    {
        return getArguments().hasSwitch("\\d");
    }

    public boolean getFixCheckDigit()
    {
        return getArguments().hasSwitch("\\x");
    }



    /**
     * Switch classification is delegated so that it stays consistent with the shared barcode
     * helper.
     */
    @Deprecated
    @Override
    public int getSwitchType(String switchName)
    {
        return BarcodeFieldUtil.getSwitchType(switchName);
    }

}
