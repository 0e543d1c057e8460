/*
 * Each context creates its own property map, config, range registry and binding scope, all empty
 * at first. The getters hand out these live objects, so a change made through one is seen by every
 * part that shares the context.
 */
package DorvoNia;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The state of one connection that the engine shares with its parts: its properties and settings,
 * the date comparison mode, the key ranges of its aliases and the values bound on it.
 */
public class ConnectionContext {
    /**
     * An EnumMap keyed by property; a property never set reads as null.
     */
    private final Map<ConnectionProperty, Object> properties = new EnumMap<>(ConnectionProperty.class);
    private final Properties config = new Properties();
    private final RangeRegistry rangeRegistry = new RangeRegistry();
    private final Map<String, Value> bindingScope = new HashMap<>();
    private boolean dateComparisonMode;

    public ConnectionContext() {
    }

    public Object getProperty(ConnectionProperty property) {
        return properties.get(property);
    }

    public void setProperty(ConnectionProperty property, Object value) {
        properties.put(property, value);
    }

    /**
     * Returns fallback unless the stored value is a Boolean, so a missing property and one stored
     * as the String "true" both give fallback.
     */
    public boolean getBoolean(ConnectionProperty property, boolean fallback) {
        Object value = properties.get(property);
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    /**
     * These casts throw ClassCastException if something other than a String was stored under the
     * property.
     */
    public String getCatalog() {
        return (String) getProperty(ConnectionProperty.Catalog);
    }

    public String getSchema() {
        return (String) getProperty(ConnectionProperty.Schema);
    }

    public String getDialect() {
        return (String) getProperty(ConnectionProperty.Dialect);
    }

    public boolean isCaseInsensitive() {
        return getBoolean(ConnectionProperty.CaseInsensitive, false);
    }

    public Properties getConfig() {
        return config;
    }

    /**
     * Returns the same Properties object as getConfig, so function settings and connection config
     * are one store.
     */
    public Properties getFunctionSettings() {
        return config;
    }

    public boolean isDateComparisonMode() {
        return dateComparisonMode;
    }

    public void setDateComparisonMode(boolean dateComparisonMode) {
        this.dateComparisonMode = dateComparisonMode;
    }

    public RangeRegistry getRangeRegistry() {
        return rangeRegistry;
    }

    public Map<String, Value> getBindingScope() {
        return bindingScope;
    }
}
