/*
 * Holds the left operand, comparison operator and right operand of a comparison as three strings,
 * which are set only through the package-private constructor.
 */
package com.belvovio.redaction.internal.document;

/// <summary>
/// The comparison expression.
/// </summary>
public final class ComparisonExpression
{
    private String leftOperand;
    private String operator;
    private String rightOperand;

    ComparisonExpression(String leftExpression, String comparisonOperator, String rightExpression)
    {
        this.leftOperand = leftExpression;
        this.operator = comparisonOperator;
        this.rightOperand = rightExpression;
    }
}
