/*
 * Shared singleton provider whose getFormatApplier returns FormatAppliers.DEFAULT on every call;
 * the private constructor keeps INSTANCE the only instance.
 */
package com.belvovio.redaction.internal.document;

final class FormatApplierHolder implements FormatApplierProvider
{
	private FormatApplierHolder() {
		
	}
	
	static FormatApplierHolder INSTANCE = new FormatApplierHolder();	

	@Override
	public final FormatApplier getFormatApplier()
	{
		return FormatAppliers.DEFAULT;
	}
}
