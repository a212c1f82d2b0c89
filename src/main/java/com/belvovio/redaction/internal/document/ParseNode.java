package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.StringUtils;

/**
 * Represents a node in the markdown document parse tree.
 */
abstract class ParseNode
{
	/**
	 * Leading whitespace of the node's source line.
	 */
	private String leadingWhitespace = "";
	
	/**
	 * Marker character(s) of the node.
	 */
	private String marker = "";
	
	/**
	 * Text value of the node.
	 */
	private String content = "";
	
	/**
	 * Suffix marker characters of the node.
	 */
	private String suffix = "";
	
	/**
	 * Trailing whitespace of the node's source line.
	 */
	private String trailingWhitespace = "";

	/**
	 * Determines whether the node is active or not.
	 */
	private boolean active = true;

	/**
	 * Reference to the parent {@link NodeContainer}.
	 */
	private NodeContainer parent;

	/**
	 * The action to be executed on the node.
	 */
	private int action;

	/**
	 * The reference to the {@link ParserOptions} of the associated document.
	 */
	private ParserOptions options;

	/**
	 * Parses the node from specified line starting at specified index.
	 */
	abstract boolean parse(String line, int index);

	/**
	 * Determines whether this node accepts specified node.
	 */
	abstract boolean accepts(ParseNode node);

	/**
	 * Returns the type of the node.
	 */
	abstract byte getType();

	/**
	 * Returns the rank of the node.
	 */
	abstract int getRank();

	/**
	 * Disables the processing of the node.
	 */
	final void close()
	{
		this.active = false;
	}

	/**
	 * Enables the processing of the node.
	 */
	final void activate()
	{
		this.active = true;
	}

	/**
	 * Removes this instance from its containing {@link NodeContainer}.
	 */
	final void remove()
	{
		if (this.parent != null)
			this.parent.removeChild(this);
	}

