/*
 * Handles a MERGEBARCODE field, whose first argument is both the barcode value and the merge field
 * name. It always acts as a merge field and always requires a merge value. Switch classification
 * is delegated to BarcodeFieldUtil.
 */
package com.belvovio.redaction.internal.document;

public class FieldMergeBarcode extends Field
        implements SwitchTypeResolver, MergeFieldSurrogate {

    public String getBarcodeValue() {
        return getFieldCodeArguments().getArgument(0);
    }


    @Override
    @Deprecated
    public int getSwitchType(String key) {
        return BarcodeFieldUtil.getSwitchType(key);
    }

    @Override
    @Deprecated
    public String getMergeFieldName() {
        return getBarcodeValue();
    }

    @Override
    @Deprecated
    public boolean canWorkAsMergeField() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isMergeValueRequired() {
        return true;
    }
}
