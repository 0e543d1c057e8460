package DorvoNia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Metadata cache for a connection.
 *
 * <p>Holds catalogs, schemas, tables, procedures and functions in a metadata tree,
 * and columns, indexes, parameters and keys in tables keyed by catalog, schema
 * and object name.</p>
 */
public class MetadataCache {
    private String defaultSchema;
    private String defaultCatalog;
    private MetadataTree cache;
    private Object rootLock = new Object();
    private Object tableLock = new Object();
    private Hashtable<String, Object> keyLocks = new Hashtable();
    private Hashtable<String, CacheEntry> indexCache = new Hashtable();
    private Hashtable<String, CacheEntry> columnCache = new Hashtable();
    private Hashtable<String, CacheEntry> spParameterCache = new Hashtable();
    private Hashtable<String, CacheEntry> functionParameterCache = new Hashtable();
    private Hashtable<String, CacheEntry> primaryKeyCache = new Hashtable();
    private Hashtable<String, CacheEntry> importedKeyCache = new Hashtable();
    private Hashtable<String, CacheEntry> exportedKeyCache = new Hashtable();
    private boolean allColumnsCached = false;
    private CacheOptions options = null;
    private int depth;
    private int accessLevel;

    public MetadataCache(ConnectionContext connectionMetadata, int accessLevel) {
        this.defaultCatalog = connectionMetadata.getCatalog();
        this.defaultSchema = connectionMetadata.getSchema();
        this.accessLevel = accessLevel;
        this.depth = 1;
        this.options = new CacheOptions();
        this.options.config = connectionMetadata.getConfig();
        this.options.fullMetadataTypes = (String[])connectionMetadata.getProperty(ConnectionProperty.QueryFullMetadata);
        this.options.multipleSchemas = connectionMetadata.getBoolean(ConnectionProperty.SupportsMultipleSchemas, false);
        this.options.multipleCatalogs = connectionMetadata.getBoolean(ConnectionProperty.SupportsMultipleCatalogs, false);
        this.cache = new MetadataTree(this.options);
    }

    private MetadataCache(int accessLevel, String catalog, String schema, CacheOptions options) {
        this.defaultCatalog = catalog;
        this.defaultSchema = schema;
        this.accessLevel = accessLevel;
        this.depth = 1;
        this.options = new CacheOptions();
        this.options.fullMetadataTypes = options.fullMetadataTypes;
        this.options.config = options.config;
        this.options.multipleSchemas = options.multipleSchemas;
        this.options.multipleCatalogs = options.multipleCatalogs;
    }

    private MetadataCache(ConnectionContext connectionMetadata, int accessLevel, Object rootLock, Object tableLock) {
        this.defaultCatalog = connectionMetadata.getCatalog();
        this.defaultSchema = connectionMetadata.getSchema();
        this.accessLevel = accessLevel;
        this.depth = 1;
        this.options = new CacheOptions();
        this.options.config = connectionMetadata.getConfig();
        this.options.fullMetadataTypes = (String[])connectionMetadata.getProperty(ConnectionProperty.QueryFullMetadata);
        this.options.multipleSchemas = connectionMetadata.getBoolean(ConnectionProperty.SupportsMultipleSchemas, false);
        this.options.multipleCatalogs = connectionMetadata.getBoolean(ConnectionProperty.SupportsMultipleCatalogs, false);
        this.cache = new MetadataTree(this.options);
        this.rootLock = rootLock;
        this.tableLock = tableLock;
    }

    public MetadataCache createSibling(ConnectionContext connectionMetadata, int accessLevel) {
        return new MetadataCache(connectionMetadata, accessLevel, this.rootLock, this.tableLock);
    }

    public static String upperOrEmpty(String s) {
        return s == null ? "" : s.toUpperCase();
    }

