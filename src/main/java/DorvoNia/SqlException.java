/*
 * A SQLException built from a message alone, so its SQL state is null.
 */
package DorvoNia;

import java.sql.SQLException;

public class SqlException extends SQLException {
    public SqlException(String message) {
        super(message);
    }
}
