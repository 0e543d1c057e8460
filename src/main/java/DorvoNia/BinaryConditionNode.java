package DorvoNia;

import java.util.Map;
import java.util.Set;

/**
 * A condition with two operands. The planner hands in the operands of the condition's two sides;
 * a constant result, once set, replaces the comparison until reset.
 */
public abstract class BinaryConditionNode implements ConditionNode {
    private final SqlCondition condition;
    private Operand left;
    private Operand right;
    private TruthValue constantResult;

    /**
     * sourcePosition and parent are not kept: nothing reads them back.
     */
    public BinaryConditionNode(int sourcePosition, ConditionNode parent, SqlCondition condition) {
        this.condition = condition;
    }

    public SqlCondition getCondition() {
        return condition;
    }

    public void setOperands(Operand left, Operand right) {
        this.left = left;
        this.right = right;
    }

    public Operand getLeftOperand() {
        return left;
    }

    public Operand getRightOperand() {
        return right;
    }

    public Operand[] getOperands() {
        return new Operand[] { left, right };
    }

    @Override
    public void bind(ConnectionContext context) throws Exception {
    }

    @Override
    public void reset() throws Exception {
        constantResult = null;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean hasSubquery() {
        return false;
    }

    protected void setConstantResult(TruthValue result) {
        constantResult = result;
    }

    public Value evaluate(Map<String, Value> row) throws Exception {
        if (constantResult != null)
            return constantResult;
        return compare(left.evaluate(row), right.evaluate(row));
    }

    protected abstract Value compare(Value value1, Value value2);

    protected abstract Value compareAlt(Value value1, Value value2);

    public boolean isExcludedBy(Set<ConditionNode> excluded) {
        return excluded.contains(this);
    }
}
