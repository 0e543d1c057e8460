/*
 * A parse-tree wrapper around one TypedLiteral, held as given.
 */
package DorvoNia;

public class LiteralExpression implements SqlExpression {
    private final TypedLiteral literal;

    public LiteralExpression(TypedLiteral literal) {
        this.literal = literal;
    }

    public TypedLiteral getLiteral() {
        return literal;
    }
}
