package DorvoNia;

import java.util.Map;

/**
 * A column of a table alias. It reads the row's value under its key, or, once setValue bound it
 * to an outer row's current value, that value as a constant.
 */
public class ColumnOperand extends Operand implements DerivableOperand {
    private final TableAlias alias;
    private final String columnName;
    private Value value;

    public ColumnOperand(TableAlias alias, String columnName) {
        this.alias = alias;
        this.columnName = columnName;
    }

    public TableAlias getTableAlias() {
        return alias;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnKey() {
        return (alias.getName() + "." + columnName).toUpperCase();
    }

    public void setValue(Value value) {
        this.value = value;
    }

    @Override
    public boolean isConstant() {
        return value != null;
    }

    /**
     * A missing column, or a null row, gives a null value.
     */
    @Override
    public Value evaluate(Map<String, Value> row) {
        if (value != null)
            return value;
        Value result = row == null ? null : row.get(getColumnKey());
        return result == null ? new ObjectValue(null, null) : result;
    }
}
