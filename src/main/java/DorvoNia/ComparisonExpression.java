/*
 * A parsed comparison of two expressions, with its position in the source text. ComparisonNode
 * wraps one for evaluation, and FilterContext keys replacements by it.
 */
package DorvoNia;

/**
 * left operator right, as parsed.
 */
public class ComparisonExpression implements SqlCondition {
    private final SqlExpression left;
    private final ComparisonOperator operator;
    private final SqlExpression right;
    /**
     * equals and hashCode are not overridden, so FilterContext finds a replacement only through
     * this exact object, not through an equal-looking one.
     */
    private int sourcePosition = -1;

    public ComparisonExpression(SqlExpression left, ComparisonOperator operator, SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public SqlExpression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public SqlExpression getRight() {
        return right;
    }

    /**
     * -1 until a parser sets it.
     */
    public int getSourcePosition() {
        return sourcePosition;
    }

    public void setSourcePosition(int sourcePosition) {
        this.sourcePosition = sourcePosition;
    }
}
