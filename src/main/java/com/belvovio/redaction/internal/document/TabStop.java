package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.BooleanHasher;
import com.belvovio.redaction.internal.chart.axis.internal.ObjectUtils;

public final class TabStop implements Cloneable {
	private int index;
	private int positionTwips;
	private int alignment;
	private int leader;
	private int style;
	private boolean flag;
	/**
	 * Set only by createClearTab. isClear ignores it and tests alignment 7, which createClearTab
	 * sets.
	 */
	private boolean clearFlag;

	/// <summary>
	/// Creates a default tab.
	/// </summary>
	TabStop() {
	}

	public TabStop(double position, int alignment, int leader) {
		this(ObjectUtils.toTwips(position), alignment, leader);
	}

	TabStop(int positionTwips, int alignment, int leader) {
		this.positionTwips = positionTwips;
		this.alignment = alignment;
		this.leader = leader;
	}

	static TabStop createClearTab(double position, int index) {
		TabStop tabStop = new TabStop(position, 7, 0);
		tabStop.clearFlag = true;
		tabStop.index = index;
		return tabStop;
	}

	final TabStop copy() {
		// Shallow copy. Every field is a primitive, so the copy shares no state with the original.
		return (TabStop) memberwiseClone();
	}

	// / <summary>
	// / Signals the identity of the object with another object.
	// / </summary>
	// /
	// <param name="rhs">The <see cref="TabStop"/> to compare with the current
	// object.</param>
	// / <returns>True if the specified <see cref="TabStop"/> is equal to the
	// current <see cref="TabStop"/>, otherwise false.</returns>
	public final boolean equals(TabStop rhs) {
		// Compares position, alignment, leader, style and flag only. Index and clearFlag are
		// ignored. A null rhs throws.
		return this.positionTwips == rhs.positionTwips
				&& this.alignment == rhs.alignment
				&& this.leader == rhs.leader
				&& this.style == rhs.style
				&& this.flag == rhs.flag;
	}

	/// <summary>
	/// Returns a hash code of the object.
	/// </summary>
	/// <returns>The hash code.</returns>
	@Override
	public final int hashCode() {
		// Hashes the same fields that equals compares, so equal tabs hash alike. Overflow in the
		// multiplication simply wraps.
		int hash = positionTwips;
		hash = (hash * 397) ^ alignment;
		hash = (hash * 397) ^ leader;
		hash = (hash * 397) ^ style;
		hash = (hash * 397) ^ BooleanHasher.hash(flag);
		return hash;
	}

	// / <summary>
	// / Gets tab position.
	// / </summary>
	public final double getPosition() {
		// Twips to points at 20 per point: 720 twips gives 36.0.
		return positionTwips / 20d;
	}

	// / <summary>
	// / Gets the alignment of a tab stop.
	// / </summary>
	public final int getAlignment() {
		return alignment;
	}

	/// <summary>
	/// Sets the type of alignment of a tab stop, for example: left,right,center,decimal,bar.
	/// </summary>
	public final void setAlignment(int value) {
		alignment = value;
	}

	// / <summary>
	// / Gets the type of tab leader, for example: none, dots, dashes or lines.
	// / </summary>
	public final int getLeader() {
		return leader;
	}

	// / <summary>
	// / Sets the type of leading lines used to fill the space before the next tab stop.
	// / </summary>
	public final void setLeader(int value) {
		leader = value;
	}

	/// <summary>
	/// Gets a value indicating whether this tab is a clear tab.
	/// </summary>
	public final boolean isClear() {
		return alignment == 7;
	}

	final int getPositionTwips() {
		return positionTwips;
	}

	final void setPositionTwips(int value) {
		positionTwips = value;
	}

	final int getStyle() {
		return style;
	}

	final void setStyle(int value) {
		style = value;
	}

	final boolean getFlag() {
		return flag;
	}

	final void setFlag(boolean value) {
		flag = value;
	}

	final int getIndex() {
		return index;
	}

	final boolean isClearFlagged() {
		return clearFlag;
	}

	protected final Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this wraps an exception that clone should not
			// throw.
			throw new IllegalStateException(e);
		}
	}
}
