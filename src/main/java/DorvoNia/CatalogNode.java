package DorvoNia;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One catalog of a MetadataTree: its schemas, tables, procedures and functions, each kept under
 * (type, schema, name) in upper case, and the Full marks of its regions.
 */
class CatalogNode {
    /** The mode of the catalog's schema list. */
    CacheMode mode = CacheMode.None;
    private final CatalogInfo info;
    private final CacheOptions options;
    private final Map<List<Object>, Object> entries = new LinkedHashMap<>();
    /** (type, schema or null for every schema, set of table types or null for every type) */
    private final Set<List<Object>> marks = new HashSet<>();

    CatalogNode(CatalogInfo info, CacheOptions options) {
        this.info = info;
        this.options = options;
    }

    public void setTableMode(String schema, String[] types, CacheMode mode) {
        setMark(mark(MetadataType.Tables, schema, types), mode);
    }

    public void setProcedureMode(String schema, CacheMode mode) {
        setMark(mark(MetadataType.Procedures, schema, null), mode);
    }

    public void setFunctionMode(String schema, CacheMode mode) {
        setMark(mark(MetadataType.Functions, schema, null), mode);
    }

    CatalogInfo getInfo() {
        return info;
    }

    void add(MetadataType type, String schema, String name, Object value) {
        entries.put(Arrays.asList(type, MetadataCache.upperOrEmpty(schema), MetadataCache.upperOrEmpty(name)), value);
    }

    /**
     * Adds to values those of the type whose schema and name match the regular expressions (null: any).
     */
    void find(MetadataType type, String schemaRegex, String nameRegex, List<Object> values) {
        for (Map.Entry<List<Object>, Object> entry : entries.entrySet()) {
            List<Object> key = entry.getKey();
            if (key.get(0) == type && MetadataTree.matches((String)key.get(1), schemaRegex) && MetadataTree.matches((String)key.get(2), nameRegex)) {
                values.add(entry.getValue());
            }
        }
    }

    /**
     * True when the region of the type, schema (null: every schema) and table types is loaded completely.
     */
    boolean isFull(MetadataType type, String schema, String[] types) {
        if (type == MetadataType.Schemas) {
            return mode == CacheMode.Full;
        }
        if (type == MetadataType.Tables && options.tableMode == CacheMode.Full) {
            return true;
        }
        return marks.contains(mark(type, null, null)) || marks.contains(mark(type, null, types))
                || schema != null && (marks.contains(mark(type, schema, null)) || marks.contains(mark(type, schema, types)));
    }

    /**
     * Forgets the entries of the type in the schema (null: every schema) and the Full marks that cover them.
     */
    void remove(MetadataType type, String schema) {
        String schemaKey = schema == null ? null : schema.toUpperCase();
        if (type == MetadataType.Schemas) {
            mode = CacheMode.None;
        }
        entries.keySet().removeIf(key -> key.get(0) == type && (schemaKey == null || schemaKey.equals(key.get(1))));
        marks.removeIf(key -> key.get(0) == type && (schemaKey == null || key.get(1) == null || schemaKey.equals(key.get(1))));
    }

    CatalogNode copy() {
        CatalogNode rc = new CatalogNode(info, options);
        rc.mode = mode;
        rc.entries.putAll(entries);
        rc.marks.addAll(marks);
        return rc;
    }

    private void setMark(List<Object> mark, CacheMode mode) {
        if (mode == CacheMode.Full) {
            marks.add(mark);
        } else {
            marks.remove(mark);
        }
    }

    private static List<Object> mark(MetadataType type, String schema, String[] types) {
        return Arrays.asList(type, schema == null ? null : schema.toUpperCase(), types == null ? null : new HashSet<>(Arrays.asList(types)));
    }
}
