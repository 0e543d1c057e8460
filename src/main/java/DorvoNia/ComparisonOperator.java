/*
 * Comparison operators, each with the SQL text it is written as, such as "<>" for NOT_EQUAL and
 * "IS NOT DISTINCT FROM" for NOT_DISTINCT_FROM.
 */
package DorvoNia;

public enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
    IS("IS"), IS_NOT("IS NOT"), LIKE("LIKE"), IN("IN"), NOT_IN("NOT IN"), CONTAINS("CONTAINS"),
    FALSE("FALSE"), DISTINCT_FROM("IS DISTINCT FROM"), NOT_DISTINCT_FROM("IS NOT DISTINCT FROM");

    private final String sql;

    ComparisonOperator(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
