/*
 * One batch's filter, otherwise a plain FilterResult.
 */
package DorvoNia;

class BatchFilter extends FilterResult {
    public BatchFilter(boolean relevant, String sql, Boolean condition, boolean simplifyQuantifier, PropagationPlan plan) {
        // The parent constructor takes plan before simplifyQuantifier, so the arguments are passed
        // in a different order.
        super(relevant, sql, condition, plan, simplifyQuantifier);
    }
}
