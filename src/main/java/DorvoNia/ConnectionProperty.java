package DorvoNia;

/**
 * The connection settings that the engine reads. QueryFullMetadata is a String[] of metadata type
 * names; SupportsMultipleSchemas and SupportsMultipleCatalogs are Booleans.
 */
public enum ConnectionProperty {
    Catalog, Schema, Dialect, CaseInsensitive, QueryFullMetadata, SupportsMultipleSchemas, SupportsMultipleCatalogs
}
