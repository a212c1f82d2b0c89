// Stand-in for the shaded helper library: System.Enum (Enum.Parse over Java enums).
package com.belvovio.redaction.internal.c.a.ms.System;

public final class EnumExtensions
{
    private EnumExtensions()
    {
    }

    /** Enum.Parse(type, value): the constant named by value, or the one with that ordinal. */
    public static Object parse(Type enumType, String value)
    {
        Object[] constants = enumType.type.getEnumConstants();
        String text = value.trim();
        for (Object constant : constants)
        {
            if (((Enum<?>) constant).name().equals(text))
                return constant;
        }
        try
        {
            // Numbers pick by ordinal and out-of-range ones throw; .NET accepts any integer as the
            // enum's value.
            return constants[Integer.parseInt(text)];
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
        {
            throw new ArgumentException("Requested value '" + value + "' was not found.");
        }
    }
}
