/*
 * Fills a target shape's adjust guides from a source shape's drawing options, choosing what to do
 * by the target's shape type. buildAdjustValues replaces the target's adjustIndices dictionary
 * with a new one. As each case registers a guide name, it collects a GuideValue in a list, and at
 * the end the list is stored as adjustValues. Depending on the type, a case scales the stored
 * value of option 327, converts it to an angle, writes fixed defaults, or adds nothing.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.codesets.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.codesets.Collections.Generic.List;
import com.belvovio.redaction.internal.codesets.internal.escher.EscherSimpleProperty;
import com.belvovio.redaction.internal.codesets.internal.escher.ShapeContainer;
import com.belvovio.redaction.internal.codesets.internal.runtime.Operators;
import com.belvovio.redaction.internal.codesets.ms.System.IntHelper;
import com.belvovio.redaction.internal.codesets.ms.System.MathHelper;
import com.belvovio.redaction.internal.codesets.ms.System.StringHelper;

class PresetGuideBuilder {
    PresetGuideBuilder() {
    }

    /**
     * Needs both the source and the target shape set on the context; any earlier adjustIndices on
     * the target are discarded.
     */
    static void buildAdjustValues(ShapeContext2 context) {
        ShapeContainer container = context.getSourceShape().getContainer();
        ShapeProperties properties = context.getTargetShape().shape.getProperties();
        properties.adjustIndices = new Dictionary<>();
        Dictionary adjustIndices = properties.adjustIndices;
        List values = new List<>();
        EscherSimpleProperty adjustProperty = Operators.as(container.getOptions().getProperties().getProperty(327), EscherSimpleProperty.class);
        // adjustIndices was created just above and is still empty, so name is "adj" here; the
        // two-guide cases format their own names instead, giving "adj1" and "adj2".
        String name = adjustIndices.size() == 0 ? "adj" : StringHelper.format("adj{0}", new Object[]{Integer.valueOf(adjustIndices.size() + 1)});

        switch (properties.getShapeType()) {
            case 1:
            case 17:
            case 20:
            case 26:
            case 28:
                if (adjustProperty != null) {
                    adjustIndices.add(name, adjustIndices.size() + 1);
                    // Treats the value as unsigned, scales it by 50000/10800 and keeps the product
                    // to 32 bits; for example 5400 gives 270000000 / 10800 = 25000, so the guide
                    // reads "val 25000". Inputs above 85899 wrap in the product.
                    int value = (int) (((adjustProperty.getValue() & 0xffffffffL) * 50000L & 0xffffffffL) / 10800L);
                    values.addItem(new GuideValue(name, StringHelper.concat("val ", IntHelper.toString(value))));
                }
                break;
            // The default of 10800000 is replaced only when the adjust property exists.
            case 9:
                adjustIndices.add(name, adjustIndices.size() + 1);
                values.addItem(new GuideValue(name, "val 10800000"));
                if (adjustProperty != null) {
                    // 16.16 fixed-point degrees converted to 60000ths of a degree
                    ((GuideValue) values.get(0)).setValue(Operators.castToInt64(MathHelper.round((int) adjustProperty.getValue() / 65536.0F * 60000.0F), 14));
                    // Wrap negative angles by a full turn (360 * 60000)
                    if (((GuideValue) values.get(0)).getValue() < 0L) {
                        ((GuideValue) values.get(0)).setValue(((GuideValue) values.get(0)).getValue() + 21600000L);
                    }

                    // With bounds, atan2 skews the angle for the shape's aspect ratio; for example
                    // 45 degrees in a 200 by 100 box becomes atan2(70.7, 141.4), about 26.565
                    // degrees, which is stored as 1593903.
                    ShapeBounds bounds = Operators.as(context.getSourceShape().getBounds(), ShapeBounds.class);
                    if (bounds != null) {
                        double angle = ((GuideValue) values.get(0)).getAngle() / 180.0F * Math.PI;
                        ((GuideValue) values.get(0)).setValue(Operators.castToInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(angle) * bounds.getHeight(), MathHelper.cos(angle) * bounds.getWidth()) / Math.PI * 180.0D * 60000.0D), 14));
                    }

                    // atan2 can return angles below zero, so negative results are wrapped by a
                    // full turn again.
                    if (((GuideValue) values.get(0)).getValue() < 0L) {
                        ((GuideValue) values.get(0)).setValue(((GuideValue) values.get(0)).getValue() + 21600000L);
                    }
                }
                break;
            case 21:
                // Both guides are added only when there is no adjust property; otherwise this type
                // gets no guides.
                if (adjustProperty == null) {
                    String firstName = StringHelper.format("adj{0}", new Object[]{Integer.valueOf(adjustIndices.size() + 1)});
                    adjustIndices.add(firstName, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(firstName, "val 13005"));
                    String secondName = StringHelper.format("adj{0}", new Object[]{Integer.valueOf(adjustIndices.size() + 1)});
                    adjustIndices.add(secondName, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(secondName, "val 0"));
                }
                break;
            case 23:
                if (adjustProperty == null) {
                    String firstName = StringHelper.format("adj{0}", new Object[]{Integer.valueOf(adjustIndices.size() + 1)});
                    adjustIndices.add(firstName, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(firstName, "val 6500"));
                    String secondName = StringHelper.format("adj{0}", new Object[]{Integer.valueOf(adjustIndices.size() + 1)});
                    adjustIndices.add(secondName, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(secondName, "val 0"));
                }
                break;
            case 37:
                if (adjustProperty == null) {
                    adjustIndices.add(name, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(name, "val 55556"));
                } else {
                    // When the property exists, only the unsigned value 6924 yields a guide
                    // (32056); any other value leaves this type with no adjust guides.
                    if ((adjustProperty.getValue() & 0xffffffffL) != 6924L) {
                        break;
                    }

                    adjustIndices.add(name, adjustIndices.size() + 1);
                    values.addItem(new GuideValue(name, "val 32056"));
                }
                break;
            case 39:
                adjustIndices.add(name, adjustIndices.size() + 1);
                values.addItem(new GuideValue(name, "val 44444"));
                break;

            default:
                break;
        }

        // Unlisted types, and cases that add nothing, leave an empty array rather than null.
        properties.adjustValues = (GuideValue[]) values.toArray(new GuideValue[0]);
    }
}
