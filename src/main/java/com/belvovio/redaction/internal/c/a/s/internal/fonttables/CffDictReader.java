/*
 * Decodes a CFF DICT byte sequence into a map from operator code to the numeric operands that came
 * before it. getDictionary calls readOperator until the buffer is used up. readOperator adds each
 * operand to a shared pending list and, on reaching an operator byte, files that list under the
 * operator and starts a new one. Every byte goes through readByte, which moves the single position
 * cursor that all methods share.
 */
package com.belvovio.redaction.internal.c.a.s.internal.fonttables;

import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.lib.common.Collections.Generic.List;
import com.belvovio.redaction.internal.core.lib.common.exceptions.InvalidDataException;
import com.belvovio.redaction.internal.core.lib.common.internal.conversion.Convert;
import com.belvovio.redaction.internal.core.lib.common.internal.text.TextBuilder;

public class CffDictReader
{
    private final byte[] data;
    private int position;
    /**
     * Keyed by the operator byte, or by 1200 plus the second byte for two-byte operators; each
     * value is the operand list gathered since the previous operator.
     */
    private final Dictionary<Integer, List<Double>> operandsByOperator;
    /**
     * Replaced rather than cleared after each operator, so the lists stored in the map are never
     * changed afterwards.
     */
    private List<Double> operands = new List<Double>();

    public CffDictReader(byte[] data)
    {
        this.data = data;
        this.operandsByOperator = new Dictionary<Integer, List<Double>>();
    }

    /**
     * A second call finds position already at data.length and returns the same map. Operands after
     * the last operator are never stored. A truncated multi-byte operand makes readByte throw
     * ArrayIndexOutOfBoundsException.
     */
    public final Dictionary<Integer, List<Double>> getDictionary()
    {
        while (this.position < data.length)
        {
            readOperator();
        }

        return this.operandsByOperator;
    }

    private void readOperator()
    {
        byte[] b = new byte[5];
        b[0] = readByte();

        // Operator.
        if ((b[0] & 0xFF) >= 0 && (b[0] & 0xFF) <= 21)
        {
            if ((b[0] & 0xFF) == 12)
            {
            	this.operandsByOperator.add(1200 + ((0xFF) & readByte()), this.operands);
            }
            else
            {
            	this.operandsByOperator.add((b[0] & 0xFF), this.operands);
            }

            // clean for new operator
            operands = new List<Double>();
        }
        // Real number.
        else if ((b[0] & 0xFF) == 30)
        {
        	this.operands.addItem(readRealNumber());
        }
        // Reading dict operand.
        else if ((b[0] & 0xFF) >= 32 && (b[0] & 0xFF) <= 246)
        {
        	this.operands.addItem(Double.valueOf((b[0] & 0xFF) - 139));
        }
        else
        {
            b[1] = readByte();
            // Positive two-byte integer: (b0 - 247) * 256 + b1 + 108, so 247 0 gives 108 and 250
            // 255 gives 1131.
            if ((b[0] & 0xFF) >= 247 && (b[0] & 0xFF) <= 250)
            {
            	this.operands.addItem(Double.valueOf(((b[0] & 0xFF) - 247) * 256 + (b[1] & 0xFF) + 108));
            }
            else if ((b[0] & 0xFF) >= 251 && (b[0] & 0xFF) <= 254)
            {
            	this.operands.addItem(Double.valueOf(-1 * ((b[0] & 0xFF) - 251) * 256 - (b[1] & 0xFF) - 108));
            }
            else
            {
                b[2] = readByte();
                // Lead byte 28 carries a signed 16-bit big-endian value, so 28 FF FE gives -2.
                if ((b[0] & 0xFF) == 28)
                {
                	this.operands.addItem(Double.valueOf((short)(((b[1] & 0xFF) << 8) | (b[2] & 0xFF))));
                }
                else
                {
                    b[3] = readByte();
                    b[4] = readByte();

                    // Lead byte 29 carries a signed 32-bit big-endian value; any other lead byte
                    // reaching here, such as 22 to 27, 31 or 255, throws after five bytes have
                    // been consumed.
                    if ((b[0] & 0xFF) == 29)
                    {
                    	this.operands.addItem(Double.valueOf(((b[1] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 8) | (b[4] & 0xFF)));
                    }
                    else
                    {
                        throw new InvalidDataException("DICT operand does not fall in either of acceptable values.");
                    }
                }
            }
        }
    }

    private double readRealNumber()
    {
        boolean isLastByte = false;
        TextBuilder sb = new TextBuilder();
        while (!isLastByte)
        {
            int b = readByte() & 0xFF;

            int[] halfBytes = new int[2];
            halfBytes[0] = (b & 0xF0) >> 4;
            halfBytes[1] = b & 0x0F;

            for (int i = 0; i < 2; i++)
            {
                if (halfBytes[i] >= 0 && halfBytes[i] <= 9)
                {
                    sb.append(Convert.toString(halfBytes[i]));
                }
                else
                {
                    switch (halfBytes[i])
                    {
                        case 0xA:
                            sb.append(".");
                            break;
                        case 0xB:
                            sb.append("E");
                            break;
                        case 0xC:
                            sb.append("E-");
                            break;
                        case 0xD:
                            throw new InvalidDataException("Reserved nibble value.");
                        case 0xE:
                            sb.append("-");
                            break;
                        case 0xF:
                            // Ends only the outer loop, so the other nibble of the same byte is
                            // still handled.
                            isLastByte = true;
                            break;
                    }
                }

            }
        }

        return Convert.toDouble(sb.toString());
    }

    private byte readByte()
    {
        return this.data[this.position++];
    }
}
