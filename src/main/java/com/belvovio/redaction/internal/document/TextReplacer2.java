package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.document.internal.CharCategory;
import com.belvovio.redaction.internal.chart.axis.internal.ITextShapeBase;
import com.belvovio.redaction.internal.chart.axis.internal.ListUtil;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;
import com.belvovio.redaction.internal.chart.axis.internal.Regex;
import com.belvovio.redaction.internal.chart.axis.internal.RegexMatch;
import com.belvovio.redaction.internal.document.internal.RegexMatchCollection;
import com.belvovio.redaction.internal.chart.axis.internal.StringFormatter;
import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;
import com.belvovio.redaction.internal.chart.axis.internal.ChangeTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class TextReplacer2 extends DocumentVisitor
{
	private DocumentBase document ;
	private Node startNode ;
	private NodeRange range ;
	private Regex pattern ;
	private String replacement ;
	private FindReplaceOptions options ;
	private TextMapper textMapper ;
	private RunProperties runProps = new RunProperties() ;
	private ParagraphFormat2 paragraphProps = new ParagraphFormat2() ;

	private static char [] anchorChars = { '^' , '$' };

	TextReplacer2 ( Node startNode , Regex pattern , String replacement , FindReplaceOptions options )
	{
		this.options = options ;
		this.startNode = startNode ;
		this.document = startNode.getDocument () ;

		String patternText ;

		if ( ! StringUtils.hasText ( patternText = decodeEscapes ( pattern.toString () ) ) )
		{
			throw new IllegalArgumentException ( "The search string cannot be null or empty." ) ;
		}

		this.pattern = new Regex ( patternText , pattern.getOptions () ) ;
		this.replacement = decodeEscapes ( replacement ) ;
	}

	TextReplacer2 ( NodeRange range , Regex pattern , String replacement , FindReplaceOptions options )
	{
		this.options = options ;
		this.range = range ;
		this.document = range.getDocument () ;

		String patternText ;

		if ( ! StringUtils.hasText ( patternText = decodeEscapes ( pattern.toString () ) ) )
		{
			throw new IllegalArgumentException ( "The search string cannot be null or empty." ) ;
		}

		this.pattern = new Regex ( patternText , pattern.getOptions () ) ;
		this.replacement = decodeEscapes ( replacement ) ;
	}

	final int replaceAll () throws Exception
	{
		UndoScope scope = new UndoScope ( document , 1 ) ;

		try
		{
			ITextShapeBase shapeMethods = ShapeFactory.createShapeBase ( document ) ;

			try
			{
				return replaceNode ( startNode ) ;
			}
			finally
			{
				shapeMethods.dispose () ;
			}
		}
		finally
		{
			scope.dispose () ;
		}
	}

	private int replaceNode ( Node nextNode ) throws Exception
	{
		if ( nextNode != null && ! options.getIgnoreStructuredDocumentTags () )
		{
			if ( nextNode.getNodeType () == 28 )
			{
				CharUtils.replaceInTag ( ( StructuredDocumentTag ) nextNode , pattern , this.replacement ) ;
			}
		}
		textMapper = range == null ? new TextMapper ( nextNode , options ) : new TextMapper ( range , nextNode , options ) ;

		int count = 0 ;
		if ( textMapper.getText ().getLength () != 0 )
		{
			// Anchored regular expressions are matched separately within each text segment.
			if ( isRegex () && StringFormatter.indexOfAny ( pattern.toString () , anchorChars ) != - 1 )
			{
				int p = 0 ;
				for ( int i = 0 ; i < textMapper.getSpecialIndexes ().getCount () ; i++ )
				{
					int spx = textMapper.getSpecialIndexes ().get ( i ) ;
					count += replaceMatches ( textMapper.getText ().substring ( p , spx - p + 1 ) , p ) ;
					p = spx + 1 ;
				}
			}
			else
				count += replaceMatches ( textMapper.getText ().asString () , 0 ) ;
		}

		if ( textMapper.getPendingNodes ().size () != 0 )
		{
			ArrayList < Node > headerFooters ;
			groupHeaderFooters ( headerFooters = textMapper.getPendingNodes () ) ;

			for ( Node node : headerFooters )
			{
				count += replaceNode ( node ) ;
			}
		}

		return count ;
	}

	private int replaceMatches ( String str , int startPos ) throws Exception
	{
		RegexMatchCollection matches = pattern.match ( str ) ;
		int succ = 0 ;
		int step = isForward () ? 1 : - 1 ;
		int match = isForward () ? 0 : matches.getCount () - 1 ;

		for ( int count = matches.getCount () ; count > 0 ; count -= 1 )
		{
			int action = 0 ;
			String repl = this.replacement ;
			int start = matches.get ( match ).getIndex () + startPos ;

			if ( isWholeWordsOnly () && ! isWholeWordMatch ( matches.get ( match ) , startPos ) )
			{
				action = 1 ;
			}

			if ( getReplacingCallback () != null && action == 0 )
			{
				Node startNode = textMapper.getNodeAt ( start ) ;
				int pos = start - textMapper.getNodeOffset ( start ) ;
				int endIndex = start + matches.get ( match ).getLength () ;
				Node endNode = textMapper.getNodeAt ( endIndex ) ;
				ReplacingArgs replArgs = new ReplacingArgs ( matches.get ( match ) , pos , startNode , endNode , this.replacement ) ;
				action = getReplacingCallback ().replacing ( replArgs ) ;
				repl = decodeEscapes ( replArgs.getReplacement () ) ;
			}

			if ( action == 2 )
			{
				break ;
			}

			if ( action != 1 )
			{
				if ( useSubstitutions () )
				{
					repl = matches.get ( match ).expandReplacement ( repl ) ;
				}

				if ( replaceRange ( repl , start , matches.get ( match ).getLength () ) )
				{
					succ += 1 ;
				}
			}

			match += step ;
		}

		return succ ;
	}

	private boolean isWholeWordMatch ( RegexMatch match , int startPos )
	{
		int matchStart = match.getIndex () + startPos ;
		if ( matchStart > 0 )
		{
			if ( ! isWordBoundary ( textMapper.getText ().charAt ( matchStart - 1 ) ) )
			{
				return false ;
			}
		}

		int matchEnd = matchStart + match.getLength () ;
		if ( matchEnd < textMapper.getText ().getLength () )
		{
			if ( ! isWordBoundary ( textMapper.getText ().charAt ( matchEnd ) ) )
			{
				return false ;
			}
		}

		return true ;
	}

	private static boolean isWordBoundary ( char c )
	{
		return c == ' ' || c == '\t' || c == '\ue00d' || c == '\ue00f' || c == '\ue010' || c == '\u000e' || "`~!@#$%^&*()-=+[{]}\\|;:'\",.<>/?\u000b".contains ( Character.toString ( c ) ) ;
	}

	// Orders header/footer nodes of each section and keeps the other nodes after them.
	private static void groupHeaderFooters ( ArrayList < Node > nodes )
	{
		ArrayList < Node > originalNodes = new ArrayList < Node > () ;
		ListUtil.addAll ( originalNodes , nodes ) ;
		nodes.clear () ;

		ArrayList < Node > hfSubList = new ArrayList < Node > () ;
		Section prevSect = null ;
		int startIndex = - 1 ;

		for ( int i = 0 ; i < originalNodes.size () ; i++ )
		{
			Node node = originalNodes.get ( i ) ;
			if ( node.getNodeType () == 4 )
			{
				HeaderFooter hf = ( HeaderFooter ) node ;
				if ( prevSect != null && hf.getParentSection () != prevSect )
				{
					Collections.sort ( hfSubList , new HeaderFooterComparator ( prevSect.getPageSetup ().getDifferentFirstPageHeaderFooter () ) ) ;
					ListUtil.addAll ( nodes , hfSubList ) ;
					copyNonHeaderNodes ( originalNodes , startIndex + 1 , i - 1 , nodes , 4 ) ;
					hfSubList.clear () ;
					startIndex = i ;
				}
				else if ( startIndex < 0 )
				{
					startIndex = i ;
				}

				ListUtil.add ( hfSubList , hf ) ;
				prevSect = hf.getParentSection () ;
			}

			if ( prevSect == null )
			{
				ListUtil.add ( nodes , node ) ;
			}
		}

		if ( hfSubList.size () > 0 )
		{
			Collections.sort ( hfSubList , new HeaderFooterComparator ( prevSect.getPageSetup ().getDifferentFirstPageHeaderFooter () ) ) ;
			ListUtil.addAll ( nodes , hfSubList ) ;
			copyNonHeaderNodes ( originalNodes , startIndex + 1 , originalNodes.size () - 1 , nodes , 4 ) ;
		}
	}

	private static void copyNonHeaderNodes ( ArrayList < Node > nodes , int startIndex , int endIndex , ArrayList < Node > destNodes , int excludeType )
	{
		for ( int i = startIndex ; i <= endIndex ; i++ )
		{
			if ( nodes.get ( i ).getNodeType () != 4 )
			{
				ListUtil.add ( destNodes , nodes.get ( i ) ) ;
			}
		}
	}

	static final class HeaderFooterComparator implements Comparator
	{
		private boolean isFirstPage ;

		HeaderFooterComparator ( boolean isFirstPage )
		{
			this.isFirstPage = isFirstPage ;
		}

		private int compareFooters ( Node one , Node another )
		{
			HeaderFooter hfa = ObjectUtils.asType ( one , HeaderFooter.class ) ;
			HeaderFooter hfb = ObjectUtils.asType ( another , HeaderFooter.class ) ;
			if ( hfa != null && hfb != null )
			{
				return rank ( hfa ) - rank ( hfb ) ;
			}
			else
				throw new IllegalStateException ( "Wrong object type." ) ;
		}

		private int rank ( HeaderFooter hf )
		{
			switch ( hf.getHeaderFooterType () )
			{
				case 0 :
					return 2 ;
				case 1 :
					return isFirstPage ? 4 : 0 ;
				case 2 :
					return 3 ;
				case 3 :
					return isFirstPage ? 5 : 1 ;
				case 4 :
					return 0 ;
				case 5 :
					return 1 ;
			}

			throw new IllegalStateException ( "Unknown type of the header or footer." ) ;
		}

		@Override
		public final int compare ( Object a , Object b )
		{
			return compareFooters ( ( Node ) a , ( Node ) b ) ;
		}
	}

	private boolean replaceRange ( String replacement , int start , int length ) throws Exception
	{
		Node insertingNode = textMapper.getNodeAt ( start ) ;
		if ( insertingNode.getNodeType () == 18 )
		{
			return false ;
		}

		if ( insertingNode.getParentNode () instanceof SmartTag )
		{
			unwrapSmartTags ( insertingNode ) ;
		}

		if ( insertingNode.getNodeType () == 21 )
		{
			splitRunAt ( start , ( Run ) insertingNode ) ;
		}

		collectFormatting ( start ) ;

		String rangeText = textMapper.getText ().substring ( start , length ) ;
		int end = start + rangeText.length () ;
		Node lastDeletedRun = null ;
		if ( end > 0 )
		{
			lastDeletedRun = textMapper.getNodeAt ( end - 1 ) ;
		}

		if ( lastDeletedRun != null && lastDeletedRun.getParentNode () != null )
		{
			if ( lastDeletedRun.getNodeType () == 21 )
			{
				splitRunAt ( end , ( Run ) lastDeletedRun ) ;
			}
			if ( lastDeletedRun.getParentNode () instanceof SmartTag )
			{
				unwrapSmartTags ( lastDeletedRun ) ;
			}
		}
		else if ( lastDeletedRun == null || lastDeletedRun.getParentNode () == null )
		{
			Node nb = textMapper.getNodeAt ( end ) ;
			if ( nb != null && nb.getParentNode () != null )
			{
				if ( nb.getNodeKind () == 6 )
				{
					nb.replaceWith ( new Run ( document , replacement , ( ( Inline ) nb ).getRunPr () ) ) ;
					return true ;
				}
			}

			return false ;
		}

		insertTextWithBreaks ( end , replacement ) ;

		writeText ( start , rangeText ) ;

		return true ;
	}

	private void splitRunAt ( int startPos , Run run )
	{
		int docRangeStart = textMapper.getNodeOffset ( startPos ) ;
		int splitPos = startPos - docRangeStart ;
		if ( splitPos > 0 && splitPos < run.getText ().length () )
		{
			UndoScope scope = new UndoScope ( document ) ;
			Run newRun ;
			try
			{
				newRun = run.splitAt ( splitPos ) ;
			}
			finally
			{
				scope.dispose () ;
			}
			textMapper.insertRunAt ( docRangeStart , docRangeStart , newRun ) ;
			textMapper.updateRun ( docRangeStart + splitPos , run ) ;
		}
	}

	private void collectFormatting ( int start )
	{
		runProps.clear () ;
		paragraphProps.clear () ;

		Node firstNode = textMapper.getNodeAt ( start ) ;
		InlineAccessor inlineAccessor ;

		if ( ( inlineAccessor = ObjectUtils.asType ( firstNode , InlineAccessor.class ) ) != null )
		{
			inlineAccessor.getRunPr_IInline ().copyTo ( this.runProps ) ;

			if ( inlineAccessor.getParentParagraph_IInline () != null )
			{
				inlineAccessor.getParentParagraph_IInline ().getParagraphProperties ().copyTo ( this.paragraphProps ) ;
			}
		}
		else
		{
			if ( CharUtils.isParagraphRelated ( firstNode ) )
			{
				Paragraph para = ( Paragraph ) firstNode.getAncestor ( 8 ) ;
				if ( para != null )
				{
					para.getMarkRunProperties ().copyTo ( this.runProps ) ;
					para.getParagraphProperties ().copyTo ( this.paragraphProps ) ;
				}
			}
			else
			{
				if ( firstNode.getNodeType () == 8 )
				{
					( ( Paragraph ) firstNode ).getMarkRunProperties ().copyTo ( this.runProps ) ;
					( ( Paragraph ) firstNode ).getParagraphProperties ().copyTo ( this.paragraphProps ) ;
				}
			}
		}

		if ( options == null )
		{
			return ;
		}

		if ( options.getRunAttributes () != null )
		{
			options.getRunAttributes ().copyTo ( this.runProps ) ;
			if ( options.getRunAttributes ().contains ( 160 ) && ! options.getRunAttributes ().contains ( 500 ) )
			{
				runProps.remove ( 500 ) ;
			}
		}

		if ( options.getParagraphAttributes () != null )
		{
			options.getParagraphAttributes ().copyTo ( this.paragraphProps ) ;
		}

	}

	private void insertTextWithBreaks ( int start , String str )
	{
		Node curNode = textMapper.getNodeAt ( start - 1 ) ;
		StringBuilder buf = new StringBuilder ( str.length () ) ;

		for ( int i = 0 ; i < str.length () ; i++ )
		{
			char c ;

			if ( isBreakChar ( c = str.charAt ( i ) ) )
			{
				if ( buf.length () > 0 )
				{
					curNode = insertRun ( curNode , buf.toString () , start ) ;
					buf.setLength ( 0 ) ;
				}

				curNode = applyBreak ( curNode , c ) ;
			}
			else
			{
				buf.append ( c ) ;
			}
		}

		if ( buf.length () > 0 )
		{
			insertRun ( curNode , buf.toString () , start ) ;
		}
	}

	private Run insertRun ( Node curNode , String text , int pos )
	{
		RunProperties runProperties = ( RunProperties ) this.runProps.deepClone () ;

		if ( containsCasedLetter ( text ) )
		{
			runProperties.set ( 265 , BooleanValue.TRUE ) ;
		}

		if ( curNode.getNodeType () == 21 && curNode == this.startNode )
		{
			Run updatedRun ;
			Run replacingRun ;
			UndoScope scope = new UndoScope ( document ) ;

			try
			{
				updatedRun = ( Run ) curNode.replaceWith ( curNode.deepClone ( false ) ) ;
				replacingRun = ( Run ) curNode ;
				replacingRun.setText ( text ) ;
				replacingRun.setRunPr ( runProperties ) ;
			}
			finally
			{
				scope.dispose () ;
			}

			if ( document.isRevisionEnabled () )
			{
				CharUtils.trackRunChange ( replacingRun , document.getRevisions ().getCurrentAuthor () ) ;
			}

			int docRangeStart = pos - updatedRun.getText ().length () ;
			textMapper.insertRunAt ( docRangeStart , docRangeStart , updatedRun ) ;
			return replacingRun ;
		}
		else
		{
			Run newRun = new Run ( this.document , text , runProperties ) ;
			if ( curNode.getNodeKind () == 6 )
			{
				curNode.insertSibling ( newRun ) ;
			}
			else if ( curNode.getNodeType () == 8 )
			{
				Paragraph paragraph = ( Paragraph ) curNode ;
				Paragraph anotherParagraph = ( Paragraph ) paragraph.findParagraphAncestor ( document , 8 ) ;
				if ( anotherParagraph == null )
				{
					anotherParagraph = ( Paragraph ) paragraph.insertSibling ( new Paragraph ( document , ( ParagraphFormat2 ) this.paragraphProps.deepClone () , ( RunProperties ) this.runProps.deepClone () ) ) ;
				}

				anotherParagraph.insertBefore ( newRun , anotherParagraph.getFirstChild () ) ;
			}

			return newRun ;
		}
	}

	private static boolean containsCasedLetter ( String str )
	{
		boolean digit = false ;
		for ( int i = 0 ; i < str.length () ; i++ )
		{
			char c ;
			digit |= ( ( CharCategory.categoryOf ( c = str.charAt ( i ) ) == 1 || CharCategory.categoryOf ( c ) == 2 ) ? true : false ) ;
			if ( CharCategory.categoryOf ( c ) != 1 && CharCategory.categoryOf ( c ) != 2 && ! ListUtil.isSpecialChar ( c ) )
			{
				return false ;
			}
		}

		return digit ;
	}

	private Node applyBreak ( Node curNode , char c )
	{
		switch ( c )
		{
			case '\ue00d' :
				return splitParagraph ( curNode ) ;
			case '\ue00f' :
				return splitSection ( curNode ) ;
		}

		return curNode ;
	}

	private Node splitParagraph ( Node curNode )
	{
		if ( ! canSplitParagraph ( curNode ) )
		{
			return curNode ;
		}

		Paragraph newpara = new Paragraph ( this.document , ( ParagraphFormat2 ) this.paragraphProps.deepClone () , ( RunProperties ) this.runProps.deepClone () ) ;
		switch ( curNode.getNodeKind () )
		{
			case 3 :
				Paragraph para = ( Paragraph ) curNode ;
				para.insertSibling ( newpara ) ;
				break ;
			case 6 :
				Paragraph splitPara = ( ( Run ) curNode ).getParentParagraph () ;
				splitPara.replaceWith ( newpara ) ;
				UndoScope scope = new UndoScope ( document ) ;
				try
				{
					newpara.insertRangeBefore ( splitPara.getFirstChild () , curNode.getNextSibling () , null ) ;
				}
				finally
				{
					scope.dispose () ;
				}
				break ;
			default :
				return curNode ;
		}

		return newpara ;
	}

	private static void unwrapSmartTags ( Node node )
	{
		CompositeNode curPara ;
		CompositeNode parToUnwrap ;

		for ( ; ( ( CompositeNode ) node.getParentNode () ).getNodeType () != 8 ; parToUnwrap.remove () )
		{
			parToUnwrap = ( CompositeNode ) node.getParentNode () ;
			curPara = parToUnwrap.getParentNode () ;
			curPara.insertRangeBefore ( parToUnwrap.getFirstChild () , null , parToUnwrap.getNextSibling () ) ;
		}
	}

	private Node splitSection ( Node curNode )
	{
		if ( ! canSplitSection ( curNode ) )
		{
			return curNode ;
		}

		Section newSect = new Section ( this.document ) ;
		newSect.appendChild ( new Body ( this.document ) ) ;
		Node nb = splitParagraph ( curNode ) ;
		if ( nb == curNode )
		{
			return curNode ;
		}

		Section sect = ( Section ) curNode.getAncestor ( 2 ) ;
		newSect.setSectionProperties ( ( SectionProperties ) sect.getSectionProperties ().deepClone () ) ;

		while ( sect.getHeadersFooters ().getCount () > 0 )
		{
			newSect.appendChild ( sect.getHeadersFooters ().get ( 0 ) ) ;
		}

		if ( nb.isFirstChildOfParent () )
		{
			sect.insertSibling ( newSect ) ;
			newSect.getBody ().appendChild ( nb ) ;
			return nb ;
		}
		else
		{
			sect.replaceWith ( newSect ) ;
			newSect.getBody ().insertRangeBefore ( sect.getBody ().getFirstChild () , nb.getNextSibling () , null ) ;
			if ( ( ( Paragraph ) nb ).getCount () == 0 )
			{
				return nb ;
			}
			else
			{
				return ( ( Paragraph ) nb ).getLastChild () ;
			}
		}
	}

	private static boolean canSplitParagraph ( Node nextNode )
	{
		for ( Node node = nextNode.getParentNode () ; node != null ; node = node.getParentNode () )
		{
			switch ( node.getNodeType () )
			{
				case 28 :
					if ( ( ( StructuredDocumentTag ) node ).getLevel () == 1 )
					{
						return false ;
					}
					break ;
			}
		}

		return true ;
	}

	private static boolean canSplitSection ( Node nextNode )
	{
		for ( Node node = nextNode.getParentNode () ; node != null ; node = node.getParentNode () )
		{
			switch ( node.getNodeType () )
			{
				case 4 :
				case 7 :
				case 17 :
				case 18 :
				case 19 :
				case 28 :
					return false ;
			}
		}

		return true ;
	}

	private void writeText ( int rangeStart , String originalRangeText ) throws Exception
	{
		StringBuilder buffer = new StringBuilder ( originalRangeText.length () ) ;
		int segmentStart = rangeStart ;

		for ( int i = 0 ; i < originalRangeText.length () ; i++ )
		{
			char c ;

			if ( isBreakChar ( c = originalRangeText.charAt ( i ) ) )
			{
				if ( buffer.length () > 0 )
				{
					deleteText ( segmentStart , buffer.length () ) ;
				}

				applyBreakAt ( segmentStart + buffer.length () , c ) ;
				segmentStart += buffer.length () + 1 ;
				buffer.setLength ( 0 ) ;
			}
			else
			{
				buffer.append ( c ) ;
			}
		}

		if ( buffer.length () > 0 )
		{
			deleteText ( segmentStart , buffer.length () ) ;
		}
	}

	private void deleteText ( int start , int length ) throws Exception
	{
		ChangeTracker < StructuredDocumentTag > changedSDTs = new ChangeTracker < StructuredDocumentTag > () ;
		int remaining = length ;
		while ( remaining > 0 )
		{
			Run run = ( Run ) textMapper.getNodeAt ( start ) ;

			if ( options.getIgnoreStructuredDocumentTags () )
			{
				StructuredDocumentTag parentSdt = ( StructuredDocumentTag ) run.getAncestor ( 28 ) ;
				if ( parentSdt != null && parentSdt.getXmlMapping ().isMapped () )
				{
					changedSDTs.add ( parentSdt ) ;
				}
			}

			if ( run.getTextLength () <= remaining )
			{
				remaining -= run.getTextLength () ;
				start += run.getTextLength () ;

				run.setText ( "" ) ;
				SmartTag parentTag = ObjectUtils.asType ( run.getParentNode () , SmartTag.class ) ;
				run.remove () ;
				if ( parentTag != null && parentTag.getCount () == 0 )
				{
					parentTag.remove () ;
				}

				continue ;
			}

			if ( run.getParentNode () instanceof SmartTag )
			{
				unwrapSmartTags ( run ) ;
			}

			UndoScope scope = new UndoScope ( document ) ;
			Run newRun ;

			try
			{
				newRun = run.splitAt ( remaining ) ;
			}
			finally
			{
				scope.dispose () ;
			}

			textMapper.insertRunAt ( start , start , newRun ) ;
			textMapper.updateRun ( start + remaining , run ) ;
			newRun.remove () ;
			remaining = 0 ;
		}

		for ( StructuredDocumentTag sdt : changedSDTs )
		{
			String sdtText ;
			if ( ( sdtText = sdt.getText () ).length () == 0 )
			{
				sdt.remove () ;
			}
			else
			{
				sdt.getXmlMapping ().setValue ( sdtText ) ;
			}
		}
	}

	private void applyBreakAt ( int pos , char c )
	{
		Node nextNode = textMapper.getNodeAt ( pos ) ;
		switch ( c )
		{
			case '\ue00d' :
				mergeParagraph ( nextNode ) ;
				break ;
			case '\ue00f' :
				mergeSection ( nextNode ) ;
				break ;
		}
	}

	private void mergeParagraph ( Node nextNode )
	{
		Paragraph para = ( Paragraph ) nextNode ;
		if ( document.isRevisionEnabled () )
		{
			CharUtils.trackParagraphRemoval ( para , document.getRevisions ().getCurrentAuthor () ) ;
			return ;
		}

		Paragraph nextPara = options.getSmartParagraphBreakReplacement () ? ( Paragraph ) para.findParagraphAncestor ( para.getDocument () , 8 ) : ObjectUtils.asType ( nextNode.getNextParagraph () , Paragraph.class ) ;
		if ( nextPara == null )
		{
			return ;
		}

		Node stopNode = nextNode.getNextParagraph () ;
		if ( para.getNextSibling () != stopNode )
		{
			nextPara.insertRangeBefore ( para.getNextSibling () , stopNode.getPreviousSibling () , nextPara.getFirstChild () ) ;
		}

		nextPara.insertRangeBefore ( para.getFirstChild () , null , nextPara.getFirstChild () ) ;
		para.remove () ;
	}

	private void mergeSection ( Node nextNode )
	{
		Paragraph para = ( Paragraph ) nextNode ;
		Section sect = ( Section ) para.getAncestor ( 2 ) ;
		Section nextSect = ( Section ) sect.getNextSibling () ;

		nextSect.getBody ().insertRangeBefore ( sect.getBody ().getFirstChild () , null , nextSect.getBody ().getFirstChild () ) ;
		sect.remove () ;

		mergeParagraph ( para ) ;
	}

	private static boolean isBreakChar ( char c )
	{
		switch ( c )
		{
			case '\ue00d' :
			case '\ue00f' :
			case '\ue010' :
			case '\ue019' :
				return true ;
		}

		return false ;
	}

	// Turns the escapes &p, &b, &l, &m and && into their characters.
	private static String decodeEscapes ( String text )
	{
		boolean escape = false ;
		StringBuilder buffer = new StringBuilder () ;
		for ( int i = 0 ; i < text.length () ; i++ )
		{
			char c ;
			switch ( c = text.charAt ( i ) )
			{
				case '&' :
					if ( escape )
					{
						buffer.append ( '&' ) ;
					}
					escape = ! escape ;
					break ;
				case 'p' :
				case 'b' :
				case 'l' :
				case 'm' :
					buffer.append ( escape ? decodeEscapeChar ( c ) : c ) ;
					escape = false ;
					break ;
				default :
					if ( escape )
					{
						buffer.append ( '&' ) ;
					}
					buffer.append ( c ) ;
					escape = false ;
					break ;
			}
		}

		if ( escape )
		{
			buffer.append ( '&' ) ;
		}

		return buffer.toString () ;
	}

	private static char decodeEscapeChar ( char c )
	{
		switch ( c )
		{
			case '&' :
				return '&' ;
			case 'p' :
				return '\ue00d' ;
			case 'b' :
				return '\ue00f' ;
			case 'l' :
				return '\u000b' ;
			case 'm' :
				return '\f' ;
		}

		return c ;
	}

	private IReplacingCallback getReplacingCallback ()
	{
		if ( this.options != null )
		{
			return this.options.getReplacingCallback () ;
		}

		return null ;
	}

	private boolean isForward ()
	{
		if ( this.options == null || this.options.getDirection () == 0 )
		{
			return true ;
		}
		else
			return false ;
	}

	private boolean isWholeWordsOnly ()
	{
		if ( this.options != null && this.options.getFindWholeWordsOnly () )
		{
			return true ;
		}
		else
			return false ;
	}

	private boolean useSubstitutions ()
	{
		if ( this.options != null && this.options.getUseSubstitutions () )
		{
			return true ;
		}

		return false ;
	}

	private boolean isRegex ()
	{
		if ( this.pattern != null && ( this.pattern.getOptions () & 8 ) != 0 )
		{
			return true ;
		}

		return false ;
	}
}
