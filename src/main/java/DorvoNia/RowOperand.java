package DorvoNia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row value (a, b), evaluated to a ValueSet of its items' values.
 */
public class RowOperand extends Operand {
    private final Operand[] items;

    public RowOperand(Operand... items) {
        this.items = items;
    }

    @Override
    public boolean isConstant() {
        for (Operand item : items)
            if (!item.isConstant())
                return false;
        return true;
    }

    @Override
    public Value evaluate(Map<String, Value> row) throws Exception {
        List<Value> values = new ArrayList<>();
        for (Operand item : items)
            values.add(item.evaluate(row));
        return new ValueSet(values);
    }

    /**
     * A column reference per item; null when an item is no column or the dialect has no row
     * values.
     */
    public SqlExpression[] getKeyExpressions(DialectFeatures features) {
        if (!features.supportsRowValues())
            return null;
        SqlExpression[] keys = new SqlExpression[items.length];
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof ColumnOperand))
                return null;
            ColumnOperand column = (ColumnOperand) items[i];
            keys[i] = new ColumnReference(column.getTableAlias(), column.getColumnName());
        }
        return keys;
    }
}
