/*
 * Adds no members to StateBase, so it behaves exactly as its base class.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objectstate;

import com.belvovio.redaction.internal.shaded.vendor.pd.internal.core.StateBase;

public class DefaultObjectState extends StateBase {
}
