package DorvoNia;

/**
 * An operand whose current value may replace it as a literal.
 */
interface DerivableOperand {
}
