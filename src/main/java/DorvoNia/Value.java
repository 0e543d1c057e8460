package DorvoNia;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * A value of a row or a condition.
 */
public abstract class Value {
    public abstract boolean isNull();

    /**
     * The java.sql.Types code.
     */
    public abstract int getSqlType();

    public abstract Object getObject();

    /**
     * Nulls first; numbers by BigDecimal; dates by time, or by calendar day while the context is
     * in date comparison mode; other Comparables of one class by compareTo; else by text.
     * context may be null.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(Value other, ConnectionContext context) {
        if (isNull() || other.isNull())
            return Boolean.compare(!isNull(), !other.isNull());
        Object a = getObject();
        Object b = other.getObject();
        if (a instanceof Number && b instanceof Number)
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        if (a instanceof Date && b instanceof Date) {
            if (context != null && context.isDateComparisonMode())
                return day((Date) a).compareTo(day((Date) b));
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    private static LocalDate day(Date date) {
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
