/*
 * Evaluates the field's arguments and returns the value, or an error result carrying the
 * evaluator's error text.
 */
package com.belvovio.redaction.internal.document;

public class FieldCompare extends Field
{
	public FieldCompare()
	{
	}

	@Override
	final FieldResult updateResult() throws Exception
	{
		FieldValue result;
		if (!(result = FieldEvaluator.evaluate(this, new FieldContext(getFieldArguments()))).isError())
		{
			return new FieldValueResult(this, result);
		}

		return new ErrorResult(this, result.getErrorText());
	}
}
