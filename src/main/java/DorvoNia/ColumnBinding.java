package DorvoNia;

import java.util.Map;

/**
 * A column whose value is bound in a scope of values by column key.
 */
class ColumnBinding {
    private final ColumnOperand column;
    private final Map<String, Value> scope;

    public ColumnBinding(ColumnOperand column, Map<String, Value> scope) {
        this.column = column;
        this.scope = scope;
    }

    public ColumnOperand getColumn() {
        return column;
    }

    public Map<String, Value> getScope() {
        return scope;
    }
}
