package DorvoNia;

import java.util.HashSet;

/**
 * The operands whose current value may replace them as a literal in a filter.
 */
class OperandSet extends HashSet<Operand> {
}
