/*
 * Names each kind of database metadata, from the root down to foreign keys.
 */
package DorvoNia;

public enum MetadataType {
    Root, Catalogs, Schemas, Tables, Views, Procedures, Functions, Columns, Indexes,
    SpParameters, FunctionParameters, PrimaryKeys, ImportedForeignKeys, ExportedForeignKeys
}
