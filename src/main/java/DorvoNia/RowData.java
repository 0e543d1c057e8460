/*
 * Immutable holder for one stored column value, which may be null.
 */
package DorvoNia;

/**
 * One stored column value.
 */
public class RowData {
    private final Object value;

    public RowData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