    /**
     * Builds an upper-case key of catalog, schema and object name, each followed by a NUL separator.
     */
    public static String cacheKey(String catalog, String schema, String objectName) {
        String key = null;
        if (catalog != null) {
            if (schema != null) {
                if (objectName != null) {
                    key = catalog + "\u0000" + schema + "\u0000" + objectName + "\u0000";
                } else {
                    key = catalog + "\u0000" + schema + "\u0000" + "\u0000";
                }
            } else if (objectName != null) {
                key = catalog + "\u0000" + "\u0000" + objectName + "\u0000";
            } else {
                key = catalog + "\u0000" + "\u0000" + "\u0000";
            }
        } else if (schema != null) {
            if (objectName != null) {
                key = "\u0000" + schema + "\u0000" + objectName + "\u0000";
            } else {
                key = "\u0000" + schema + "\u0000" + "\u0000";
            }
        } else if (objectName != null) {
            key = "\u0000" + "\u0000" + objectName + "\u0000";
        } else {
            key = "\u0000" + "\u0000" + "\u0000";
        }
        return key.toUpperCase();
    }

    public void addCatalogs(CatalogInfo[] catalogs) {
        for (int i = 0; i < catalogs.length; ++i) {
            this.cache.add(MetadataType.Catalogs, catalogs[i].getName(), null, null, new CatalogNode(catalogs[i], this.options));
        }
    }

    public CatalogInfo[] getCatalogs() {
        List values = this.cache.find(MetadataType.Catalogs, null, null, null, null);
        CatalogInfo[] rc = null;
        if (values != null) {
            rc = new CatalogInfo[values.size()];
            for (int i = 0; i < rc.length; ++i) {
                rc[i] = (CatalogInfo)values.get(i);
            }
        }
        return rc;
    }

    public void addSchemas(String catalog, SchemaInfo[] schemas) {
        for (int i = 0; i < schemas.length; ++i) {
            SchemaInfo schema = schemas[i];
            String schemaCatalog = this.resolveCatalog(catalog, schema.getCatalog());
            String schemaName = schema.getName();
            this.cache.add(MetadataType.Schemas, schemaCatalog, null, schemaName, schema);
        }
    }

    public SchemaInfo[] getSchemas(String catalog) {
        List values = this.cache.find(MetadataType.Schemas, catalog, null, null, null);
        SchemaInfo[] rc = null;
        if (values != null) {
            rc = new SchemaInfo[values.size()];
            for (int i = 0; i < rc.length; ++i) {
                rc[i] = (SchemaInfo)values.get(i);
            }
        }
        return rc;
    }

    public void addTables(String catalog, String schema, TableInfo[] tables) {
        for (int i = 0; i < tables.length; ++i) {
            TableInfo table = tables[i];
            String tableCatalog = this.resolveCatalog(catalog, table.getCatalog());
            String tableSchema = this.resolveSchema(schema, table.getSchema());
            this.cache.add(MetadataType.Tables, tableCatalog, tableSchema, table.getName(), table);
        }
    }

