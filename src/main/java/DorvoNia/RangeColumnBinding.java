package DorvoNia;

import java.util.Map;

/**
 * A column binding that also bounds a key range: the range's key column, whether it is the lower
 * bound, and whether that bound is inclusive.
 */
class RangeColumnBinding extends ColumnBinding {
    private String rangeColumn;
    private boolean lower;
    private boolean inclusive;

    public RangeColumnBinding(ColumnOperand column, Map<String, Value> scope) {
        super(column, scope);
    }

    public void setRange(String column, boolean lower, boolean inclusive) {
        this.rangeColumn = column;
        this.lower = lower;
        this.inclusive = inclusive;
    }

    public String getRangeColumn() {
        return rangeColumn;
    }

    public boolean isLower() {
        return lower;
    }

    public boolean isInclusive() {
        return inclusive;
    }
}
