package com.belvovio.redaction.internal.document;

/**
 * Allows to control evaluation of comparison expressions in fields during field result updating.
 */
public interface IComparisonExpressionEvaluator
{
    /**
     * Receives the field and its comparison expression and returns the evaluation result.
     */
    ComparisonEvaluationResult evaluate(final Field field, final ComparisonExpression comparisonExpr);
}
