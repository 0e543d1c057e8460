package DorvoNia;

/**
 * A parsed SQL expression that yields a truth value.
 */
public interface SqlCondition extends SqlExpression {
}
