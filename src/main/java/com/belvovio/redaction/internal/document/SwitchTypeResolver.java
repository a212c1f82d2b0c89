package com.belvovio.redaction.internal.document;

/**
 * Defines a set of methods to be exposed by container which allows resolving switch type from string information.
 */
interface SwitchTypeResolver
{
	/**
	 * Returns switch type by specified information.
	 * @param info Information about specific switch to be resolved.
	 * @return Identified switch type.
	 */
	int getSwitchType(String info);
}
