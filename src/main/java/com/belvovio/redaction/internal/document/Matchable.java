package com.belvovio.redaction.internal.document;

/**
 * Defines a method to be exposed by a node which can be matched against another node.
 */
interface Matchable
{
	/**
	 * Checks whether current instance matches specified node definition or not.
	 * @param node The node to be checked against.
	 * @return <c>True</c> if the nodes match, otherwise <c>false</c>.
	 */
	boolean matches(Matchable node);
}
