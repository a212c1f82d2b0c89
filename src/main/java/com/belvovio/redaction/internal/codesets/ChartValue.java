package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.codesets.exceptions.NotImplementedException;
import com.belvovio.redaction.internal.codesets.exceptions.NotSupportedException;
import com.belvovio.redaction.internal.codesets.internal.globalization.CultureInfo;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.ms.System.Convert;
import com.belvovio.redaction.internal.codesets.ms.System.Decimal;
import com.belvovio.redaction.internal.codesets.ms.System.DoubleHelper;
import com.belvovio.redaction.internal.codesets.ms.System.Enums;
import com.belvovio.redaction.internal.codesets.ms.System.Strings;

/**
 * Chart value taken either from a worksheet cell or from a double literal.
 */
public class ChartValue extends BaseChartValue implements IChartValue
{
    /**
     * Created on first use by getSource, so all reads go through that accessor instead of this
     * field.
     */
    private CellNode source;
    /**
     * NaN marks an unset literal: getData returns null, the string form is empty, and double
     * conversion returns the caller's default.
     */
    private double doubleLiteral = Double.NaN;

    /**
     * Represents a reference to a worksheet cell from which value should be used.
     * Use this property only when the data source type is Worksheet.
     */
    @Override
    public final CellValue getWorksheetValue() {
        if (getDataSourceType() != 0)
            throw new InvalidOperationException(Strings.concat(
                    "DataSourceType property value is not DataSourceType.Worksheet. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));

        // getSource creates the node on first call, so the node itself is never null here, though
        // the cell value it returns may be.
        return getSource().getCellValue();
    }

    @Override
    public final void setWorksheetValue(CellValue value) {
        if (getDataSourceType() != 0)
            throw new InvalidOperationException(Strings.concat(
                    "DataSourceType property value is not DataSourceType.Worksheet. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));

        ((Cell) getParentObject().getDataOwner()).getDataSource().add((CellValueImpl) value);
        // The previous statement has already registered the value with the owning Cell's data
        // source. Both casts require the parent's data owner to be a Cell and the value to be a
        // CellValueImpl, or a ClassCastException is thrown.
        getSource().setCellValue((CellValueImpl) value);
    }

    /**
     * Represents a double value.
     * Use this property only when the data source type is DoubleLiterals.
     */
    @Override
    public final double getDoubleLiteral() {
        if (getDataSourceType() != 2)
            throw new InvalidOperationException(Strings.concat(
                    "DataSourceType property value is not DataSourceType.DoubleLiterals. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));

        // Returns NaN if no literal has been set since construction.
        return doubleLiteral;
    }

    @Override
    public final void setDoubleLiteral(double value) {
        if (getDataSourceType() != 2)
            throw new InvalidOperationException(Strings.concat(
                    "DataSourceType property value is not DataSourceType.DoubleLiterals. ",
                    "And so this property is not actual. See BaseChartValue.DataSourceType property summary."));

        doubleLiteral = value;
    }

    @Override
    public Object getData() {
        // Returns null for a missing cell value or an unset literal; any type code other than 0 or
        // 2 throws NotImplementedException.
        switch (getDataSourceType()) {
            case 0:
                return getSource().getCellValue() == null ? null : getSource()
                        .getCellValue().getValue();
            case 2:
                return DoubleHelper.isNaN(doubleLiteral) ? null : (Object) Double
                        .valueOf(doubleLiteral);
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Empty cells and unset literals become the empty string rather than null; the argument must
     * be a ChartValue or the cast throws ClassCastException.
     */
    static String getValueAsString(IChartValue value) {
        ChartValue baseChartValue = (ChartValue) value;
        switch (baseChartValue.getDataSourceType()) {
            case 0:
                return baseChartValue.getSource().getCellValue() == null ? Strings
                        .EMPTY : Convert.objectToString(
                        baseChartValue.getSource().getCellValue().getValue(),
                        CultureInfo.getInvariantCulture());
            case 2:
                return DoubleHelper.isNaN(baseChartValue.doubleLiteral) ? Strings.EMPTY : Convert
                        .doubleToString(Double.valueOf(baseChartValue.doubleLiteral), CultureInfo.getInvariantCulture());
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Falls back to 0.0, so empty cells, unset literals and unparsable text all read as zero.
     */
    static double getValueAsDouble(IChartValue value) {
        return getDoubleOrDefault(value, 0.0D);
    }

    /**
     * For a worksheet value the order is: a null cell or value gives defaultValue, boxed numbers
     * convert directly, and everything else is parsed as text. For a literal, NaN gives
     * defaultValue.
     */
    static double getDoubleOrDefault(IChartValue value,
                                     double defaultValue) {
        ChartValue baseChartValue = (ChartValue) value;
        switch (baseChartValue.getDataSourceType()) {
            case 0:
                if ((baseChartValue.getSource().getCellValue() == null)
                        || (baseChartValue.getSource().getCellValue()
                        .getValue() == null))
                    return defaultValue;
                if (isNumericObject(baseChartValue.getSource()
                        .getCellValue().getValue())) {
                    return Convert.toDouble(baseChartValue.getSource()
                                    .getCellValue().getValue(),
                            CultureInfo.getInvariantCulture());
                }

                // Strings are used as they are; any other object, such as a Boolean, falls back to
                // toString, usually fails to parse and yields defaultValue.
                String valueString = (String) NumericHelper.as(
                        baseChartValue.getSource().getCellValue().getValue(), String.class);

                if (valueString == null)
                    valueString = baseChartValue.getSource().getCellValue()
                            .getValue().toString();

                if (Strings.areEqual(valueString, Strings.EMPTY))
                    return 0.0D;

                double outValue = 0.0D;
                // The one-element array serves as the out parameter of tryParse. For example, the
                // text "3.5" parses to 3.5 and is returned; unparsable text returns defaultValue.
                double[] tempVar = new double[]{0.0D};
                boolean tempVar2 = DoubleHelper.tryParse(valueString, 511,
                        CultureInfo.getInvariantCulture(), tempVar);
                outValue = tempVar[0];
                return tempVar2 ? outValue : defaultValue;
            case 2:
                return DoubleHelper.isNaN(baseChartValue.doubleLiteral) ? defaultValue
                        : baseChartValue.doubleLiteral;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Enables both the empty-text check and the "#N/A" check.
     */
    static boolean isEmptyOrNA(IBaseChartValue value) {
        return isEmptyOrNA(value, true, true);
    }

    /**
     * Returns false for anything that is not a ChartValue. For a worksheet value, a null cell or
     * value always counts as empty, and the two flags switch on the empty-text check and the exact
     * "#N/A" match; text "#N/A" with checkNAString false returns false. For a literal, only NaN
     * counts as empty. Other types throw NotSupportedException naming the type.
     */
    static boolean isEmptyOrNA(IBaseChartValue value, boolean checkEmptyString, boolean checkNAString) {
        ChartValue baseChartValue = (ChartValue) NumericHelper.as(value, ChartValue.class);
        if (baseChartValue == null) {
            return false;
        }
        switch (baseChartValue.getDataSourceType()) {
            case 0:
                if ((baseChartValue.getSource().getCellValue() == null)
                        || (baseChartValue.getSource().getCellValue().getValue() == null))
                    return true;
                if ((checkEmptyString)
                        && (Strings.isNullOrEmpty(baseChartValue.getSource()
                        .getCellValue().getValue().toString()))) {
                    return true;
                }

                return (checkNAString)
                        && (Strings.areEqual(baseChartValue.getSource()
                        .getCellValue().getValue().toString(), "#N/A"));
            case 2:
                return DoubleHelper.isNaN(baseChartValue.doubleLiteral);
            default:
                throw new NotSupportedException(Strings.format("Data source '{0}' is not supported",
                        new Object[]{Enums.getName(DataSourceType.class,
                                baseChartValue.getDataSourceType())}));
        }
    }

    @Override
    public final double toDouble() {
        // The NaN fallback lets callers tell a missing value from zero, except for empty text,
        // which still yields 0.0.
        return getDoubleOrDefault(this, Double.NaN);
    }

    ChartValue(CellArea parentEntry, ParseOptions parseOptions,
               boolean parsingShape) {
        super(parentEntry, parseOptions, parsingShape);
    }

    /**
     * Only these seven boxed types count as numeric; a numeric string does not and goes through
     * parsing instead.
     */
    private static boolean isNumericObject(Object value) {
        return (NumericHelper.isType(value, Byte.class))
                || (NumericHelper.isType(value, Integer.class))
                || (NumericHelper.isType(value, Long.class))
                || (NumericHelper.isType(value, Short.class))
                || (NumericHelper.isType(value, Decimal.class))
                || (NumericHelper.isType(value, Double.class))
                || (NumericHelper.isType(value, Float.class));
    }

    private CellNode getSource() {
        if (source == null) {
            source = new CellNode(this.parentEntry);
        }
        return source;
    }
}
