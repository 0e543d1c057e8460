/*
 * Two parsed conditions joined by a logical operator, of which only And is defined. Both sides are
 * conditions themselves, so compound conditions nest into a binary tree.
 */
package DorvoNia;

public class CompoundCondition implements SqlCondition {
    private final SqlCondition left;
    private final LogicalOperator operator;
    private final SqlCondition right;

    public CompoundCondition(SqlCondition left, LogicalOperator operator, SqlCondition right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public SqlCondition getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public SqlCondition getRight() {
        return right;
    }
}
