/*
 * Math node that holds a plain string and writes it as MathML token elements. writeContent scans
 * the text one character at a time, making each character found in CharMap.operators its own
 * operator token and gathering runs of other characters into single tokens. writeToken then emits
 * mo for an operator, mn when the token matches a signed decimal number with optional exponent,
 * and mi otherwise, inside one mrow when there are several tokens. Copying and equality cover the
 * text together with the base node's state.
 */
package com.belvovio.redaction.internal.chart.series;

import com.belvovio.redaction.internal.chart.core.series.runtime.base.CastUtil;
import com.belvovio.redaction.internal.chart.core.series.runtime.base.PathUtils;
import com.belvovio.redaction.internal.chart.core.series.runtime.base.collections.CollectionUtil;
import com.belvovio.redaction.internal.chart.core.series.runtime.base.text.regex.RegexPattern;

import java.util.ArrayList;

public class MathText extends MathBaseNode {
    MathText(LoadContext loadContext, MathBaseNode parent)
    {
        super(loadContext, parent, 1) ;
    }
    
    public String getText()     {     return text;     }
    public void setText(String value)  {   text = value;   }
    String text ;
    PropertiesHolder textProperties ;
    ArrayList charFlags ;
    String unusedName ;

    PropertiesHolder getTextProperties()
    {
        if (textProperties == null)
        {
            textProperties = new PropertiesHolder(getLoadContext().getDocument(), this) ;

        }
        return textProperties ;
    }

    @Override
    void writeContent (MathmlWriter writer) throws Exception
    {
        // Null or empty text writes nothing, not even an empty element.
        if (getText() == null || "".equals(getText()))
        {
            return;
        }
        
        String tmpStr = "" ;
        ArrayList tokens = new ArrayList() ;
        ArrayList operatorFlags = new ArrayList() ;
        
        for (int i = 0; i < getText().length(); i++)
        {
            String typer = (String) CharMap.operators.get((char)getText().charAt(i));
            // A character counts as an operator only when its map entry is non-null and non-empty;
            // any pending run is flushed as a non-operator token before the operator is added.
            if (typer != null && !"".equals(typer) && !"".equals((tmpStr))) {                
                CollectionUtil.add(tokens, tmpStr);
                CollectionUtil.add( operatorFlags, false);
                tmpStr = "" ;                
                CollectionUtil.add(tokens, Character.toString((char)getText().charAt(i)));
                CollectionUtil.add( operatorFlags, true);
                String string = "" ;
            }
            else if (typer != null && !"".equals(typer) && "".equals((tmpStr)))
            {
                CollectionUtil.add(tokens, Character.toString((char)getText().charAt(i)));
                CollectionUtil.add( operatorFlags, true);
                String string = "" ;
            }
            else{
                 // If + is an operator entry, a+12 yields tokens a, +, 12 with flags false, true,
                 // false.
                 tmpStr +=getText().charAt(i);
            }
        }
        // Flushes a trailing run that no operator closed.
        if (!"".equals(tmpStr))
        {
            CollectionUtil.add(tokens, tmpStr);
            CollectionUtil.add( operatorFlags, false);
        }
        // A single token is written bare; two or more are wrapped in mrow so they stay grouped.
        if (tokens.size() > 1)
        {
            writer.writeStartElement("mrow");
        }
        
        for (int i = 0; i < tokens.size(); i++)
        {
            writeToken(writer, (String) tokens.get(i), (boolean) operatorFlags.get(i));
        }
        if (tokens.size() > 1)
        {
            writer.writeEndElement();
        }   
    }

    void writeToken(MathmlWriter mathmlWriter, String token, boolean isOperator) throws Exception
    {
        // Accepts an optional sign, digits, an optional fraction and an optional exponent, so
        // 3.5e-2 is a number but .5 and 1. are not.
        String pattern = "^[+-]?\\d+(\\.\\d+)?([eE][+-]?\\d+)?$";
        if (isOperator)
        {
            mathmlWriter.writeStartElement("mo");
        }
        else if ( new RegexPattern(pattern).isMatch(token))
        {
            mathmlWriter.writeStartElement("mn") ;
        }
        else
        {
            mathmlWriter.writeStartElement("mi") ;
        }
        mathmlWriter.writeString( token) ;
        mathmlWriter.writeEndElement() ;
    }

    @Override
    void copyFrom(MathBaseNode node, CopyContext context)
    {
        // Text properties are copied into this node's own holder; charFlags is shallow-cloned only
        // when the source has a list, otherwise this node keeps its own.
        MathText from = (MathText) node ;
        text = from.text ;
        getTextProperties().copyProperties(from.getTextProperties(), context) ;
        if (from.charFlags != null)
        {
            charFlags = (ArrayList)from.charFlags.clone();            
        }
        super.copyFrom(node, context);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Returns false when the cast gives null; otherwise both the base node state and the text
        // must match.
        MathText anotherText = CastUtil.as(obj, MathText.class) ;
        if (anotherText == null)
        {
            return false ;
        }
        if (!(super.equals( (MathBaseNode)obj )) || !PathUtils.areEqual( text, anotherText.text ))
        {
            return false ;
        }
        return true ;
    }   
}
