package com.belvovio.redaction.internal.chart.axis.document;

import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;

import java.util.LinkedList;

final class FootnoteLinker
{
	private LinkedList<Footnote> footnotes = new LinkedList<Footnote>();
	
	final void addCandidate(Footnote note)
	{
		if (!StringFormatter.isNotEmpty(note.getReferenceMark()) || note.isAuto())
		{
			return;
		}
		
		this.footnotes.addLast(note);
	}
	
	final void tryLink(Run run, ImportState state)
	{
		if (run.isIgnored() || state.getMode() != 1)
		{
			return;
		}
		
		Footnote footnote = this.claimFootnote(run);
		if (footnote == null || footnote.isAuto())
		{
			return;
		}
		
		footnote.setReferenceMark(buildReferenceMark(run));
	}
	
	private static String buildReferenceMark(Run run)
	{
		Node child = run.getNextSibling();
		StringBuilder builder = null;
		RunProperties lastProps = null;
		
		while (child != null && child.getNodeType() == 21)
		{
			Run sibling = (Run) child;
			RunProperties props = CharUtils.extractRunPr(sibling, 33);
			if (lastProps == null)
			{
				lastProps = CharUtils.extractRunPr(run, 33);
			}
			
			if (!RunProperties.areEqual(props, lastProps))
			{
				break;
			}
			
			if (builder == null)
			{
				builder = new StringBuilder(run.getText());
			}
			
			ObjectUtils.append(builder, sibling.getText());
			child = child.getNextSibling();
			sibling.remove();
		}
		
		run.remove();
		return builder != null ? builder.toString() : run.getText();
	}
	
	private Footnote claimFootnote(Run run)
	{
		Footnote footnote = null;
		while (this.footnotes.size() != 0)
		{
			Footnote current = this.footnotes.peek();
			if (current.getParentNode() != run.getParentNode())
			{
				return footnote;
			}
			else
			{
				if (footnote != null)
				{
					footnote.isAuto(false);
					footnote.insertRangeAfter(current.getFirstChild(), null, null);
					current.remove();
				}
				else { run.attachFootnote(current); current.isAuto(hasAutoNumberChar(current)); current.setRunPr((RunProperties) run.getRunPr().deepClone()); footnote = current; }
				
				this.footnotes.removeFirst();
			}
		}
		
		return footnote;
	}
	
	private static boolean hasAutoNumberChar(Footnote note)
	{
		if (note.getFootnoteType() == 1) return false;
		for (SpecialChar child : (Iterable<SpecialChar>) note.getChildNodes(26, true))
		{
			if (child.getChar() == '\u0002')
			{
				return true;
			}
		}
		
		return false;
	}
}
