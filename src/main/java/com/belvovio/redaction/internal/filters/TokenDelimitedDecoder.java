/*
 * Splits the lexer stream into chunks using a terminator string and a count that attachParms sets,
 * so attachParms must run before decode. Each decode call produces at most one chunk, and once the
 * finished flag is set, every later call resets the output and returns false.
 */
package com.belvovio.redaction.internal.filters;

import com.belvovio.redaction.internal.core.engine.imaging.internal.buffers.FilterOutput;
import com.belvovio.redaction.internal.c.a.i.internal.postscript.PostScriptLexer;
import com.belvovio.redaction.internal.core.engine.imaging.internal.operands.FilterContext;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.util.Constants;

public class TokenDelimitedDecoder extends Filter
{
    private String terminator;
    private int count;
    private boolean finished;

    @Override
    public boolean decode(FilterOutput output)
    {
        output.reset();
        if (finished)
            return false;
            
        if (count == 0)
        {
            // With no terminator and no count, the whole remaining stream becomes one chunk in a
            // single call.
            if (Constants.isNullOrEmpty(terminator))
            {
                FilterOutput out = output;
                TokenDelimitedDecoder self = this;
                out.reset();
                out.setCapacity(64);
                
                int nextByte;
                PostScriptLexer stream = self.getStream();
                while ((nextByte = stream.readByte()) >= 0)
                    out.append((byte)nextByte);
                self.finished = true;
                return true;
            }
            
            FilterOutput out = output;
            TokenDelimitedDecoder self = this;
            int current = -1;
            // With a terminator but no count, input up to the terminator is consumed and dropped,
            // and the call reports no data.
            while ((current = self.readUnlessTerminator()) >= 0)
                ;
            out.reset();
            self.finished = true;
            return false;
        }
        
        FilterOutput out = output;
        TokenDelimitedDecoder self = this;
        if (Constants.isNullOrEmpty(self.terminator))
        {
            self.finished = true;
            // Exactly count bytes are wanted, so with count 4 and only 3 bytes left the call
            // returns false.
            int limit = self.count;
            out.setLength(limit);
            
            int index = 0;
            int nextByte;
            while (index < limit && (nextByte = self.getStream().readByte()) >= 0)
            {
                out.set(index++, (byte)nextByte);
            }
            return index == limit;
        }
        
        int current = -1;
        while ((current = self.readUnlessTerminator()) >= 0)
            output.append((byte)current);

        // Skip past the terminator itself
        PostScriptLexer stream = self.getStream();
        stream.setPosition(stream.getPosition() + self.terminator.length());
        // With count 2, two calls each return one terminator-delimited chunk, and the second call
        // also sets finished.
        self.count--;
        if (self.count == 0)
            self.finished = true;
        return true;
    }

    @Override
    public void attachParms(FilterContext context)
    {
        if (context == null)
            throw new com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException("operandStack");
        // The terminator is popped first, so it must sit above the count on the operand stack.
        this.terminator = context.popString();
        this.count = context.popInt();
    }

    private int readUnlessTerminator()
    {
        int length = terminator.length();
        StringBuilder builder = new StringBuilder(length);
        PostScriptLexer stream = getStream();
        // On a terminator match this returns -1 without consuming anything; otherwise it consumes
        // one byte and returns it, which is negative at end of stream.
        if (!stream.peekString(length, builder) || !Constants.areEqual(builder.toString(), terminator))
            return stream.readByte();
        else
            return -1;
    }
}
