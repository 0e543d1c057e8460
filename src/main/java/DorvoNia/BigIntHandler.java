/*
 * Column handler that reports JDBC type BIGINT and returns the row data's value as is, without
 * conversion.
 */
package DorvoNia;

import java.sql.Types;

public class BigIntHandler extends ColumnHandler {

    public BigIntHandler(Connection connection, ConnectionContext context) {
        super(connection, context);
    }

    @Override
    protected Object fetchValue(RowData data) {
        return data.getValue();
    }

    @Override
    public int getTypeCode() {
        return Types.BIGINT;
    }
}
