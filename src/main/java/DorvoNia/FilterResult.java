package DorvoNia;

import java.util.List;

/**
 * The filter built for one condition: its SQL, a preset result (null when the source must decide)
 * and a propagation plan; or, for a batched condition, the batch filters.
 */
class FilterResult {
    private final boolean relevant;
    private final String sql;
    private final Boolean condition;
    private final PropagationPlan plan;
    private final boolean simplifyQuantifier;
    private List<BatchFilter> batches;
    private boolean emptyCheck;

    public FilterResult(boolean relevant, String sql, Boolean condition, PropagationPlan plan) {
        this(relevant, sql, condition, plan, false);
    }

    public FilterResult(boolean relevant, String sql, Boolean condition, PropagationPlan plan, boolean simplifyQuantifier) {
        this.relevant = relevant;
        this.sql = sql;
        this.condition = condition;
        this.plan = plan;
        this.simplifyQuantifier = simplifyQuantifier;
    }

    /**
     * Relevant, with no SQL and no preset result: the batches are the filters.
     */
    public FilterResult(List<BatchFilter> batches, boolean everyBatchHasEmptyCheck) {
        this(true, null, null, null);
        this.batches = batches;
        this.emptyCheck = everyBatchHasEmptyCheck;
    }

    public boolean isRelevant() {
        return relevant;
    }

    public String getSql() {
        return sql;
    }

    public Boolean getCondition() {
        return condition;
    }

    public PropagationPlan getPlan() {
        return plan;
    }

    public boolean isSimplifyQuantifier() {
        return simplifyQuantifier;
    }

    public List<BatchFilter> getBatches() {
        return batches;
    }

    public boolean hasEmptyCheck() {
        return emptyCheck;
    }
}