	/**
	 * Finds the nearest ancestor of specified type.
	 */
	final NodeContainer findChild(byte type)
	{
		// Every ancestor reached through parent is cast to ParseNode, so each NodeContainer in the
		// chain must also be a ParseNode. The walk starts at the parent, so this node itself is
		// never returned.
		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.getType() == type) return node;
		}

		return null;
	}

	/**
	 * Finds the nearest ancestor of type 18 which is in specified state.
	 */
	final NodeContainer findChildWithState(byte type, boolean active)
	{
		// Only ancestors whose type is 18 can match. The nearest one whose active flag equals the
		// argument is returned.
		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.getType() == 18 && ((ParseNode) node).active == active) return node;
		}

		return null;
	}

	/**
	 * Finds the nearest ancestor matching any of specified types.
	 */
	final NodeContainer findChildMatching(byte... node_types)
	{
		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.isOneOf(node_types)) return node;
		}

		return null;
	}
	
	/**
	 * Finds the farthest ancestor of type 18 which is in specified state.
	 */
	final NodeContainer findLastChildWithState(byte type, boolean active)
	{
		NodeContainer node_found = null;

		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.getType() == 18 && ((ParseNode) node).active == active)
			{
				// This keeps overwriting on each match, so the result is the match closest to the
				// root, not the nearest one.
				node_found = node;
			}
		}

		return node_found;
	}

	/**
	 * Enables all ancestors of type 18.
	 */
	final void activateChildren(byte type)
	{
		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.getType() == 18) ((ParseNode) node).active = true;
		}
	}

	/**
	 * Disables the ancestors of type 18 directly above this node.
	 */
	final void deactivateChildren(byte type)
	{
		// Stop iterating at first ancestor of another type.
		for (NodeContainer node = this.parent; node != null && node.getType() == 18; node = ((ParseNode) node).parent)
		{
			((ParseNode) node).active = false;
		}
	}

	/**
	 * Toggles all ancestors of type 18.
	 */
	final void toggleChildren(byte type)
	{
		for (NodeContainer node = this.parent; node != null; node = ((ParseNode) node).parent)
		{
			if (node.getType() == 18) node.toggleActive();
		}
	}

	/**
	 * Determines whether the node matches any of specified types.
	 */
	final boolean isOneOf(byte... node_types)
	{
		for (byte type : node_types)
		{
			if (this.getType() == type) return true;
		}

		return false;
	}

	/**
	 * Searches for the first node matching any of the first ten specified types among preceding siblings.
	 */
	final ParseNode findPrecedingSibling(byte... node_types)
	{
		for (int i = this.getIndex() - 1; i >= 0; i--)
		{
			ParseNode node = this.parent.getChild(i);

			// At most node_types[0] to node_types[9] are read, so fewer than ten types are also
			// accepted. A detached node has index -1, so the outer loop does not run and null is
			// returned.
			for (int j = 0; j < 10 && j < node_types.length; j++)
			{
				byte type = node_types[j];
				if (node.getType() == type) return node;
			}
		}

		return null;
	}

	/**
	 * Searches for the first active node matching any of specified types among preceding siblings
	 * and the preceding children of each ancestor.
	 */
	final ParseNode findActiveMatch(boolean to_close, byte... node_types)
	{
		for (NodeContainer parent = this.parent; parent != null; parent = ((ParseNode) parent).parent)
		{
			// In the direct parent the scan starts just before this node. In higher ancestors
			// every child is scanned from the last one down, including the child that contains
			// this node.
			for (int i = parent == this.parent ? this.getIndex() - 1 : parent.getCount() - 1; i >= 0; i--)
			{
				ParseNode node = parent.getChild(i);

				// Inactive nodes are skipped.
				if (node.isOneOf(node_types) && node.active) return node;
			}
		}

		return null;
	}

	/**
	 * Writes this node to specified writer.
	 * @param writer The writer to output the result to.
	 */
	void writeTo(MarkdownDocumentWriter writer) throws Exception
	{
		// Nodes without text are not written.
		if (this.getText().length() == 0) return;

		String line = this.buildText();
		writer.writeText(line);
	}

	/**
	 * Parses a source line into supported parts.
	 * @param text The line to be parsed.
	 * @param index The index in the line where to parse from.
	 * @return <c>True</c> if the line was successfully parsed, otherwise <c>false</c>.
	 */
	protected final boolean parseParts(String text, int index)
	{
		// Nothing to parse without a source line.
		if (text == null) return false;

		// Read whitespace at the beginning of the string.
		this.leadingWhitespace = this.readLeadingWhitespace(text, index);
		// Leading whitespace is read only once, before the marker. Whitespace between the marker
		// and the text therefore stays at the start of the content.
		index += this.leadingWhitespace.length();

		// Read the marker characters.
		this.marker = this.readMarker(text, index);
		index += this.marker.length();

		// Read whitespace at the end of the string.
		this.trailingWhitespace = this.readTrailingWhitespace(text, index);

		// Get the ending index of the content (may not be eventually correct).
		int ending_index = text.length() - 1 - this.trailingWhitespace.length();

		// Suffix markers are read only when the node has a marker or allows a suffix.
		this.suffix = !StringUtils.hasText(this.marker) && !this.isSuffixAllowed() ? "" : this.readSuffix(text, index, ending_index);
		// The suffix is cut from the right end, so the content now ends just before it.
		ending_index -= this.suffix.length();

		// The trailing whitespace is not considered when there is no suffix.
		if (!StringUtils.hasText(this.suffix))
		{
			this.trailingWhitespace = "";
			// Without a suffix the content runs to the real end of the line, so trailing
			// whitespace becomes part of the content.
			ending_index = text.length() - 1;
		}

		// Read the remaining content.
		this.content = this.readContent(text, index, ending_index);
		return true;
	}

	/**
	 * Reads a sequency of whitespace characters starting from specified position.
	 * The reading stops at the first non-whitespace character.
	 * @param text The string to be read.
	 * @param i The index to start reading from.
	 * @return The captured sequence of leading whitespace characters.
	 */
	protected String readLeadingWhitespace(String text, int i)
	{
		int j = i;

		while (j < text.length())
		{
			char c = text.charAt(j);
			// Only characters accepted by isWhitespace are consumed. By default these are space
			// and tab.
			if (!isWhitespace(c)) break;
			j++;
		}

		int len = j - i;
		return len > 0 ? text.substring(i, i + len) : "";
	}

	/**
	 * Reads a sequency of whitespace characters ending at the end of the line.
	 * The reading stops at the first non-whitespace character.
	 * @param text The string to be read.
	 * @param i The index to start reading from.
	 * @return The captured sequence of trailing whitespace characters.
	 */
	protected String readTrailingWhitespace(String text, int i)
	{
		// Nothing is left after the marker, so there is no trailing whitespace. The scan below
		// also never goes left of i, so it cannot eat the marker.
		if (i >= text.length()) return "";
		int end = text.length() - 1, j = end;

		while (j >= i)
		{
			char c = text.charAt(j);
			if (!isWhitespace(c)) break;
			j--;
		}

		int len = end - j;
		// For "ab  " with i = 0: end = 3, j stops at 1, len = 2, and the result is "  ".
		return len > 0 ? text.substring(j + 1, j + 1 + len) : "";
	}

	/**
	 * Reads the marker character(s) from the line and returns them as a string.
	 * @param text The line being parsed.
	 * @param i The index to start reading from.
	 * @return The retrieved marker portion of the line.
	 */
	protected String readMarker(String text, int i)
	{
		int j = i, total_width = 0;

		// Read the marker characters.
		while (j < text.length() && this.isMarkerChar(text.charAt(j)))
		{
			char c = text.charAt(j);
			// The width is measured per character, not counted, so a wide character may take up
			// more than one unit of the maximum.
			total_width += TextMetrics.getCharWidth(c);
			j++;

			// Stop once the marker reaches its maximum width.
			if (total_width == this.getMaxLength()) break;
		}

		// When every marker character has zero width, the empty string is returned and the caller
		// does not advance past those characters.
		return total_width > 0 ? text.substring(i, i + (j - i)) : "";
	}

	/**
	 * Reads the suffix marker character(s) from the line and returns them as a string.
	 * @param text The line being parsed.
	 * @param min_index The leftmost index which limits the scope of parsing.
	 * @param ending_index Current ending index of the line.
	 * @return The retrieved suffix characters of the source text.
	 */
	protected String readSuffix(String text, int min_index, int ending_index)
	{
		int i = ending_index;

		// Skip adjacent marker characters before the ending whitespace.
		while (i >= min_index && isMarkerChar(text.charAt(i)))
			i--;

		// No suffix unless the character before the markers starts a suffix.
		if (i < 0 || !StringUtils.isSuffixStart(text.charAt(i))) return "";

		int len = ending_index - i;
		return len > 0 ? text.substring(i + 1, i + 1 + len) : "";
	}

	/**
	 * Reads the content of the line and returns it as a string.
	 * @param text The line being parsed.
	 * @param i The index to start reading from.
	 * @param ending_index The ending index of the line.
	 * @return The retrieved ending portion of the line.
	 */
	protected String readContent(String text, int i, int ending_index)
	{
		// Both ends are inclusive. For i = 2 and ending_index = 10 the content is 9 characters
		// long.
		int len = ending_index - i + 1;
		return len > 0 ? text.substring(i, i + len) : "";
	}

	/**
	 * Determines whether the character is a whitespace or not.
	 * @param c The character to check.
	 */
	protected boolean isWhitespace(char c)
	{
		return c == ' ' || c == '\t';
	}

	/**
	 * Determines whether the character can be used as a marker.
	 * @param c The character to check.
	 */
	protected boolean isMarkerChar(char c)
	{
		// The base node has no marker characters, so readMarker and readSuffix return empty unless
		// a subclass overrides this.
		return false;
	}

	/**
	 * Nullifies all parts of the node.
	 */
	protected final void clearParts()
	{
		// After this the getters return null. getLength, getContentWidth and writeTo dereference
		// the parts, so parseParts must run again before they are used.
		this.leadingWhitespace = null;
		this.marker = null;
		this.content = null;
		this.suffix = null;
		this.trailingWhitespace = null;
	}

	/**
	 * Toggles the <c>active</c> state.
	 */
	protected final void toggleActive()
	{
		this.active = !this.active;
	}

	/**
	 * Returns the text value of the node.
	 */
	String getText()
	{
		return this.content;
	}

	/**
	 * Returns the indent width of the node.
	 */
	int getIndentWidth()
	{
		return TextMetrics.measureWidth(this.leadingWhitespace);
	}

	/**
	 * Returns the maximum length of the marker. Larger sequences of marker characters are ignored.
	 */
	protected int getMaxLength()
	{
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns a value indicating whether the suffix is supported by the node or not.
	 */
	protected boolean isSuffixAllowed()
	{
		return false;
	}

	/**
	 * Returns the index of the instance in the <c>parent</c> node.
	 */
	protected final int getIndex()
	{
		if (this.parent == null) return -1;

		for (int i = 0; i < this.parent.getCount(); i++)
		{
			// Comparison is by identity, so an equal but distinct node in the parent is not taken
			// for this one.
			if (this.parent.getChild(i) == this) return i;
		}

		return -1;
	}

	/**
	 * Gets the <c>parent</c> instance of this node.
	 */
	final NodeContainer getParent() {
		return parent;
	}

	/**
	 * Sets the <c>parent</c> instance of this node.
	 */
	final void setParent(NodeContainer value) {
		this.parent = value;
	}

	/**
	 * Returns a value indicating whether the node is the first child of his parent or not.
	 */
	final boolean isFirstChild()
	{
		return this.parent != null && this.parent.getChild(0) == this;
	}

	/**
	 * Returns a value indicating whether the node is the last child of his parent or not.
	 */
	final boolean isLastChild()
	{
		return this.parent != null && this.parent.getChild(this.parent.getCount() - 1) == this;
	}

	/**
	 * Returns the previous sibling node of this node.
	 */
	final ParseNode getPreviousSibling()
	{
		int i = this.getIndex() - 1;
		if (i < 0) return null;
		return this.parent.getChild(i);
	}

	/**
	 * Returns the next sibling node of this node.
	 */
	final ParseNode getNextSibling()
	{
		int i = this.getIndex() + 1;
		if (i < this.parent.getCount()) return this.parent.getChild(i);
		return null;
	}

	/**
	 * Returns width of the <c>marker</c> portion of the node.
	 */
	final int getMarkerWidth()
	{
		return TextMetrics.measureWidth(this.marker);
	}

	/**
	 * Returns width of the leading whitespace of the node.
	 */
	final int getLeadingWhitespaceWidth()
	{
		return TextMetrics.measureWidth(this.leadingWhitespace);
	}

	/**
	 * Returns width of the <c>content</c> portion of the node.
	 */
	final int getContentWidth()
	{
		// Only the first line of the content is measured.
		int index = StringUtils.indexOfLineBreak(this.content);
		// With no line break the character count is returned. Only a multi-line content is
		// measured with TextMetrics, and only up to its first break.
		return index == -1 ? this.content.length() : TextMetrics.measureWidth(this.content.substring(0, index + 0));
	}

	/**
	 * Returns a value indicating whether the node has an ancestor of type 18.
	 */
	final boolean hasMarkerChild()
	{
		return this.findChild((byte) 18) != null;
	}

	/**
	 * Returns a value indicating whether the node has an ancestor of type 26 or 27.
	 */
	final boolean hasBoundaryChild()
	{
		return this.findChildMatching((byte) 26, (byte) 27) != null;
	}

	/**
	 * Returns length of the node text including all parts.
	 */
	int getLength()
	{
		// All five parts must be non-null here, which holds after parseParts but not after
		// clearParts.
		return this.leadingWhitespace.length()
			+ this.marker.length()
			+ this.content.length()
			+ this.suffix.length()
			+ this.trailingWhitespace.length();
	}

	/**
	 * Returns or sets the type of action to apply to the node.
	 */
	final int getAction() {
		return action;
	}
	
	final void setAction(int value) {
		this.action = value;
	}

	/**
	 * Returns a value indicating whether the node can be processed or not.
	 */
	final boolean isActive()
	{
		return this.active;
	}

	final String getLeadingWhitespace() {
		return leadingWhitespace;
	}
	
	final void setLeadingWhitespace(String value) {
		this.leadingWhitespace = value;
	}
	
	final String getMarker() {
		return marker;
	}

	final String getSuffix() {
		return suffix;
	}
	
	final String getContent() {
		return content;
	}

	/**
	 * Returns the parser options found among the ancestors.
	 */
	protected final ParserOptions getParserOptions()
	{
		// The options come from the nearest ancestor of type 0 and are cached on first success. A
		// null result is not cached, so the lookup repeats on the next call.
		if (this.options == null)
			this.options = (ParserOptions) this.findChild((byte) 0);

		return this.options;
	}

	/**
	 * Creates a new line of text from all parts of the node.
	 */
	private String buildText()
	{
		// A space stands in for line breaks when the options define no line break settings.
		char break_char = this.getParserOptions().getLineBreakOptions() == null
			? ' ' : this.getParserOptions().getLineBreakOptions().getSoftLineBreakCharacter();
		
		return TextMetrics.replaceLineBreaks(this, break_char);
	}

}
