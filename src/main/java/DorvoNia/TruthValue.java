/*
 * Exactly three shared truth values exist, because the constructor is private.
 */
package DorvoNia;

import java.sql.Types;

/**
 * The three results of a condition.
 */
public class TruthValue extends ObjectValue {
    public static final TruthValue TRUE = new TruthValue(Boolean.TRUE);
    public static final TruthValue FALSE = new TruthValue(Boolean.FALSE);
    /**
     * Holds a null object, so isNull is true, yet keeps type BOOLEAN because the type is passed
     * explicitly.
     */
    public static final TruthValue UNKNOWN = new TruthValue(null);

    private TruthValue(Boolean value) {
        super(value, Types.BOOLEAN);
    }
}
