/*
 * Splits each visited run wherever the font chosen per character changes, so every resulting run
 * carries one font name picked from its characters' Unicode ranges. visitRun finds the boundaries,
 * and splitRun moves the text before each boundary into a new sibling placed in front. The
 * original run keeps the last piece.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

final class ScriptFontAssigner
  extends DocumentVisitor
{
  @Override
  public final int visitRun(Run run)
  {
    String text;
    if (!StringUtils.hasChars(text = run.getText()))
    {
      return 0;
    }
    String currentFont = "";
    currentFont = getFontForChar(text.charAt(0));
    // postponedLength counts characters already split off, turning positions in the original text
    // into positions in the shortened run. Example: "ab" then U+AC00 splits at i=2, moving "ab"
    // out and setting postponedLength to 2.
    int postponedLength = 0;
    for (int i = 1; i < text.length(); i++)
    {
      String newFont = getFontForChar(text.charAt(i));
      if (!StringFormatter.areEqual(currentFont, newFont))
      {
        splitRun(run, i - postponedLength, currentFont);
        currentFont = newFont;
        postponedLength = i;
      }
    }
    run.getFont().setName(currentFont);
    return 0;
  }
  
  static String getFontForChar(char ch)
  {
    // Code points below U+1100, and any outside the listed inclusive ranges, get the default name.
    if (ch < 'ᄀ')
    {
      return "Courier New";
    }
    if (((ch >= '\u4e00') && (ch <= '\u9fff')) || ((ch >= '\u2e80') && (ch <= '\u2fef')) || ((ch >= '\u3100') && (ch <= '\u312f')) || ((ch >= '\u3190') && (ch <= '\u31ef')) || ((ch >= '\ufe30') && (ch <= '\ufe4f')))
    {
      return "Microsoft JhengHei";
    }
    if (((ch >= '\u3000') && (ch <= '\u30ff')) || ((ch >= '\u31f0') && (ch <= '\u31ff')) || ((ch >= '\u3220') && (ch <= '\u325f')) || ((ch >= '\u3280') && (ch <= '\u32ff')) || ((ch >= '\u3300') && (ch <= '\u33ff')) || ((ch >= '\ufa10') && (ch <= '\ufaff')))
    {
      return "MS Gothic";
    }
    if (((ch >= '\u1100') && (ch <= '\u11ff')) || ((ch >= '\u3130') && (ch <= '\u318f')) || ((ch >= '\ua960') && (ch <= '\ua97f')) || ((ch >= '\uac00') && (ch <= '\ud7ff')))
    {
      return "Malgun Gothic";
    }
    if (((ch >= '㈀') && (ch <= '㈟')) || ((ch >= '㉠') && (ch <= '㉿')) || ((ch >= '㐀') && (ch <= '䶿')) || ((ch >= '豈') && (ch <= '﨏')))
    {
      return "Malgun Gothic";
    }
    if ((ch >= '⿰') && (ch <= '⿿'))
    {
      return "Microsoft YaHei";
    }
    if ((ch >= 'ꀀ') && (ch <= '꓏'))
    {
      return "Microsoft Yi Baiti";
    }
    return "Courier New";
  }
  
  private static void splitRun(Run run, int index, String font)
  {
    RunProperties runPr;
    // The new run gets a copy of the properties, so only its font name differs from the remaining
    // text.
    Run nextNode = new Run(run.getDocument(), run.getText().substring(0, index + 0), (RunProperties)(runPr = run.getRunPr()).cloneProperties());
    nextNode.getFont().setName(font);
    run.insertSiblingBefore(nextNode);
    run.setText(run.getText().substring(index));
  }
}
