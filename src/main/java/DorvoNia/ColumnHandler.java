package DorvoNia;

/**
 * Reads the values of one column type from stored rows.
 */
public abstract class ColumnHandler {
    protected final Connection connection;
    protected final ConnectionContext context;

    public ColumnHandler(Connection connection, ConnectionContext context) {
        this.connection = connection;
        this.context = context;
    }

    protected abstract Object fetchValue(RowData data);

    public abstract int getTypeCode();
}
