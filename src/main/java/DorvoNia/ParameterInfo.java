/*
 * Holds one parameter's catalog, schema and name, stored as passed with no check, so any of them
 * may be null; they never change.
 */
package DorvoNia;

public class ParameterInfo {
    private final String catalog;
    private final String schema;
    private final String name;

    public ParameterInfo(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
