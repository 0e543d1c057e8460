package DorvoNia;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a subselect; as a ValueSet it holds each row's first value.
 */
class RowValueSet extends ValueSet {
    private final List<List<Value>> rows;

    RowValueSet(List<List<Value>> rows) {
        super(firstValues(rows));
        this.rows = rows;
    }

    private static List<Value> firstValues(List<List<Value>> rows) {
        List<Value> firsts = new ArrayList<>();
        for (List<Value> row : rows)
            firsts.add(row.get(0));
        return firsts;
    }

    /**
     * True when a row compares 0 with v: member by member when v is a ValueSet, else its first
     * value.
     */
    @SuppressWarnings("unchecked")
    public boolean contains(Value v) {
        if (!(v instanceof ValueSet))
            return contains(v, null);
        List<Value> members = (List<Value>) v.getObject();
        for (List<Value> row : rows) {
            boolean same = true;
            for (int i = 0; i < row.size() && same; i++)
                same = row.get(i).compareTo(members.get(i), null) == 0;
            if (same)
                return true;
        }
        return false;
    }
}
