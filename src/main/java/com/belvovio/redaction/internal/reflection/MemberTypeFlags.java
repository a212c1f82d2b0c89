/*
 * Registers the member-kind constants with EnumBase as distinct powers of two, so kinds can be
 * combined as bit flags.
 */
package com.belvovio.redaction.internal.reflection;

import com.belvovio.redaction.internal.common.api.shared.ms.System.EnumBase;

public final class MemberTypeFlags extends EnumBase
{
    private MemberTypeFlags()
    {
    }

    static
    {
        EnumBase.register(new EnumBase.Descriptor(MemberTypeFlags.class, Integer.class)
        {
            {
                addConstant("Constructor", 1L);
                addConstant("Event", 2L);
                addConstant("Field", 4L);
                addConstant("Method", 8L);
                addConstant("Property", 16L);
                addConstant("TypeInfo", 32L);
                addConstant("Custom", 64L);
                addConstant("NestedType", 128L);
                // 191 is 1+2+4+8+16+32+128, so All covers every constant except Custom (64).
                addConstant("All", 191L);
            }
        });
    }
}
