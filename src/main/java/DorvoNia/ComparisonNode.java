/*
 * Evaluates one binary comparison condition against row values and turns it into SQL filter text
 * for pushdown. The constructor picks one OperatorEvaluator subclass for the operator, bind hands
 * it the connection context and both operands, and compare passes each pair of values to it.
 * buildFilter renders the condition as SQL: it can split an IN list into batched filters, swap
 * derivable operands for literals, and remap columns through a mapping. It also attaches a result
 * known in advance from resolveResult and a value-propagation plan from buildSubqueryPlan.
 * Evaluators keep per-instance state (context, constant flags, date mode, compiled LIKE pattern),
 * and init is the only place the context is set, so bind has to run before compare.
 */
package DorvoNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class ComparisonNode extends BinaryConditionNode implements ConditionNode {
    /**
     * Matches the regex metacharacters braces, parentheses, brackets, dot, plus, star, question
     * mark, caret, dollar and pipe, so escapeRegex can prefix each with a backslash. Percent,
     * underscore and backslash are not in the class, so LIKE wildcards and escapes pass through to
     * the later steps.
     */
    private static final Pattern SPECIAL_CHARS = Pattern.compile("[\\{\\}\\(\\)\\[\\]\\.\\+\\*\\?\\^\\$\\|]");
    private final ComparisonOperator operator;
    private final OperatorEvaluator evaluator;
    private final SubqueryReference subquery;
    /**
     * OR-ed into isNullable; a nullable node is never given the constant TRUE result in bind.
     */
    private final boolean allowNull;
    /**
     * True for every operator except IS, IS NOT, the multi-valued subselect cases and the
     * NullEvaluator fallback. buildFilter tries constant substitution and column remapping only
     * when it is true.
     */
    private boolean hasEvaluator = false;

    /**
     * evaluate applies the null rule and the date-mode switch before delegating to compute, so
     * subclasses only decide the comparison itself.
     */
    abstract static class OperatorEvaluator {
        protected ConnectionContext context;
        /**
         * Index 0 tells whether the left operand is constant, index 1 the right; init fills them
         * after setup runs.
         */
        private final boolean[] constantFlags = { false, false };
        /**
         * Date mode is decided once, on the first call with no null operand, and reused for every
         * later call.
         */
        private boolean firstCall = true, dateMode;

        protected ConnectionContext getContext() {
            return context;
        }

        /**
         * Default SQL null rule: either side NULL makes the result UNKNOWN. IS, IS NOT, FALSE, NOT
         * DISTINCT FROM and an inverted IN override it to false, and LIKE checks only the left
         * value.
         */
        protected boolean hasNull(Value value1, Value value2) {
            return value1.isNull() || value2.isNull();
        }

        protected abstract TruthValue compute(Value value1, Value value2, ConnectionContext context);

        /**
         * Private, so only classes nested in ComparisonNode can extend the evaluator.
         */
        private OperatorEvaluator() {
        }

        public ObjectValue evaluate(Value value1, Value value2) {
            if (hasNull(value1, value2))
                return TruthValue.UNKNOWN;

            if (firstCall) {
                // && binds tighter than ||, so date mode is on when a DATE value meets a constant
                // operand on the other side. For example, a DATE left value with a constant right
                // operand gives true; a DATE left value with two non-constant operands gives
                // false. Flags describe operands, while types come from the first values seen.
                dateMode = value1.getSqlType() == Types.DATE && constantFlags[1] || value2.getSqlType() == Types.DATE && constantFlags[0];
                firstCall = false;
            }

            if (dateMode) {
                // The previous flag is saved and restored in finally, so the shared context leaves
                // this call unchanged even if compute throws.
                boolean previousMode = context.isDateComparisonMode();
                context.setDateComparisonMode(dateMode);
                try {
                    return compute(value1, value2, context);
                } finally {
                    context.setDateComparisonMode(previousMode);
                }
            } else
                return compute(value1, value2, context);
        }

        /**
         * The context is stored before setup because LikeEvaluator.setup reads the
         * case-insensitive setting through getContext(), and ContainsEvaluator.setup reads
         * function settings from it.
         */
        public void init(ConnectionContext context, Operand value1, Operand value2) throws Exception {
            this.context = context;
            setup(value1, value2);
            constantFlags[0] = value1.isConstant();
            constantFlags[1] = value2.isConstant();
        }

        /**
         * No-op hook for evaluators that prepare state from the operands once, at bind time.
         */
        public void setup(Operand value1, Operand value2) throws Exception {
        }
    }

    public ComparisonNode(ComparisonExpression prepared, ConditionNode parent, SubqueryReference subquery,
            boolean allowNull) {
        super(prepared.getSourcePosition(), parent, prepared);
        // The operator must be assigned before isMultiValued is called below, because that method
        // reads this field.
        operator = prepared.getOperator();
        this.subquery = subquery;
        this.allowNull = allowNull;

        // Checked first: IN, DISTINCT FROM and NOT DISTINCT FROM against a subselect all use
        // DistinctValueEvaluator instead of their single-value evaluators.
        if (isMultiValued())
            evaluator = new DistinctValueEvaluator(getOperator());
        else if (operator.equals(ComparisonOperator.EQUAL)) {
            evaluator = new EqualEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.CONTAINS)) {
            evaluator = new ContainsEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.BIGGER)) {
            evaluator = new GreaterEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.BIGGER_EQUAL)) {
            evaluator = new GreaterEqualEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.SMALLER)) {
            evaluator = new LessEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.SMALLER_EQUAL)) {
            evaluator = new LessEqualEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.NOT_EQUAL)) {
            evaluator = new NotEqualEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.IS))
            evaluator = new IsEvaluator();
        else if (operator.equals(ComparisonOperator.IS_NOT))
            evaluator = new IsNotEvaluator();
        else if (operator.equals(ComparisonOperator.LIKE)) {
            // Backslash is the escape character; LikeEvaluator builds its regex around it.
            evaluator = new LikeEvaluator("\\");
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.IN)) {
            // Not inverted, so a NULL on either side yields UNKNOWN before membership is tested.
            evaluator = new InEvaluator(false);
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.NOT_IN)) {
            evaluator = new NotInEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.FALSE)) {
            evaluator = new FalseEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.DISTINCT_FROM)) {
            evaluator = new DistinctFromEvaluator();
            hasEvaluator = true;
        } else if (operator.equals(ComparisonOperator.NOT_DISTINCT_FROM)) {
            evaluator = new NotDistinctFromEvaluator();
            hasEvaluator = true;
        } else
            evaluator = new NullEvaluator();
    }

    public boolean usesEvaluator() {
        return hasEvaluator;
    }

    @Override
    public SubqueryReference getSubquery() {
        return subquery;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    /**
     * Multi-valued only when the condition is a ComparisonExpression whose right side is a
     * subselect and the operator is IN, DISTINCT FROM or NOT DISTINCT FROM.
     */
    public boolean isMultiValued() {
        if ((getCondition() instanceof ComparisonExpression) && ((ComparisonExpression) getCondition()).getRight() instanceof SubselectExpression) {
            return operator.equals(ComparisonOperator.IN)
                    || operator.equals(ComparisonOperator.NOT_DISTINCT_FROM)
                    || operator.equals(ComparisonOperator.DISTINCT_FROM);
        }
        return false;
    }

    public boolean isIn() {
        return operator == ComparisonOperator.IN;
    }

    public boolean isIs() {
        return operator == ComparisonOperator.IS;
    }

    @Override
    public void bind(ConnectionContext context) throws Exception {
        // The parent binds first; the evaluator is then initialised with this context and the
        // bound operands.
        super.bind(context);
        evaluator.init(context, getLeftOperand(), getRightOperand());
        // The node becomes constant TRUE when either operand is resolved, there is no subquery and
        // the node is not nullable, including through allowNull.
        if ((getLeftOperand().isResolved() || getRightOperand().isResolved()) && !hasSubquery() && !isNullable())
            setConstantResult(TruthValue.TRUE);
    }

    @Override
    public boolean isSimple() {
        return true;
    }

    @Override
    public void reset() throws Exception {
        // Operands are reset before the parent so their state is cleared before the node's own
        // state is.
        for (Operand operand : getOperands())
            operand.reset();
        super.reset();
    }

    @Override
    public boolean isNullable() {
        return super.isNullable() || allowNull;
    }

    @Override
    public boolean hasSubquery() {
        return subquery != null || super.hasSubquery();
    }

    @Override
    public String getSubqueryAlias() {
        // Null when there is no subquery, or when the subquery has no alias reference.
        return subquery == null ? null : subquery.getAliasReference() == null ? null : subquery
                .getAliasReference().getName();
    }

    /**
     * An IS condition on an alias outside filteredAliases is treated as not relevant. presetResult
     * is the preset result: null for a relevant condition, TRUE otherwise.
     */
    FilterResult buildFilter(FilterContext context, boolean relevant, TableAlias alias, ColumnMapping transform, OperandSet derivableExpressions, ConnectionContext connection, boolean forString, HashSet<TableAlias> filteredAliases) throws Exception {
        if (relevant && isIs() && filteredAliases != null && !filteredAliases.contains(alias))
            relevant = false;

        // resolveResult returns a non-null preset unchanged, so a condition that is not relevant
        // is reported as TRUE.
        Boolean presetResult = relevant ? null : Boolean.TRUE;
        if (isMultiValued()) {
            Operand op1 = getLeftOperand();
            Operand op2 = getRightOperand();

            // A literal value list compared with a column is pushed down only when the column
            // belongs to the alias being filtered.
            if (op2 instanceof ValueListOperand && op1 instanceof ColumnOperand) {
                if (NameUtil.sameName(((ColumnOperand) op1).getTableAlias().getName(), alias.getName())) {
                    // If the filter is already applied, the node is fixed to TRUE and control
                    // falls through to the generic rendering at the end.
                    if (relevant && context.isFilterApplied())
                        setConstantResult(TruthValue.TRUE);
                    else if (!isExcludedBy(context.getClauseFilter(ClauseType.Where))) {
                        boolean batchRelevant = true;
                        Boolean knownResult = null;
                        SqlExpression keyExpr = ((ComparisonExpression) getCondition()).getLeft();
                        SqlExpression[] keyExpression = { keyExpr };

                        String params = null;
                        Object replacement = context.getReplacement(getCondition());
                        // With an enabled batch strategy, the rows are read between beginRead and
                        // endRead. endRead is in finally so it runs on the early return as well as
                        // on an exception. When no batch is built, params stays null and the IN
                        // (NULL) fallback applies.
                        if (replacement instanceof BatchStrategy && ((BatchStrategy) replacement).isEnabled()) {
                            ((ValueListOperand) op2).beginRead();
                            try {
                                List<List<SqlExpression>> batchItems = ((ValueListOperand) op2).getValueRows(forString);
                                FilterResult batch = buildBatchedFilters((BatchStrategy) replacement, keyExpression, batchItems, batchRelevant, knownResult);
                                if (batch != null)
                                    return batch;
                            } finally {
                                ((ValueListOperand) op2).endRead();
                            }
                        } else
                            params = ((ValueListOperand) op2).toInClause(forString);

                        // A missing IN list becomes IN (NULL), which no row satisfies.
                        // knownResult false carries that result with the filter.
                        if (params == null) {
                            knownResult = Boolean.FALSE;
                            params = "IN (NULL)";
                        }

                        // params carries its own IN keyword, as the fallback shows: key column c
                        // with params IN (NULL) renders as c IN (NULL).
                        StringBuilder sb = new StringBuilder();
                        sb.append(SqlRenderer.getInstance().renderExpression(keyExpr));
                        sb.append(" ").append(params);
                        return new FilterResult(batchRelevant, sb.toString(), knownResult, null);
                    }
                }
            } else if (op2 instanceof RowValueListOperand && op1 instanceof RowOperand) {
                if (relevant && context.isFilterApplied())
                    setConstantResult(TruthValue.TRUE);
                else if (!isExcludedBy(context.getClauseFilter(ClauseType.Where))) {
                    relevant = true;
                    Boolean knownResult = null;

                    // Key expressions depend on the dialect's features; when none are returned, no
                    // batching is tried and the result is preset to FALSE.
                    SqlExpression[] keyExpressions = ((RowOperand) op1).getKeyExpressions(DialectFeatures.forDialect(connection.getDialect()));

                    if (keyExpressions != null) {
                        ((ValueListOperand) op2).beginRead();
                        try {
                            List<List<SqlExpression>> batchItems = ((ValueListOperand) op2).getValueRows(forString);
                            // If this strategy is batched, a batch size of -1 is never reached by
                            // the counter in buildBatchedFilters, so all rows go into one trailing
                            // IN condition.
                            FilterResult batch = buildBatchedFilters(new BatchStrategy(BatchStrategy.Mode.Ultimate, -1), keyExpressions, batchItems, true, knownResult);
                            if (batch != null)
                                return batch;
                        } finally {
                            ((ValueListOperand) op2).endRead();
                        }
                    }
                    // Reached when batching returned nothing, either because there were no key
                    // expressions or because there were no rows; resolveResult then returns FALSE
                    // and a plan may still be built.
                    presetResult = Boolean.FALSE;
                }
            }
        } else if (isIn()) {
            Operand op1 = getLeftOperand();
            if (op1 instanceof ColumnOperand && NameUtil.sameName(((ColumnOperand) op1).getTableAlias().getName(), alias.getName())) {
                Object replacement = context.getReplacement(getCondition());
                if (replacement instanceof BatchStrategy && ((BatchStrategy) replacement).isEnabled()) {
                    SqlExpression rightExpr = ((ComparisonExpression) getCondition()).getRight();
                    if (rightExpr instanceof ExpressionList) {
                        SqlExpression keyExpr = ((ComparisonExpression) getCondition()).getLeft();
                        SqlExpression[] keyExpression = { keyExpr };
                        SqlExpression[] inValues = ((ExpressionList) rightExpr).getItems();
                        List<List<SqlExpression>> batchItems = new ArrayList<>();
                        for (SqlExpression oneValue : inValues) {
                            List<SqlExpression> oneValueItem = new ArrayList<>();
                            oneValueItem.add(oneValue);
                            batchItems.add(oneValueItem);
                        }
                        FilterResult batch = buildBatchedFilters((BatchStrategy) replacement, keyExpression, batchItems, relevant, presetResult);
                        if (batch != null)
                            return batch;
                    }
                }
            }
        }

        // Set only when substitution below yields a new IN expression; it is passed on with the
        // filter result.
        boolean simplifyQuantifier = false;

        ComparisonExpression prep = (ComparisonExpression) getCondition();
        // A condition that is not relevant can still become relevant if derivable operands are
        // replaced by literals and its columns remapped to the transform's targets. An unchanged
        // object identity means nothing was replaced, so relevance stays as it was. A null result
        // comes from a derivable operand that evaluated to NULL, and the preset becomes FALSE.
        if (!relevant && usesEvaluator()) {
            prep = substituteConstants(prep, derivableExpressions);
            prep = remapOperands(prep, transform);
            if (prep != getCondition()) {
                relevant = true;
                simplifyQuantifier = prep != null && prep.getOperator() != null && prep.getOperator() == ComparisonOperator.IN;
                presetResult = prep == null ? Boolean.FALSE : null;
            }
        }

        Boolean condition = resolveResult(presetResult, alias, connection);
        // No plan is built when the result is already known to be TRUE.
        PropagationPlan plan = condition != null && condition.equals(Boolean.TRUE) ? null : buildSubqueryPlan(alias, transform, connection);

        return new FilterResult(relevant, SqlRenderer.getInstance().renderCondition(prep), condition, plan, simplifyQuantifier);
    }

    /**
     * A non-null preset result is returned unchanged. A comparison of two non-parameter constants
     * is evaluated now; UNKNOWN counts as false, and any exception leaves the result null. A
     * constant column covered by the alias's key range makes >= with an inclusive lower bound, or
     * <= with an inclusive upper bound, constant TRUE; with the constant on the left, the operator
     * is read mirrored.
     */
    private Boolean resolveResult(Boolean condition, TableAlias alias, ConnectionContext connection) {
        if (condition != null)
            return condition;
        Operand range = null;
        Operand op1 = getLeftOperand();
        Operand op2 = getRightOperand();
        if (op2.isConstant() && op1.isConstant() && !(op2 instanceof ParameterOperand) && !(op1 instanceof ParameterOperand)) {
            try {
                condition = evaluate(null) == TruthValue.TRUE;
            } catch (Exception e) {
            }
        } else if (op2.isConstant() && op2 instanceof ColumnOperand)
            range = op2;
        else if (op1.isConstant() && op1 instanceof ColumnOperand)
            range = op1;

        if (range != null) {
            ComparisonOperator operator = range == op1 ? mirror(getOperator()) : getOperator();
            KeyRange filterRange = connection.getRangeRegistry().getRange(alias);
            if (filterRange != null && filterRange.containsColumn(((ColumnOperand) range).getColumnKey())) {
                if (operator == ComparisonOperator.BIGGER_EQUAL && filterRange.includesLower() || operator == ComparisonOperator.SMALLER_EQUAL && filterRange.includesUpper()) {
                    // Besides the returned value, the node itself is fixed to TRUE, so later
                    // evaluation skips the comparison.
                    condition = true;
                    setConstantResult(TruthValue.TRUE);
                }
            }
        }
        return condition;
    }

    /**
     * Each side that is in the derivable set and is a DerivableOperand is evaluated without a row
     * and replaced by a typed literal of its value. Setting prep to null marks that a new
     * expression must be built. For example, a derivable left side evaluating to 5 turns col = x
     * into 5 = x. Callers compare object identity, so returning the original means no substitution
     * happened.
     */
    private ComparisonExpression substituteConstants(ComparisonExpression prep, OperandSet derivable) throws Exception {
        SqlExpression op1 = prep.getLeft();
        SqlExpression op2 = prep.getRight();
        ComparisonOperator comparisonOperator = prep.getOperator();

        Operand operand = getLeftOperand();
        if (derivable.contains(operand) && operand instanceof DerivableOperand) {
            Value value = operand.evaluate(null);
            // A NULL value returns null at once, which buildFilter turns into a FALSE preset.
            if (value.isNull())
                return null;
            op1 = new LiteralExpression(new TypedLiteral(value.getSqlType(), value.getObject(), null));
            prep = null;
        }
        operand = getRightOperand();
        if (derivable.contains(operand) && operand instanceof DerivableOperand) {
            Value value = operand.evaluate(null);
            if (value.isNull())
                return null;
            op2 = new LiteralExpression(new TypedLiteral(value.getSqlType(), value.getObject(), null));
            prep = null;
        }

        if (prep != null)
            return prep;
        return new ComparisonExpression(op1, comparisonOperator, op2);
    }

    /**
     * Both sides must map, or the expression is returned unchanged; a null or empty transform also
     * leaves it unchanged.
     */
    private ComparisonExpression remapOperands(ComparisonExpression prep, ColumnMapping transform) {
        if (prep == null)
            return null;

        if (transform == null || transform.size() == 0)
            return prep;

        SqlExpression op1 = mapOperand(getLeftOperand(), prep.getLeft(), transform);
        if (op1 == null)
            return prep;

        SqlExpression op2 = mapOperand(getRightOperand(), prep.getRight(), transform);
        if (op2 == null)
            return prep;

        return new ComparisonExpression(op1, prep.getOperator(), op2);
    }

    /**
     * Constant columns and constant row operands keep their expression. A non-constant column must
     * be a key of the transform and is replaced by a reference to the mapped column's alias and
     * name. Any other operand returns null, which stops the remap.
     */
    private SqlExpression mapOperand(Operand operand, SqlExpression expression, ColumnMapping transform) {
        if (operand instanceof ColumnOperand) {
            if (operand.isConstant())
                return expression;

            ColumnOperand column = (ColumnOperand) operand;
            if (!transform.containsKey(column))
                return null;

            column = transform.get(column);
            return new ColumnReference(column.getTableAlias(), column.getColumnName());
        }

        if (operand instanceof RowOperand && operand.isConstant())
            return expression;

        return null;
    }

    /**
     * Renders one IN condition for the group and carries skipEmptyCheck and the preset result with
     * it.
     */
    private void addBatch(List<BatchFilter> batches, List<List<SqlExpression>> batchItems, SqlExpression[] keyExpressions, boolean skipEmptyCheck, Boolean presetResult) throws Exception {
        ComparisonExpression batchCondition = buildInCondition(keyExpressions, batchItems);
        batches.add(new BatchFilter(skipEmptyCheck, SqlRenderer.getInstance().renderCondition(batchCondition), presetResult, true, null));
    }

    /**
     * One key gives k IN (v1, v2) using the first value of each row; several keys give (k1, k2) IN
     * ((a1, a2), (b1, b2)) with each row as an ExpressionList.
     */
    private static ComparisonExpression buildInCondition(SqlExpression[] keyExpressions, List<List<SqlExpression>> batchItems) {
        boolean multipleKeys = keyExpressions.length > 1;

        SqlExpression[] inValues = new SqlExpression[batchItems.size()];
        for (int batchIndex = 0; batchIndex < batchItems.size(); batchIndex++) {
            List<SqlExpression> values = batchItems.get(batchIndex);
            if (multipleKeys) {
                SqlExpression[] rowItems = values.toArray(new SqlExpression[values.size()]);
                inValues[batchIndex] = new ExpressionList(rowItems);
            } else
                inValues[batchIndex] = values.get(0);
        }
        SqlExpression keyExpr;
        if (multipleKeys)
            keyExpr = new ExpressionList(keyExpressions);
        else
            keyExpr = keyExpressions[0];

        ExpressionList valueList = new ExpressionList(inValues);

        return new ComparisonExpression(keyExpr, ComparisonOperator.IN, valueList);
    }

    private FilterResult buildBatchedFilters(BatchStrategy strategy,
            SqlExpression[] keyExpressions, List<List<SqlExpression>> batchItems, boolean skipEmptyCheck, Boolean presetResult) throws Exception {
        // Null or empty input returns null, and each caller then falls back to its non-batched
        // path.
        if (batchItems == null || batchItems.isEmpty())
            return null;

        List<BatchFilter> batches = new ArrayList<>();
        boolean everyBatchHasEmptyCheck = strategy.hasEmptyCheck();

        // Batched mode groups rows into IN conditions of batchSize rows, with a final partial
        // group; for example, 5 rows with batch size 2 give groups of 2, 2 and 1.
        if (strategy.isBatched()) {
            List<List<SqlExpression>> currentBatchItems = new ArrayList<>();
            for (List<SqlExpression> values : batchItems) {
                currentBatchItems.add(values);
                // The size check never matches a size of 0 or less, so in that case all rows end
                // up in the single trailing group.
                if (currentBatchItems.size() == strategy.getBatchSize()) {
                    addBatch(batches, currentBatchItems, keyExpressions, skipEmptyCheck, presetResult);
                    currentBatchItems.clear();
                }
            }

            if (!currentBatchItems.isEmpty())
                addBatch(batches, currentBatchItems, keyExpressions, skipEmptyCheck, presetResult);
        } else {
            // Unbatched mode emits one filter per row: key1 = a1 for one value, or key1 = a1 AND
            // key2 = a2 chained for more. Each row must have no more values than there are key
            // expressions.
            for (List<SqlExpression> values : batchItems) {
                SqlExpression value = values.get(0);
                SqlExpression keyExpr = keyExpressions[0];
                SqlCondition condition = new ComparisonExpression(keyExpr, ComparisonOperator.EQUAL, value);
                for (int valueIndex = 1; valueIndex < values.size(); valueIndex++) {
                    value = values.get(valueIndex);
                    keyExpr = keyExpressions[valueIndex];
                    ComparisonExpression equal = new ComparisonExpression(keyExpr, ComparisonOperator.EQUAL, value);
                    condition = new CompoundCondition(condition, LogicalOperator.And, equal);
                }
                batches.add(new BatchFilter(skipEmptyCheck, SqlRenderer.getInstance().renderCondition(condition), presetResult, true, null));
            }
        }

        // The empty check survives only when the strategy has one and the batch size is -1 or
        // above 1; for example, a batch size of 1 reports false.
        everyBatchHasEmptyCheck = everyBatchHasEmptyCheck && (strategy.getBatchSize() == -1 || strategy.getBatchSize() > 1);
        return new FilterResult(batches, everyBatchHasEmptyCheck);
    }

    /**
     * A plan needs ranges for the alias and two column operands. The constant, non-parameter one
     * is the bound and the other is the key. The right side is tried first; a bound on the left
     * mirrors the operator, so the plan always reads key operator bound.
     */
    private PropagationPlan buildSubqueryPlan(TableAlias alias, ColumnMapping transform, ConnectionContext connection) {
        if (!connection.getRangeRegistry().hasRanges(alias)) {
            return null;
        }

        ColumnOperand bound = null;
        ColumnOperand key = null;
        ComparisonOperator operator = getOperator();
        if (getLeftOperand() instanceof ColumnOperand && getRightOperand() instanceof ColumnOperand) {
            ColumnOperand left = (ColumnOperand) getLeftOperand();
            ColumnOperand right = (ColumnOperand) getRightOperand();
            if (right.isConstant() && !(right instanceof ParameterOperand)) {
                bound = right;
                key = left;
            } else if (left.isConstant() && !(left instanceof ParameterOperand)) {
                bound = left;
                key = right;
                operator = mirror(operator);
            }
        }

        KeyRange range = null;
        if (bound == null)
            return null;
        // A key range is looked up only for <, <=, > and >=; other operators build a plan without
        // a range.
        if (isRangeOperator(operator))
            range = findRangeBound(operator, alias, key, bound, connection);

        return buildJoinPlan(key, bound, transform, connection, operator,
                range);
    }

    /**
     * The bound becomes a ColumnBinding compared by operator for value propagation. The key,
     * remapped through transform when present, becomes the join binding. With a range, the key is
     * bound as a RangeColumnBinding and the range is applied with a flag that is true for > and
     * >=.
     */
    static PropagationPlan buildJoinPlan(ColumnOperand key, ColumnOperand bound,
            ColumnMapping transform, ConnectionContext connection, ComparisonOperator operator,
            KeyRange range) {
        ColumnBinding cv = new ColumnBinding(bound, connection.getBindingScope());
        BindingComparison comparison = new BindingComparison(cv, operator, PropagationKind.ValuePropagation);
        BindingComparisonList comparisons = new BindingComparisonList();
        comparisons.add(comparison);

        // Only the key side is remapped; the bound's binding is created from the operand as given.
        if (transform != null && transform.containsKey(key)) {
            key = transform.get(key);
        }
        ColumnBinding join = null;
        if (range != null) {
            join = new RangeColumnBinding(key, connection.getBindingScope());
            range.applyTo(
                    (RangeColumnBinding) join,
                    operator == ComparisonOperator.BIGGER_EQUAL
                    || operator == ComparisonOperator.BIGGER);
        } else
            join = new ColumnBinding(key, connection.getBindingScope());

        BindingTree bindingTree = new BindingTree(join, comparisons);
        return new PropagationPlan(join, bindingTree, connection);
    }

    @Override
    protected Value compare(Value value1, Value value2) {
        // Every row comparison goes through the evaluator chosen in the constructor; compareAlt
        // uses the same path.
        return evaluator.evaluate(value1, value2);
    }

    @Override
    protected Value compareAlt(Value value1, Value value2) {
        return compare(value1, value2);
    }

    private KeyRange findRangeBound(ComparisonOperator operator,
            TableAlias alias, ColumnOperand key, ColumnOperand bound, ConnectionContext connection) {
        // Null unless the key belongs to this alias and the alias has a registered range whose
        // column matches the operator's direction.
        if (key == null || bound == null)
            return null;

        if (!NameUtil.sameName(key.getTableAlias().getName(), alias.getName()))
            return null;

        KeyRange range = connection.getRangeRegistry().getRange(alias);
        if (range == null)
            return null;

        // > and >= must hit the range's lower column, < and <= its upper column. For example, key
        // price with >= and a range whose lower column is price returns that range.
        boolean matches = ((operator == ComparisonOperator.BIGGER || operator == ComparisonOperator.BIGGER_EQUAL) && NameUtil
                .sameName(range.getLowerColumn(), key.getColumnName()))
                || ((operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.SMALLER_EQUAL) && NameUtil
                .sameName(range.getUpperColumn(), key.getColumnName()));

        return matches ? range : null;
    }

    private boolean isRangeOperator(ComparisonOperator operator) {
        return operator == ComparisonOperator.BIGGER_EQUAL || operator == ComparisonOperator.BIGGER
                || operator == ComparisonOperator.SMALLER_EQUAL
                || operator == ComparisonOperator.SMALLER;
    }

    /**
     * The operator with its sides swapped: a > b is b < a. Others stay as they are.
     */
    private static ComparisonOperator mirror(ComparisonOperator operator) {
        switch (operator) {
            case BIGGER: return ComparisonOperator.SMALLER;
            case BIGGER_EQUAL: return ComparisonOperator.SMALLER_EQUAL;
            case SMALLER: return ComparisonOperator.BIGGER;
            case SMALLER_EQUAL: return ComparisonOperator.BIGGER_EQUAL;
            default: return operator;
        }
    }

    static class NullEvaluator extends OperatorEvaluator {
        private NullEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            return TruthValue.UNKNOWN;
        }
    }

    /**
     * The function and its context are created in setup, which depends on the context set in init.
     */
    static class ContainsEvaluator extends OperatorEvaluator {
        private ScalarFunction function;
        private FunctionContext functionContext;

        private ContainsEvaluator() {
        }

        @Override
        public void setup(Operand value1, Operand value2) throws Exception {
            super.setup(value1, value2);

            function = new ContainsFunction();
            functionContext = new DefaultFunctionContext(context.getFunctionSettings());
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            try {
                Object res = function.invoke(functionContext, new Object[] { value1.getObject(), value2.getObject() });
                // The function result is compared with TRUE; only an exact match gives TRUE, so
                // any other result, or any exception, gives FALSE.
                return new ObjectValue(res, null).compareTo(TruthValue.TRUE, context) == 0 ? TruthValue.TRUE : TruthValue.FALSE;
            } catch (Exception ex) {
                return TruthValue.FALSE;
            }
        }
    }

    /**
     * Inherits the non-inverted null rule, so NULL gives UNKNOWN. Otherwise it negates membership,
     * and a right side that is not a set counts as not contained, giving TRUE.
     */
    static class NotInEvaluator extends InEvaluator {
        public NotInEvaluator() {
            super(false);
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            return containsValue(value1, value2, context) ? TruthValue.FALSE
                    : TruthValue.TRUE;
        }
    }

    /**
     * Negates NotDistinctFromEvaluator and shares its rule that nulls reach compute.
     */
    static class DistinctFromEvaluator extends NotDistinctFromEvaluator {
        private DistinctFromEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            return super.compute(value1, value2, context) == TruthValue.TRUE ? TruthValue.FALSE : TruthValue.TRUE;
        }
    }

    /**
     * Nulls are never short-circuited; a set on the right is tested for membership, and any other
     * value by compareTo equal to 0.
     */
    static class NotDistinctFromEvaluator extends InEvaluator {
        public NotDistinctFromEvaluator() {
            super(true);
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            return false;
        }

        @Override
        protected boolean containsValue(Value value1, Value value2, ConnectionContext context) {
            if (value2 instanceof ValueSet)
                return super.containsValue(value1, value2, context);
            return value1.compareTo(value2, context) == 0;
        }
    }

    /**
     * Used for the multi-valued subselect cases, where the right value must be a RowValueSet.
     * DISTINCT FROM is TRUE when the row is not contained, while IN and NOT DISTINCT FROM are TRUE
     * when it is. Only IN keeps the NULL-gives-UNKNOWN rule.
     */
    static class DistinctValueEvaluator extends InEvaluator {
        private final boolean distinct;

        public DistinctValueEvaluator(ComparisonOperator operator) {
            super(operator.equals(ComparisonOperator.NOT_DISTINCT_FROM) || operator.equals(ComparisonOperator.DISTINCT_FROM));
            distinct = operator.equals(ComparisonOperator.DISTINCT_FROM);
        }

        @Override
        protected boolean containsValue(Value value1, Value value2, ConnectionContext context) {
            return this.distinct != ((RowValueSet) value2).contains(value1);
        }
    }

    static class InEvaluator extends OperatorEvaluator {
        /**
         * When true, only the null short-circuit is disabled; membership is tested the same way.
         */
        private final boolean inverted;

        public InEvaluator(boolean inverted) {
            this.inverted = inverted;
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            return inverted ? false : super.hasNull(value1, value2);
        }

        protected boolean containsValue(Value value1, Value value2, ConnectionContext context) {
            // A right side that is not a ValueSet is treated as not containing the value.
            if (!(value2 instanceof ValueSet))
                return false;
            return ((ValueSet) value2).contains(value1, context);
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            return containsValue(value1, value2, context) ? TruthValue.TRUE : TruthValue.FALSE;
        }
    }

    /**
     * Returns FALSE for every input, NULLs included, because hasNull is overridden to false.
     */
    static class FalseEvaluator extends OperatorEvaluator {
        private FalseEvaluator() {
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            return false;
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            return TruthValue.FALSE;
        }
    }

    /**
     * If the right operand is constant, the pattern is compiled once in setup; otherwise it is
     * recompiled on every compute from the right value.
     */
    static class LikeEvaluator extends OperatorEvaluator {
        private Pattern pattern;
        private final String escape;
        private boolean compiled;

        public LikeEvaluator(String escape) {
            this.escape = escape;
        }

        private String escapeRegex(String exp) {
            return SPECIAL_CHARS.matcher(exp).replaceAll("\\\\" + "$0");
        }

        /**
         * With no escaped wildcard left, index is -1, the loop is skipped, and every remaining
         * wildcard is replaced.
         */
        private String replaceEscaped(String exp, String replace, String by) {
            int count = 0;
            // Counts the run of escape characters that ends at the first escape-plus-wildcard. An
            // odd count means that wildcard is literal: it is kept without its escape. Either way
            // the rest is handled recursively. For example, ab\%c% gives ab%c.*.
            int index = exp.indexOf(escape + replace);
            for (int i = index; i >= 0; i--)
                if (exp.substring(i, i + 1).equals(escape))
                    count++;
                else
                    break;

            if (count % 2 > 0) {
                String before = exp.substring(0, index);
                String rest = exp.substring(index + 2);
                return before.replace(replace, by) + replace
                        + replaceEscaped(rest, replace, by);
            } else {
                // An even run means the escape is itself escaped, so the wildcard is active and is
                // replaced along with the prefix before the rest is handled.
                return index < 0 ? exp.replace(replace, by) : exp.substring(0, index + 2).replace(replace, by)
                        + replaceEscaped(exp.substring(index + 2), replace, by);
            }
        }

        /**
         * Metacharacters are escaped first, then % and _ become .* and . while escaped ones stay
         * literal. Last, the backslash is removed before [, ] and ^, so they act as regex class
         * syntax: a[bc]% becomes a\[bc\]%, then a\[bc\].*, then ^a[bc].*$.
         */
        private String toRegex(String exp) {
            String regExp = escapeRegex(exp);
            regExp = replaceEscaped(regExp, "%", ".*");
            regExp = replaceEscaped(regExp, "_", ".");
            regExp = regExp.replace(escape + "[", "[");
            regExp = regExp.replace(escape + "]", "]");
            regExp = regExp.replace(escape + "^", "^");
            return "^" + regExp + "$";
        }

        @Override
        public void setup(Operand value1, Operand value2) throws Exception {
            if (value2.isConstant()) {
                compilePattern(value2.evaluate(null));
                compiled = true;
            }
        }

        /**
         * A NULL pattern leaves pattern null, so compute returns UNKNOWN. DOTALL lets % and _
         * match line breaks, and case-insensitive matching follows the context.
         */
        private void compilePattern(Value value) {
            if (value == null || value.isNull()) {
                pattern = null;
                return;
            }
            String regExp = toRegex(value.getObject().toString());
            int flags = Pattern.DOTALL;
            if (getContext().isCaseInsensitive())
                flags |= Pattern.CASE_INSENSITIVE;
            pattern = Pattern.compile(regExp, flags);
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            // Only a NULL left value short-circuits; a NULL pattern is handled in compute through
            // the null pattern.
            return value1.isNull();
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            if (!compiled)
                compilePattern(value2);

            if (pattern == null)
                return TruthValue.UNKNOWN;

            return pattern.matcher(value1.getObject().toString()).matches() ? TruthValue.TRUE
                    : TruthValue.FALSE;
        }
    }

    /**
     * IS NOT shares the not-equal test but lets NULL operands reach compareTo instead of returning
     * UNKNOWN.
     */
    static class IsNotEvaluator extends NotEqualEvaluator {
        private IsNotEvaluator() {
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            return false;
        }
    }

    /**
     * IS shares the equality test but lets NULL operands reach compareTo instead of returning
     * UNKNOWN.
     */
    static class IsEvaluator extends EqualEvaluator {
        private IsEvaluator() {
        }

        @Override
        protected boolean hasNull(Value value1, Value value2) {
            return false;
        }
    }

    static class LessEqualEvaluator extends OperatorEvaluator {
        private LessEqualEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE when compareTo is zero or negative; for example, -1 gives TRUE and 1 gives
            // FALSE.
            return value1.compareTo(value2, context) <= 0 ? TruthValue.TRUE
                    : TruthValue.FALSE;
        }
    }

    static class LessEvaluator extends OperatorEvaluator {
        private LessEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE only for a negative compareTo result.
            return value1.compareTo(value2, context) < 0 ? TruthValue.TRUE : TruthValue.FALSE;
        }
    }

    static class NotEqualEvaluator extends OperatorEvaluator {
        private NotEqualEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE for any nonzero compareTo result.
            return value1.compareTo(value2, context) == 0 ? TruthValue.FALSE : TruthValue.TRUE;
        }
    }

    static class EqualEvaluator extends OperatorEvaluator {
        private EqualEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE only when compareTo returns 0.
            return value1.compareTo(value2, context) == 0 ? TruthValue.TRUE : TruthValue.FALSE;
        }
    }

    static class GreaterEqualEvaluator extends OperatorEvaluator {
        private GreaterEqualEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE when compareTo is zero or positive.
            return value1.compareTo(value2, context) >= 0 ? TruthValue.TRUE
                    : TruthValue.FALSE;
        }
    }

    static class GreaterEvaluator extends OperatorEvaluator {
        private GreaterEvaluator() {
        }

        @Override
        protected TruthValue compute(Value value1, Value value2, ConnectionContext context) {
            // TRUE only for a positive compareTo result.
            return value1.compareTo(value2, context) > 0 ? TruthValue.TRUE : TruthValue.FALSE;
        }
    }
}
