package DorvoNia;

/**
 * A literal value with its SQL type and the text it was written with in the given SQL (null when
 * made from a value).
 */
public class TypedLiteral extends ObjectValue {
    private final String text;

    public TypedLiteral(int sqlType, Object value, String text) {
        super(value, sqlType);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