    public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) {
        TableInfo[] rc;
        if (catalog == null && !this.options.multipleCatalogs) {
            catalog = this.defaultCatalog;
        }
        if (schema == null && !this.options.multipleSchemas) {
            schema = this.defaultSchema;
        }
        List values = this.cache.find(MetadataType.Tables, catalog, schema, tableName, types);
        if (values != null) {
            ArrayList<TableInfo> tables = new ArrayList<TableInfo>(values.size());
            for (int i = 0; i < values.size(); ++i) {
                TableInfo table = (TableInfo)values.get(i);
                if (types != null && !StringUtils.contains(types, table.getType())) continue;
                tables.add(table);
            }
            rc = tables.toArray(new TableInfo[tables.size()]);
        } else {
            rc = null;
        }
        return rc;
    }

    public void addProcedures(String catalog, String schema, ProcedureInfo[] procedures) {
        for (int i = 0; i < procedures.length; ++i) {
            ProcedureInfo proc = procedures[i];
            String procedureCatalog = this.resolveCatalog(catalog, proc.getCatalog());
            String procedureSchema = this.resolveSchema(schema, proc.getSchema());
            this.cache.add(MetadataType.Procedures, procedureCatalog, procedureSchema, proc.getName(), proc);
        }
    }

    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) {
        if (catalog == null && !this.options.multipleCatalogs) {
            catalog = this.defaultCatalog;
        }
        if (schema == null && !this.options.multipleSchemas) {
            schema = this.defaultSchema;
        }
        List values = this.cache.find(MetadataType.Procedures, catalog, schema, procedureName, null);
        ProcedureInfo[] rc = null;
        if (values != null) {
            rc = new ProcedureInfo[values.size()];
            for (int i = 0; i < rc.length; ++i) {
                rc[i] = (ProcedureInfo)values.get(i);
            }
        }
        return rc;
    }

    public void addFunctions(String catalog, String schema, ProcedureInfo[] functions) {
        for (int i = 0; i < functions.length; ++i) {
            ProcedureInfo function = functions[i];
            String functionCatalog = this.resolveCatalog(catalog, function.getCatalog());
            String functionSchema = this.resolveSchema(schema, function.getSchema());
            this.cache.add(MetadataType.Functions, functionCatalog, functionSchema, function.getName(), function);
        }
    }

    public ProcedureInfo[] getFunctions(String catalog, String schema, String functionName) {
        if (catalog == null && !this.options.multipleCatalogs) {
            catalog = this.defaultCatalog;
        }
        if (schema == null && !this.options.multipleSchemas) {
            schema = this.defaultSchema;
        }
        List values = this.cache.find(MetadataType.Functions, catalog, schema, functionName, null);
        ProcedureInfo[] rc = null;
        if (values != null) {
            rc = new ProcedureInfo[values.size()];
            for (int i = 0; i < rc.length; ++i) {
                rc[i] = (ProcedureInfo)values.get(i);
            }
        }
        return rc;
    }

    public ColumnInfo[] getColumns(String catalog, String schema, String tableName) {
        ColumnInfo[] rc;
        if (catalog == null) {
            catalog = this.defaultCatalog;
        }
        if (schema == null) {
            schema = this.defaultSchema;
        }
        String key = MetadataCache.cacheKey(catalog, schema, tableName);
        if (StringUtils.isEmpty(catalog) || StringUtils.isEmpty(schema) || StringUtils.isEmpty(tableName)) {
            String matchCatalog = StringUtils.toPattern(catalog);
            String matchSchema = StringUtils.toPattern(schema);
            String matchTable = StringUtils.toPattern(tableName);
            ArrayList<ColumnInfo> values = null;
            Enumeration<String> keys = this.columnCache.keys();
            while (keys.hasMoreElements()) {
                String columnKey = keys.nextElement();
                String[] fields = StringUtils.split(columnKey, false, "\u0000", false);
                if ((StringUtils.isEmpty(matchCatalog) || StringUtils.matches(fields[0], matchCatalog)) && (StringUtils.isEmpty(matchSchema) || StringUtils.matches(fields[1], matchSchema)) && (StringUtils.isEmpty(matchTable) || StringUtils.matches(fields[2], matchTable))) {
                    if (values == null) {
                        values = new ArrayList();
                    }
                    rc = (ColumnInfo[])this.columnCache.get(columnKey).data;
                    for (ColumnInfo column : rc) {
                        values.add(column);
                    }
                }
            }
            rc = values != null ? values.toArray(new ColumnInfo[values.size()]) : null;
        } else {
            rc = this.columnCache.containsKey(key) ? (ColumnInfo[])this.columnCache.get(key).data : null;
        }
        if (this.allColumnsCached && rc == null) {
            rc = new ColumnInfo[]{};
        }
        return rc;
    }

    public ParameterInfo[] getSpParameters(String catalog, String schema, String procedureName) {
        if (catalog == null) {
            catalog = this.defaultCatalog;
        }
        if (schema == null) {
            schema = this.defaultSchema;
        }
        String key = MetadataCache.cacheKey(catalog, schema, procedureName);
        return this.spParameterCache.containsKey(key) ? (ParameterInfo[])this.spParameterCache.get(key).data : null;
    }

    public ParameterInfo[] getFunctionParameters(String catalog, String schema, String functionName) {
        if (catalog == null) {
            catalog = this.defaultCatalog;
        }
        if (schema == null) {
            schema = this.defaultSchema;
        }
        String key = MetadataCache.cacheKey(catalog, schema, functionName);
        return this.functionParameterCache.containsKey(key) ? (ParameterInfo[])this.functionParameterCache.get(key).data : null;
    }

    public IndexInfo[] getIndexes(String catalog, String schema, String objectName) {
        if (catalog == null) {
            catalog = this.defaultCatalog;
        }
        if (schema == null) {
            schema = this.defaultSchema;
        }
        IndexInfo[] rc = null;
        String key = MetadataCache.cacheKey(catalog, schema, objectName);
        if (this.indexCache.containsKey(key)) {
            rc = (IndexInfo[])this.indexCache.get(key).data;
        }
        return rc;
    }

    public void addIndexes(String catalog, String schema, String objectName, IndexInfo[] indexes) {
        if (indexes == null || indexes.length == 0) {
            String catalogKey = this.resolveCatalog(catalog, null);
            String schemaKey = this.resolveSchema(schema, null);
            this.putIndexes(MetadataCache.cacheKey(catalogKey, schemaKey, objectName), new IndexInfo[0]);
        } else {
            this.putIndexes(MetadataCache.cacheKey(this.resolveCatalog(catalog, indexes[0].getCatalog()), this.resolveSchema(schema, indexes[0].getSchema()), objectName), indexes);
        }
    }

    public void addColumns(String catalog, String schema, String tableName, ColumnInfo[] columns) {
        if (columns != null && columns.length != 0) {
            if (tableName == null || catalog == null && this.options.multipleCatalogs || schema == null && this.options.multipleSchemas) {
                // group the columns by the table they belong to
                Hashtable<String, List<ColumnInfo>> newEntries = new Hashtable<String, List<ColumnInfo>>();
                for (int i = 0; i < columns.length; ++i) {
                    ColumnInfo column = columns[i];
                    String columnKey = MetadataCache.cacheKey(this.resolveCatalog(catalog, column.getCatalog()), this.resolveSchema(schema, column.getSchema()), column.getTableName());
                    List<ColumnInfo> columnSet = null;
                    if (newEntries.containsKey(columnKey)) {
                        columnSet = newEntries.get(columnKey);
                    } else {
                        columnSet = new ArrayList<ColumnInfo>();
                        newEntries.put(columnKey, columnSet);
                    }
                    columnSet.add(column);
                }
                Enumeration<String> keys = newEntries.keys();
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    List<ColumnInfo> tableColumns = newEntries.get(key);
                    this.putColumns(key, tableColumns.toArray(new ColumnInfo[tableColumns.size()]));
                }
            } else {
                String key = MetadataCache.cacheKey(this.resolveCatalog(catalog, columns[0].getCatalog()), this.resolveSchema(schema, columns[0].getSchema()), tableName);
                this.putColumns(key, columns);
            }
            if (StringUtils.indexOf(this.options.fullMetadataTypes, "Columns") > -1) {
                this.allColumnsCached = true;
            }
        } else {
            String key = MetadataCache.cacheKey(this.resolveCatalog(catalog, null), this.resolveSchema(schema, null), tableName);
            this.putColumns(key, new ColumnInfo[0]);
        }
    }

    public void addSpParameters(String catalog, String schema, String procedureName, ParameterInfo[] params) {
        if (params == null || params.length == 0) {
            String catalogKey = this.resolveCatalog(catalog, null);
            String schemaKey = this.resolveSchema(schema, null);
            this.putSpParameters(MetadataCache.cacheKey(catalogKey, schemaKey, procedureName), new ParameterInfo[0]);
        } else {
            String catalogKey = this.resolveCatalog(catalog, params[0].getCatalog());
            String schemaKey = this.resolveSchema(schema, params[0].getSchema());
            this.putSpParameters(MetadataCache.cacheKey(catalogKey, schemaKey, procedureName), params);
        }
    }

    public void addFunctionParameters(String catalog, String schema, String functionName, ParameterInfo[] params) {
        if (params == null || params.length == 0) {
            String catalogKey = this.resolveCatalog(catalog, null);
            String schemaKey = this.resolveSchema(schema, null);
            this.putFunctionParameters(MetadataCache.cacheKey(catalogKey, schemaKey, functionName), new ParameterInfo[0]);
        } else {
            String catalogKey = this.resolveCatalog(catalog, params[0].getCatalog());
            String schemaKey = this.resolveSchema(schema, params[0].getSchema());
            this.putFunctionParameters(MetadataCache.cacheKey(catalogKey, schemaKey, functionName), params);
        }
    }

    public void loadEntries(MetadataType type, String catalog, String schema, String[] tableTypes, CacheMode access) {
        if (type == MetadataType.Catalogs) {
            this.setCatalogAccess(access);
        } else if (type == MetadataType.Schemas) {
            this.setSchemaAccess(catalog, access);
        } else if (type == MetadataType.Tables) {
            this.setTableAccess(catalog, schema, tableTypes, access);
        } else if (type == MetadataType.Procedures) {
            this.setProcedureAccess(catalog, schema, access);
        } else if (type == MetadataType.Functions) {
            this.setFunctionAccess(catalog, schema, access);
        }
    }

    public boolean isCacheValid(MetadataType type, String catalog, String schema, String objectName) {
        if (type == MetadataType.Catalogs || type == MetadataType.Schemas || type == MetadataType.Tables || type == MetadataType.Views || type == MetadataType.Procedures || type == MetadataType.Functions) {
            return this.cache.isValid(this.accessLevel);
        }
        if (objectName != null) {
            if (catalog != null) {
                String key = MetadataCache.cacheKey(catalog, schema == null ? this.defaultSchema : schema, objectName);
                if (type == MetadataType.Columns) {
                    if (this.columnCache.containsKey(key)) {
                        CacheEntry entry = this.columnCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.Indexes) {
                    if (this.indexCache.containsKey(key)) {
                        CacheEntry entry = this.indexCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.SpParameters) {
                    if (this.spParameterCache.containsKey(key)) {
                        CacheEntry entry = this.spParameterCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.FunctionParameters) {
                    if (this.functionParameterCache.containsKey(key)) {
                        CacheEntry entry = this.functionParameterCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.PrimaryKeys) {
                    if (this.primaryKeyCache.containsKey(key)) {
                        CacheEntry entry = this.primaryKeyCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.ImportedForeignKeys) {
                    if (this.importedKeyCache.containsKey(key)) {
                        CacheEntry entry = this.importedKeyCache.get(key);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.ExportedForeignKeys && this.exportedKeyCache.containsKey(key)) {
                    CacheEntry entry = this.exportedKeyCache.get(key);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else {
                // without a catalog, keys are matched by their trailing schema and object part
                String headerKey;
                if (schema == null) {
                    headerKey = MetadataCache.cacheKey(null, null, objectName).substring(1);
                } else {
                    headerKey = MetadataCache.cacheKey(null, schema, objectName);
                }
                if (type == MetadataType.Columns) {
                    Enumeration<String> keys = this.columnCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.columnCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.Indexes) {
                    Enumeration<String> keys = this.indexCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.indexCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.SpParameters) {
                    Enumeration<String> keys = this.spParameterCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.spParameterCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.FunctionParameters) {
                    Enumeration<String> keys = this.functionParameterCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.functionParameterCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.PrimaryKeys) {
                    Enumeration<String> keys = this.primaryKeyCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.primaryKeyCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.ImportedForeignKeys) {
                    Enumeration<String> keys = this.importedKeyCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.importedKeyCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                } else if (type == MetadataType.ExportedForeignKeys) {
                    Enumeration<String> keys = this.exportedKeyCache.keys();
                    while (keys.hasMoreElements()) {
                        String objKey = keys.nextElement();
                        if (!StringUtils.endsWith(objKey, headerKey, false)) continue;
                        CacheEntry entry = this.exportedKeyCache.get(objKey);
                        if (entry == null) {
                            return true;
                        }
                        return entry.isValid(this.accessLevel);
                    }
                }
            }
        } else {
            // without an object name, keys are matched by their leading catalog and schema part
            String headerKey;
            if (catalog != null) {
                if (schema != null) {
                    headerKey = MetadataCache.cacheKey(catalog, schema, null);
                    headerKey = headerKey.substring(0, headerKey.length() - 1);
                } else {
                    headerKey = MetadataCache.cacheKey(catalog, null, null);
                    headerKey = headerKey.substring(0, headerKey.length() - 2);
                }
            } else {
                headerKey = MetadataCache.cacheKey(catalog, null, null);
                headerKey = headerKey.substring(0, headerKey.length() - 3);
            }
            if (type == MetadataType.Columns) {
                Enumeration<String> keys = this.columnCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.columnCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.Indexes) {
                Enumeration<String> keys = this.indexCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.indexCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.SpParameters) {
                Enumeration<String> keys = this.spParameterCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.spParameterCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.FunctionParameters) {
                Enumeration<String> keys = this.functionParameterCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.functionParameterCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.PrimaryKeys) {
                Enumeration<String> keys = this.primaryKeyCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.primaryKeyCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.ImportedForeignKeys) {
                Enumeration<String> keys = this.importedKeyCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.importedKeyCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            } else if (type == MetadataType.ExportedForeignKeys) {
                Enumeration<String> keys = this.exportedKeyCache.keys();
                while (keys.hasMoreElements()) {
                    String objKey = keys.nextElement();
                    if (!StringUtils.startsWith(objKey, headerKey, false)) continue;
                    CacheEntry entry = this.exportedKeyCache.get(objKey);
                    if (entry == null) {
                        return true;
                    }
                    return entry.isValid(this.accessLevel);
                }
            }
        }
        return false;
    }

    public void invalidate(MetadataType type, String catalog, String schema, String objectName) {
        String[] names = this.resolveNames(type, catalog, schema, objectName);
        String cacheKey = null;
        Object lock = this.sharedLock(type, catalog, schema, objectName);
        switch (type) {
            case Catalogs:
            case Schemas:
            case Tables:
            case Procedures:
            case Functions: {
                synchronized (lock) {
                    this.cache.remove(type, names[0], names[1], names[2]);
                    this.options.reset();
                    break;
                }
            }
            case Columns: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.columnCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.columnCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.columnCache.clone();
                        copy.remove(cacheKey);
                        this.columnCache = copy;
                    }
                    break;
                }
            }
            case Indexes: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.indexCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.indexCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.indexCache.clone();
                        copy.remove(cacheKey);
                        this.indexCache = copy;
                    }
                    break;
                }
            }
            case SpParameters: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.spParameterCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.spParameterCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.spParameterCache.clone();
                        copy.remove(cacheKey);
                        this.spParameterCache = copy;
                    }
                    break;
                }
            }
            case FunctionParameters: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.functionParameterCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.functionParameterCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.functionParameterCache.clone();
                        copy.remove(cacheKey);
                        this.functionParameterCache = copy;
                    }
                    break;
                }
            }
            case PrimaryKeys: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.primaryKeyCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.primaryKeyCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.primaryKeyCache.clone();
                        copy.remove(cacheKey);
                        this.primaryKeyCache = copy;
                    }
                    break;
                }
            }
            case ImportedForeignKeys: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.importedKeyCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.importedKeyCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.importedKeyCache.clone();
                        copy.remove(cacheKey);
                        this.importedKeyCache = copy;
                    }
                    break;
                }
            }
            case ExportedForeignKeys: {
                cacheKey = MetadataCache.cacheKey(names[0], names[1], names[2]);
                if (!this.exportedKeyCache.containsKey(cacheKey)) break;
                synchronized (lock) {
                    if (this.exportedKeyCache.containsKey(cacheKey)) {
                        Hashtable<String, CacheEntry> copy = (Hashtable<String, CacheEntry>)this.exportedKeyCache.clone();
                        copy.remove(cacheKey);
                        this.exportedKeyCache = copy;
                    }
                    break;
                }
            }
            default:
                break;
        }
    }

    public void clearAll() {
        this.cache.clear();
        this.indexCache.clear();
        this.columnCache.clear();
        this.spParameterCache.clear();
        this.functionParameterCache.clear();
        this.primaryKeyCache.clear();
        this.importedKeyCache.clear();
        this.exportedKeyCache.clear();
    }

    public Object lockFor(MetadataType type, String catalog, String schema, String objectName) {
        Object rc = null;
        if (type == MetadataType.Root) {
            rc = this.rootLock;
        } else {
            String[] names = this.resolveNames(type, catalog, schema, objectName);
            String key = MetadataCache.cacheKey(names[0], names[1], names[2]);
            if (!this.keyLocks.containsKey(key)) {
                synchronized (this.keyLocks) {
                    if (!this.keyLocks.containsKey(key)) {
                        this.keyLocks.put(key, new Object());
                    }
                }
            }
            rc = this.keyLocks.get(key);
        }
        return rc;
    }

    public Object sharedLock(MetadataType type, String catalog, String schema, String objectName) {
        return this.tableLock;
    }

    public void setTableMode(MetadataType entityType, CacheMode tableCacheMode) {
        if (entityType == MetadataType.Tables) {
            this.options.tableMode = tableCacheMode;
        }
    }

    public void beginUse() {
        ++this.depth;
    }

    public void endUse() {
        --this.depth;
    }

    public MetadataCache duplicate() {
        MetadataCache rc = new MetadataCache(this.accessLevel, this.defaultCatalog, this.defaultSchema, this.options);
        rc.cache = this.cache.copy();
        rc.indexCache = new Hashtable<String, CacheEntry>(this.indexCache);
        rc.columnCache = new Hashtable<String, CacheEntry>(this.columnCache);
        rc.spParameterCache = new Hashtable<String, CacheEntry>(this.spParameterCache);
        rc.functionParameterCache = new Hashtable<String, CacheEntry>(this.functionParameterCache);
        rc.primaryKeyCache = new Hashtable<String, CacheEntry>(this.primaryKeyCache);
        rc.importedKeyCache = new Hashtable<String, CacheEntry>(this.importedKeyCache);
        rc.exportedKeyCache = new Hashtable<String, CacheEntry>(this.exportedKeyCache);
        return rc;
    }

    static Map copySynchronized(Map source) {
        LinkedHashMap newMap = new LinkedHashMap();
        synchronized (source) {
            for (Map.Entry entry : (Set<Map.Entry>)source.entrySet()) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return Collections.synchronizedMap(newMap);
    }

    private void putColumns(String key, ColumnInfo[] columns) {
        CacheEntry columnEntry = new CacheEntry();
        columnEntry.data = columns;
        columnEntry.timestamp = System.currentTimeMillis();
        this.columnCache.put(key, columnEntry);
    }

    private void putIndexes(String key, IndexInfo[] indexes) {
        CacheEntry indexEntry = new CacheEntry();
        indexEntry.data = indexes;
        indexEntry.timestamp = System.currentTimeMillis();
        this.indexCache.put(key, indexEntry);
    }

    private void putSpParameters(String key, ParameterInfo[] params) {
        CacheEntry paramEntry = new CacheEntry();
        paramEntry.data = params;
        paramEntry.timestamp = System.currentTimeMillis();
        this.spParameterCache.put(key, paramEntry);
    }

    private void putFunctionParameters(String key, ParameterInfo[] params) {
        CacheEntry paramEntry = new CacheEntry();
        paramEntry.data = params;
        paramEntry.timestamp = System.currentTimeMillis();
        this.functionParameterCache.put(key, paramEntry);
    }

    private void setCatalogAccess(CacheMode access) {
        if (this.cache.mode != CacheMode.Full) {
            this.cache.mode = access;
        }
    }

    private void setSchemaAccess(String catalog, CacheMode access) {
        if (catalog == null) {
            List children = this.cache.getCatalogNodes();
            for (int i = 0; i < children.size(); ++i) {
                CatalogNode catalogEntry = (CatalogNode)children.get(i);
                if (catalogEntry.mode == CacheMode.Full) continue;
                catalogEntry.mode = access;
            }
        } else {
            CatalogNode catalogEntry = this.cache.getCatalogNode(catalog);
            if (catalogEntry != null && catalogEntry.mode != CacheMode.Full) {
                catalogEntry.mode = access;
            }
        }
    }

    public void setTableAccess(String catalog, String tableSchema, String[] tableTypes, CacheMode access) {
        if (catalog == null) {
            List children = this.cache.getCatalogNodes();
            for (int i = 0; i < children.size(); ++i) {
                CatalogNode catalogEntry = (CatalogNode)children.get(i);
                catalogEntry.setTableMode(tableSchema, tableTypes, access);
            }
        } else {
            CatalogNode catalogEntry = this.cache.getCatalogNode(catalog);
            if (catalogEntry != null) {
                catalogEntry.setTableMode(tableSchema, tableTypes, access);
            }
        }
    }

    private void setProcedureAccess(String catalog, String procedureSchema, CacheMode access) {
        if (catalog == null) {
            List children = this.cache.getCatalogNodes();
            for (int i = 0; i < children.size(); ++i) {
                CatalogNode catalogEntry = (CatalogNode)children.get(i);
                catalogEntry.setProcedureMode(procedureSchema, access);
            }
        } else {
            CatalogNode catalogEntry = this.cache.getCatalogNode(catalog);
            if (catalogEntry != null) {
                catalogEntry.setProcedureMode(procedureSchema, access);
            }
        }
    }

    private void setFunctionAccess(String catalog, String functionSchema, CacheMode access) {
        if (catalog == null) {
            List children = this.cache.getCatalogNodes();
            for (int i = 0; i < children.size(); ++i) {
                CatalogNode catalogEntry = (CatalogNode)children.get(i);
                catalogEntry.setFunctionMode(functionSchema, access);
            }
        } else {
            CatalogNode catalogEntry = this.cache.getCatalogNode(catalog);
            if (catalogEntry != null) {
                catalogEntry.setFunctionMode(functionSchema, access);
            }
        }
    }

    private String resolveCatalog(String requestedCatalog, String entryCatalog) {
        String rc = entryCatalog;
        if (StringUtils.isEmpty(rc)) {
            rc = requestedCatalog;
        }
        if (StringUtils.isEmpty(rc)) {
            rc = this.defaultCatalog;
        }
        return rc;
    }

    private String resolveSchema(String requestedSchema, String entrySchema) {
        String rc = entrySchema;
        if (StringUtils.isEmpty(rc)) {
            rc = requestedSchema;
        }
        if (StringUtils.isEmpty(rc)) {
            rc = this.defaultSchema;
        }
        return rc;
    }

    private String[] resolveNames(MetadataType type, String catalog, String schema, String objectName) {
        switch (type) {
            case Catalogs: {
                catalog = null;
                schema = null;
                objectName = null;
                break;
            }
            case Schemas: {
                catalog = catalog != null ? catalog : this.defaultCatalog;
                schema = null;
                objectName = null;
                break;
            }
            case Tables: 
            case Procedures: 
            case Functions: {
                catalog = catalog != null ? catalog : this.defaultCatalog;
                schema = schema != null ? schema : this.defaultSchema;
                objectName = null;
                break;
            }
            default: {
                catalog = catalog != null ? catalog : this.defaultCatalog;
                schema = schema != null ? schema : this.defaultSchema;
            }
        }
        return new String[]{catalog, schema, objectName};
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }
}
