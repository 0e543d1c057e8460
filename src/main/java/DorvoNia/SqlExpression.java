package DorvoNia;

/**
 * A parsed SQL expression.
 */
public interface SqlExpression {
}
