package DorvoNia;

/**
 * What a dialect's SQL supports. Only "sqlserver" lacks row values; with no dialect set, all are supported.
 */
public final class DialectFeatures {
    private final boolean rowValues;

    private DialectFeatures(boolean rowValues) {
        this.rowValues = rowValues;
    }

    public static DialectFeatures forDialect(String dialect) {
        return new DialectFeatures(!"sqlserver".equalsIgnoreCase(dialect));
    }

    public boolean supportsRowValues() {
        return rowValues;
    }
}
