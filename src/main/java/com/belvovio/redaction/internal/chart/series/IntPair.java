/*
 * Key and value pair used to store a tab stop's offset and alignment.
 */
package com.belvovio.redaction.internal.chart.series;

public class IntPair
    {
        IntPair(int key, int value)
        {
            this.key = key ;
            this.value = value ;
        }

        int key ;
        int value ;
    }
