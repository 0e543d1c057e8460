package DorvoNia;

public class BigIntHandler extends ColumnHandler {

    public BigIntHandler(Connection cx, ConnectionContext ctx) {
        super(cx, ctx);
    }

    @Override
    protected Object fetchValue(RowData data) {
        // Returns the stored value as is, with no conversion here.
        return data.getValue();
    }

    @Override
    public int getTypeCode() {
        return -5;
    }
}
