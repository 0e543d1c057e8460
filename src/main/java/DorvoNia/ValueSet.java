package DorvoNia;

import java.sql.Types;
import java.util.List;

/**
 * A list of values: an IN list, or a row value.
 */
public class ValueSet extends Value {
    private final List<Value> values;

    public ValueSet(List<Value> values) {
        this.values = values;
    }

    /**
     * True when a member compares 0 with v.
     */
    public boolean contains(Value v, ConnectionContext context) {
        for (Value member : values)
            if (member.compareTo(v, context) == 0)
                return true;
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public int getSqlType() {
        return Types.OTHER;
    }

    @Override
    public Object getObject() {
        return values;
    }
}
