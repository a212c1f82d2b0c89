/*
 * Turns an encrypted Type 1 charstring into an executable PostScript procedure for one glyph.
 * createGlyph sets up a list that starts with a mark and a decrypting reader. interpretCharString
 * then walks the bytes, appending decoded numbers and path command names to that list. Afterwards
 * createGlyph closes and fills the path, appends cleartomark and parses every entry into a
 * PsObject. Subroutine calls and composite glyphs swap the reader (and, for composites, the list)
 * through a stack of FilterState records, restore them afterwards and count nesting in depth;
 * OtherSubrs calls push values onto the font program's own operand stack, which createGlyph trims
 * back.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ParserException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.collections.GenericStack;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.DecodeParms;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.Glyph;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.PsArray;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.PsMark;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.PsName;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.PsObject;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.StreamSource;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.objects.Type1Glyph;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.operands.FilterContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.parsing.ObjectParser;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.runtime.ExecutionContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.streams.PsBaseStream;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.Diagnostics;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.IntFormatter;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.IntParser;
import com.belvovio.redaction.internal.core.graphics.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.Stream;

public class CharStringInterpreter
{
    // Type 1 charstrings may nest subroutine calls up to 10 deep
    private static final int MAX_SUBR_DEPTH = 10;

    private final ExecutionContext fontProgram;
    /**
     * Single list returned by every interpretCharString call; it is cleared and refilled at each
     * return, so a caller must copy its contents before the next call, as the composite case does.
     */
    private final GenericList<Object> resultOps = new GenericList<Object>();
    private final DecodeParms fontDict;
    private final PsArray subrs;
    private final PsArray otherSubrs;
    /**
     * Passed to every CryptStream created here; defaults to 4 when the Private dictionary has no
     * lenIV entry.
     */
    private final int lenIV;
    private Stream reader;
    /**
     * Working list that holds both pending numeric operands and emitted commands, so popping an
     * operand always takes whatever item is currently last.
     */
    private GenericList<Object> operandStack;
    /**
     * Nesting level, raised before each nested interpretCharString call and lowered after it
     * returns.
     */
    private int depth;
    private GenericStack<FilterState> savedStates;
    /**
     * Both metrics come from the operands of byte 13 or escape 7 and are handed to the Type1Glyph.
     */
    private int leftSideBearing;
    private int advanceWidth;

    public CharStringInterpreter(DecodeParms fontDict, ExecutionContext fontProgram)
    {
        this.fontDict = fontDict;
        this.fontProgram = fontProgram;
        
        DecodeParms privateDict = fontDict.getAs(DecodeParms.class, "Private");
        Object subrsObj = privateDict.tryGet("Subrs");
        
        // A missing Subrs or OtherSubrs entry becomes an empty array, so neither field is ever
        // null.
        subrs = subrsObj != null
            ? TypeHelper.castAs(subrsObj, PsArray.class)
            : new PsArray(0);
            
        Object otherSubrsObj = privateDict.tryGet("OtherSubrs");
        otherSubrs = otherSubrsObj != null
            ? TypeHelper.castAs(otherSubrsObj, PsArray.class)
            : new PsArray(0);
            
        int lenIVValue = 4;
        Object lenIVObj = privateDict.tryGet("lenIV");
        if (lenIVObj != null)
            lenIVValue = IntParser.toInt(lenIVObj);
        lenIV = lenIVValue;
    }
	
    public final Glyph createGlyph(StreamSource source, String name)
    {
        // Records the font program's operand stack depth so values pushed there by escape 16
        // during interpretation can be removed afterwards.
        FilterContext context = fontProgram.getOperandStack();
        int initialSize = context.size();
        savedStates = new GenericStack<FilterState>();
        
        GenericList initialOps = new GenericList<>();
        // The mark at the bottom is what the trailing cleartomark removes when the procedure runs,
        // taking any leftover operands with it.
        initialOps.addItem(new PsMark("Type1 DecodeGlyph"));
        operandStack = initialOps;
        // The same seed and lenIV are used for every charstring and subroutine reader in this
        // class.
        reader = new CryptStream(source, 4330, lenIV);
        
        GenericList glyphOps = interpretCharString();
        
        // For example, an initial size of 5 and a size of 7 after interpretation leads to two
        // pops.
        if (initialSize < context.size())
        {
            int extra = context.size() - initialSize;
            for (int idx = 0; idx < extra; idx++)
                context.pop();
        }
        
        GenericList cmds = glyphOps;
        int count = cmds.size();
        
        // Ensures the path is closed and filled. A list ending in "rrlineto" gets "rclosepath" and
        // then "reofill"; one ending in "rclosepath reofill" gets nothing. One ending in "reofill"
        // without a close before it gets "rclosepath" appended after the reofill. Lists shorter
        // than two entries get neither.
        if (count >= 2)
        {
            if ("reofill".equals(cmds.get(count - 1).toString()))
            {
                if (!"rclosepath".equals(cmds.get(count - 2).toString()))
                    cmds.addItem("rclosepath");
            }
            else
            {
                if (!"rclosepath".equals(cmds.get(count - 2).toString()))
                    cmds.addItem("rclosepath");
                cmds.addItem("reofill");
            }
        }
        
        cmds.addItem("cleartomark");
        
        // Plain Strings such as "moveto" and raw integer operands are parsed into PsObjects so the
        // array holds only PostScript objects; entries that are already PsObjects (the mark and
        // PsName commands) are kept as they are.
        for (int idx = 0; idx < cmds.size(); idx++)
        {
            Object op = cmds.get(idx);
            cmds.set(idx, TypeHelper.isInstance(op, PsObject.class)
                ? op
                : ObjectParser.parse(op.toString()));
        }
        
        PsArray ops = new PsArray(cmds);
        ops.setExecutable(true);
        
        return new Type1Glyph(ops, leftSideBearing, advanceWidth, name);
    }

    /**
     * Reads bytes until the current reader reports end of data, appending to operandStack, then
     * returns resultOps holding a copy of the final list. Bytes with no case, such as 11, are
     * ignored, so a glyph or subroutine ends only when its stream is exhausted.
     */
    public GenericList<Object> interpretCharString()
    {
        boolean done = false;
        
        do
        {
            int readByte = reader.readByte();
            
            if (readByte < 0)
            {
                done = true;
                continue;
            }
            
            if (readByte > 31)
            {
                // Encoded number operand
                int value;
                if (readByte >= 32 && readByte <= 246)
                {
                    // Single-byte numbers cover -107 to 107; for example, byte 139 gives 0.
                    value = readByte - 139;
                }
                else if (readByte >= 247 && readByte <= 250)
                {
                    int byte1 = reader.readByte();
                    // For example, 248 followed by 10 gives 1*256+10+108 = 374; this form covers
                    // 108 to 1131.
                    value = (readByte - 247) * 256 + byte1 + 108;
                }
                else if (readByte >= 251 && readByte <= 254)
                {
                    int byte1 = reader.readByte();
                    // Mirror of the form above: 252 followed by 10 gives -374, covering -108 to
                    // -1131.
                    value = -((readByte - 251) * 256) - byte1 - 108;
                }
                else
                {
                    int byte1 = reader.readByte();
                    int byte2 = reader.readByte();
                    int byte3 = reader.readByte();
                    int byte4 = reader.readByte();
                    // The four following bytes form a big-endian 32-bit int; the shift wraps, so a
                    // first byte of 128 or more yields a negative value.
                    value = (byte1 << 24) + (byte2 << 16) + (byte3 << 8) + byte4;
                }
                pushOperand(value);
            }
            else
            {
                switch (readByte)
                {
                    case 9:
                        addCommand("rclosepath");
                        break;
						
                    case 21:
                        addCommand("rrmoveto");
                        break;
						
                    case 4:
                        addCommand("vmoveto");
                        break;
						
                    case 22:
                        addCommand("hmoveto");
                        break;
				  
                    case 7:
                        addCommand("vlineto");
                        break;

                    // Two operands are discarded and no command is emitted.
                    case 1:
                    case 3:
                        popOperands(2);
                        break;
						
                    case 12:
                        // Escape byte: the next byte selects a two-byte command
                        int nextByte = reader.readByte();
                        switch (nextByte)
                        {
                            // popOperands(0) removes nothing, so escape 0 is a no-op.
                            case 0:
                                popOperands(0);
                                break;

                            case 7:
                                // With operands a b c d pushed in that order, d is dropped, c
                                // becomes advanceWidth, b is dropped and a becomes
                                // leftSideBearing.
                                popInt();
                                advanceWidth = popInt();
                                popInt();
                                leftSideBearing = popInt();
                                emitMoveToOrigin();
                                break;

                            case 6:
                                // Composite glyph: base glyph followed by an accent moved by its offset
                                int arg0 = popInt();
                                int arg1 = popInt();
                                int arg2 = popInt();
                                int arg3 = popInt();
                                popInt();
                                
                                PsArray encoding = fontDict.getAs(PsArray.class, "Encoding");
                                DecodeParms charStrings = fontDict.getAs(DecodeParms.class, "CharStrings");
                                
                                // Codes index the font's Encoding array; a .notdef base ends the
                                // composite here with nothing added and the accent skipped as
                                // well.
                                String glyphName = TypeHelper.castAs(encoding.get(arg1), PsName.class).getName();
									
                                if (Constants.areEqual(glyphName, ".notdef"))
                                    break;
									
                                StreamSource glyphSource = TypeHelper.castAs(charStrings.get(glyphName), StreamSource.class);
                                checkDepth();
                                savedStates.push(new FilterState(operandStack, reader, depth));
                                // The base glyph runs into a fresh list so its commands can be
                                // appended after the current list once it returns.
                                operandStack = new GenericList();
                                reader = new CryptStream(glyphSource, 4330, lenIV);
                                depth++;
                                
                                GenericList sbwOps = interpretCharString();
                                // sbwOps is resultOps, which the accent call below clears, so its
                                // items are copied into the saved buffer before that call.
                                FilterState saved = savedStates.pop().copy();
                                
                                for (int idx = 0; idx < sbwOps.size(); idx++)
                                    saved.getBuffer().addItem(sbwOps.get(idx));
                                    
                                operandStack = saved.getBuffer();
                                reader = saved.getStream();
                                depth--;
                                
                                // Emits "w x moveto" between the base and accent commands, using
                                // the composite's offset operands.
                                operandStack.addItem(arg3);
                                operandStack.addItem(arg2);
                                operandStack.addItem("moveto");
                                
                                String accentName = TypeHelper.castAs(encoding.get(arg0), PsName.class).getName();
									
                                if (Constants.areEqual(accentName, ".notdef"))
                                    break;
									
                                StreamSource accentSource = (StreamSource)charStrings.get(accentName);
                                checkDepth();
                                savedStates.push(new FilterState(operandStack, reader, depth));
                                operandStack = new GenericList();
                                reader = new CryptStream(accentSource, 4330, lenIV);
                                depth++;
                                
                                GenericList accentOps = interpretCharString();
                                savedStates.pop().copyTo(saved);
                                
                                // Skips the accent's first three items; when the accent starts
                                // with byte 13 or escape 7 these are the origin moveto triple from
                                // emitMoveToOrigin, so the offset moveto above positions the
                                // accent instead.
                                for (int idx = 3; idx < accentOps.size(); idx++)
                                    saved.getBuffer().addItem(accentOps.get(idx));
                                    
                                operandStack = saved.getBuffer();
                                reader = saved.getStream();
                                depth--;
                                break;

                            case 2:
                            case 1:
                                popOperands(6);
                                break;

                            case 16:
                                // The top operand is the OtherSubrs index and the one below it is
                                // the argument count.
                                int subrNum = popInt();
                                int argCount = popInt();
                                Object subrObj = otherSubrs.get(subrNum);
                                
                                try
                                {
                                    // Arguments are moved top first, so their order is reversed on
                                    // the font program stack. A RuntimeException while popping,
                                    // such as one caused by fewer operands than the count, stops
                                    // the transfer and is ignored.
                                    for (int idx = 0; idx < argCount; idx++)
                                    {
                                        int arg = popInt();
                                        fontProgram.getOperandStack().push(arg);
                                    }
                                }
                                catch (RuntimeException ex)
                                {
                                }
                                
                                if (subrObj != null)
                                {
                                    // A copy of the procedure, marked non-executable, is pushed on
                                    // the font program's execution stack and is not run here; a
                                    // null entry pushes nothing.
                                    PsArray subrArray = TypeHelper.castAs(subrObj, PsArray.class);
                                    PsArray subrCopy = new PsArray(subrArray);
                                    subrCopy.setExecutable(false);
                                    fontProgram.getExecutionStack().push(subrCopy);
                                }
                                break;

                            case 17:
                                // Moves one integer from the font program's operand stack back
                                // into the charstring list, the counterpart of the transfer in
                                // escape 16.
                                int popped = fontProgram.getOperandStack().popInt();
                                operandStack.addItem(popped);
                                break;

                            case 12:
                                int divisor = popInt();
                                int dividend = popInt();
									  
                                // 0/0 yields 0, and any other division by zero throws. Java
                                // integer division truncates toward zero: 7/2 gives 3 and -7/2
                                // gives -3.
                                if (divisor == 0)
                                {
                                    if (dividend == 0)
                                        pushOperand(0);
                                    else
                                        throw new ParserException("Division on zero.");
                                }
                                else
                                {
                                    pushOperand(dividend / divisor);
                                }
                                break;

                            case 33:
                                // Both operands are dropped without effect.
                                popInt();
                                popInt();
                                break;
									
                            default:
                                Diagnostics.log(Constants.concat(new String[]{"Command 12 ",
                                    IntFormatter.format(nextByte), " not implemented"}));
                                break;
                        }
                        break;
							
                    case 6:
                        addCommand("hlineto");
                        break;
						
                    case 10:
                        // Unlike the composite case, operandStack is not swapped here, so the
                        // subroutine's numbers and commands land directly in the caller's list.
                        // Only the reader is restored, and the returned resultOps copy is unused.
                        int subrIndex = popInt();
                        StreamSource subr = (StreamSource)subrs.get(subrIndex);
                        checkDepth();
                        savedStates.push(new FilterState(operandStack, reader, depth));
                        reader = new CryptStream(new PsBaseStream(subr), 4330, lenIV);
                        depth++;
                        interpretCharString();
                        reader = savedStates.pop().getStream();
                        depth--;
                        break;
							
                    case 5:
                        addCommand("rrlineto");
                        break;
							
                    case 8:
                        addCommand("rrcurveto");
                        break;
							
                    case 31:
                        addCommand("hvcurveto");
                        break;
							
                    case 30:
                        addCommand("vhcurveto");
                        break;
							
                    case 14:
                        // createGlyph checks for this name when deciding which closing commands to
                        // append.
                        addCommand("reofill");
                        break;
							
                    case 13:
                        // The top operand is the advance width and the one below it is the left
                        // side bearing; an origin moveto follows.
                        advanceWidth = popInt();
                        leftSideBearing = popInt();
                        emitMoveToOrigin();
                        break;
                }
            }
        }
        while (!done);
        
        GenericList ops = operandStack;
        resultOps.clear();
        if (ops != null)
            resultOps.addRange(ops);
        return resultOps;
    }

    /**
     * Runs before depth is incremented, so depth 10 still passes and nesting can reach 11 levels
     * before this throws.
     */
    private void checkDepth()
    {
        if (depth > MAX_SUBR_DEPTH)
            throw new ParserException("Charstring nesting too deep.");
    }

    private void addCommand(String name)
    {
        operandStack.addItem(new PsName(name, true));
    }

    private void pushOperand(int value)
    {
        operandStack.addItem(value);
    }

    /**
     * Removes count trailing items without reading them.
     */
    private void popOperands(int count)
    {
        for (int idx = 0; idx < count; idx++)
            operandStack.removeAt(operandStack.size() - 1);
    }

    /**
     * Takes the last item of operandStack and converts it with IntParser.toInt.
     */
    private int popInt()
    {
        GenericList ops = operandStack;
        Object top = ops.get(ops.size() - 1);
        ops.removeAt(ops.size() - 1);
        return IntParser.toInt(top);
    }

    /**
     * Emits "leftSideBearing 0 moveto", for example "50 0 moveto". Here "moveto" is a plain String
     * that the parse loop in createGlyph turns into a PsObject.
     */
    private void emitMoveToOrigin()
    {
        operandStack.addItem(leftSideBearing);
        operandStack.addItem(0);
        operandStack.addItem("moveto");
    }
}
