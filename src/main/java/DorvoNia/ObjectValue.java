/*
 * Wraps any Java object as a Value and fixes its java.sql.Types code once, at construction, so
 * getSqlType never recomputes it.
 */
package DorvoNia;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Types;
import java.util.Date;

/**
 * A value holding a Java object. A null sqlType is derived from the object's class.
 */
public class ObjectValue extends Value {
    private final Object value;
    private final int sqlType;

    public ObjectValue(Object value, Integer sqlType) {
        this.value = value;
        // An explicit sqlType wins over the class mapping. For example, a null value passed with
        // BOOLEAN stays BOOLEAN rather than becoming NULL.
        this.sqlType = sqlType != null ? sqlType : typeOf(value);
    }

    /**
     * Checks run in order, so java.sql.Date and Time are caught before their superclass
     * java.util.Date. That superclass case, which also catches java.sql.Timestamp, yields
     * TIMESTAMP. Classes not listed, such as Float or Short, give OTHER.
     */
    private static int typeOf(Object value) {
        if (value == null)
            return Types.NULL;
        if (value instanceof String)
            return Types.VARCHAR;
        if (value instanceof Integer)
            return Types.INTEGER;
        if (value instanceof Long)
            return Types.BIGINT;
        if (value instanceof BigDecimal)
            return Types.DECIMAL;
        if (value instanceof Double)
            return Types.DOUBLE;
        if (value instanceof Boolean)
            return Types.BOOLEAN;
        if (value instanceof java.sql.Date)
            return Types.DATE;
        if (value instanceof Time)
            return Types.TIME;
        if (value instanceof Date)
            return Types.TIMESTAMP;
        return Types.OTHER;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public int getSqlType() {
        return sqlType;
    }

    @Override
    public Object getObject() {
        return value;
    }
}
