/*
 * An immutable description of one column: the catalog, schema and table it belongs to, then the
 * column's own name. The constructor takes them in that order.
 */
package DorvoNia;

public class ColumnInfo {
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final String name;

    public ColumnInfo(String catalog, String schema, String tableName, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getName() {
        return name;
    }
}
