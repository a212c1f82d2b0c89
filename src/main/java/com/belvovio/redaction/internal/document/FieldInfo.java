/*
 * Resolves an INFO field by reading its first code argument as a keyword, mapping it through
 * FieldTypes to a type code, and handing off to the static ResultFactory of the matching field
 * class. The delegated resolver gets the rest of the arguments through OffsetArguments, so it sees
 * them at the indices it would use as a standalone field. An empty or unmapped keyword yields an
 * ErrorResult rather than an exception. Switch classification tries the FILESIZE, FILENAME and
 * TEMPLATE parsers in turn.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

/**
 * Represents INFO field.
 */
public class FieldInfo extends Field implements SwitchTypeResolver {

    @Override
    final FieldResult calculateResult() throws Exception {
        final ResultFactory resolver = getInfoResolver();
        if (resolver == null)
            return new ErrorResult(this, "Error! Unknown info keyword.");

        // Shifting by one means that for INFO KEYWORDS "x", the resolver's argument 0 is "x", not
        // "KEYWORDS".
        FieldArguments args = new OffsetArguments(getFieldCodeArguments());
        return new FieldValueResult(this, resolver.resolve(getStart().getOwnerDocument(), args));
    }

    private com.belvovio.redaction.internal.document.ResultFactory getInfoResolver() {
        // Returns null both when the keyword is missing and when it has no mapped resolver, and
        // the caller turns either case into the same error result.
        final String infoType = getInfoType();
        if (StringFormatter.isNullOrEmpty(infoType))
            return null;

        // Only these type codes have resolvers, and every other code falls to the default null.
        switch (FieldTypes.getTypeFromName(infoType)) {
            case 15:
                return FieldTitle.resolver;
            case 16:
                return FieldSubject.resolver;
            case 17:
                return FieldAuthor.resolver;
            case 18:
                return FieldKeywords.resolver;
            case 19:
                return FieldComments.factory;
            case 20:
                return FieldLastSavedBy.resolver;
            case 21:
                return FieldCreateDate.factory;
            case 22:
                return FieldSaveDate.factory;
            case 23:
                return FieldPrintDate.factory;
            case 24:
                return FieldRevNum.factory;
            case 25:
                return FieldEditTime.resultFactory;
            case 26:
                return FieldNumPages.resolver;
            case 27:
                return FieldNumWords.resolver;
            case 28:
                return FieldNumChars.resolver;
            case 29:
                return FieldFileName.resultFactory;
            case 30:
                return FieldTemplate.resolver;
            case 69:
                return FieldFileSize.resultFactory;
            default:
                return null;
        }
    }

    public String getInfoType() {
        return getFieldCodeArguments().getArgument(0);
    }

    @Override
    @Deprecated
    public int getSwitchType(String key) {
        int res;

        // The first parser returning non-zero wins, so a key known to more than one is classified
        // by the earlier one. Otherwise FieldTemplate's result is returned as is, including 0.
        if ((res = FieldFileSize.parseSwitchType(key)) != 0)
            return res;

        if ((res = FieldFileName.parseSwitchType(key)) != 0)
            return res;

        return FieldTemplate.parseSwitchType(key);
    }

    /**
     * Exposes the field arguments shifted by one, skipping the info type argument.
     */
    static final class OffsetArguments implements FieldArguments {
        /**
         * The wrapper keeps a reference to the set, so it reflects the field's current arguments
         * rather than a copy.
         */
        private FieldSwitchSet args;

        OffsetArguments(FieldSwitchSet args) {
            this.args = args;
        }

        @Override
        public final String getArgument(int index) {
            // Only positional arguments are shifted. Switches are looked up by key, so hasSwitch
            // passes straight through.
            return this.args.getArgument(index + 1);
        }

        @Override
        public final boolean hasSwitch(String key) {
            return this.args.hasSwitch(key);
        }
    }

}
