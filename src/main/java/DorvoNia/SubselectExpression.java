/*
 * A subselect kept as raw SQL text, which the renderer wraps in parentheses.
 */
package DorvoNia;

public class SubselectExpression implements SqlExpression {
    private final String sql;

    public SubselectExpression(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
