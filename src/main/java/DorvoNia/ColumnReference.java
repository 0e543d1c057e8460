/*
 * A parsed reference to a column of a table alias, kept as alias and name; it holds no value and
 * is not evaluated itself.
 */
package DorvoNia;

public class ColumnReference implements SqlExpression {
    private final TableAlias alias;
    private final String columnName;

    public ColumnReference(TableAlias alias, String columnName) {
        this.alias = alias;
        this.columnName = columnName;
    }

    public TableAlias getAlias() {
        return alias;
    }

    public String getColumnName() {
        return columnName;
    }
}
