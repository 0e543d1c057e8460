package DorvoNia;

import java.util.Map;

/**
 * A literal, or a ValueSet for an IN list.
 */
public class ConstantOperand extends Operand {
    private final Value value;

    public ConstantOperand(Value value) {
        this.value = value;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Value evaluate(Map<String, Value> row) {
        return value;
    }
}
