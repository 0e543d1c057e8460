package DorvoNia;

import java.util.Map;

/**
 * One side of a condition, evaluated on a row.
 */
public abstract class Operand {
    private boolean resolved;

    public abstract Value evaluate(Map<String, Value> row) throws Exception;

    public boolean isConstant() {
        return false;
    }

    /**
     * True when the data source already applied the condition on this operand.
     */
    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public void reset() throws Exception {
    }
}
