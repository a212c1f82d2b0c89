/*
 * One-method callback that is handed a single untyped object named constants.
 */
package com.belvovio.redaction.internal.font.eot.table;

interface Callback
{
    void invoke(Object constants);
}
