package DorvoNia;

/**
 * A parenthesised list: an IN list's values, or the items of a row value.
 */
public class ExpressionList implements SqlExpression {
    private final SqlExpression[] items;

    public ExpressionList(SqlExpression[] items) {
        this.items = items;
    }

    public SqlExpression[] getItems() {
        return items;
    }
}
