/*
 * Chooses a format applier for one field: null when its type has no type flags, otherwise the
 * field is made accessible and gets an enum applier or a general field applier.
 */
package com.belvovio.redaction.internal.document;

final class FieldFormatProvider implements FormatApplierProvider {
    private Field field;

    FieldFormatProvider(Field fld) {
        this.field = fld;
    }

    @Override
    public final FormatApplier getFormatApplier() {
        if (FieldTypes.getTypeFlags(field.getType()) != 0) {
            field.setAccessible(true);
            if (FieldTypes.isEnumType(field.getType())) {
                return new EnumFormatApplier(field.getTarget());
            } else {
                return new FieldFormatApplier(field.getTarget(), field.getValueType(), field.getAccessor());
            }
        }
        return null;
    }
}
