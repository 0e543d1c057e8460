/*
 * Tests how a bound comparison becomes a filter result for one table alias. Each case builds a
 * ComparisonExpression with its operands, binds it to the shared ConnectionContext, then calls
 * buildFilter with the per-test FilterContext, column mapping and derivable operand set. It then
 * checks the rendered SQL, the resolved condition, the batch list or the propagation plan. All
 * state lives in instance fields, and JUnit's default lifecycle makes a new instance for each
 * test, so registered ranges, mappings and replacements never carry over between tests. Helpers
 * must run in order: node sets operands before binding, and inList registers its strategy only
 * after binding.
 */
package DorvoNia;

import static DorvoNia.ComparisonOperator.*;
import static org.junit.jupiter.api.Assertions.*;

import DorvoNia.BatchStrategy.Mode;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComparisonNodeFilterTest {
    private static final TableAlias T = new TableAlias("T");
    private static final TableAlias O = new TableAlias("O");
    private static final SubselectExpression SUBSELECT = new SubselectExpression("SELECT ID FROM S");
    /**
     * Holds the range registry and connection properties; node binds against it and buildFilter
     * reads it, so ranges set in a test affect every later filter call in that test.
     */
    private final ConnectionContext ctx = new ConnectionContext();
    /**
     * Not final because subselectValueList swaps in fresh contexts to reset the filter-applied
     * flag and the exclusions.
     */
    private FilterContext context = new FilterContext();
    private final ColumnMapping mapping = new ColumnMapping();
    /**
     * Operands added here are replaced by their current value in the SQL, as constantSubstitution
     * and renderedLiterals show.
     */
    private final OperandSet derivable = new OperandSet();
    private final ColumnOperand tId = new ColumnOperand(T, "ID");

    /**
     * The literal's text is the decimal form of the value, so lit(10) renders as "10".
     */
    private static LiteralExpression lit(int value) {
        return new LiteralExpression(new TypedLiteral(Types.INTEGER, value, String.valueOf(value)));
    }

    private static ColumnReference ref(ColumnOperand column) {
        return new ColumnReference(column.getTableAlias(), column.getColumnName());
    }

    /**
     * Builds a column of alias O that carries a bound value; only columns also added to derivable
     * are rendered as that value.
     */
    private static ColumnOperand outer(String name, Object value) {
        ColumnOperand column = new ColumnOperand(O, name);
        column.setValue(new ObjectValue(value, null));
        return column;
    }

    /**
     * Operands are set before bind, so binding sees them; the same operand objects are later
     * returned in plans, which assertSame checks rely on.
     */
    private ComparisonNode node(SqlExpression left, ComparisonOperator operator, SqlExpression right, Operand op1, Operand op2) throws Exception {
        ComparisonNode node = new ComparisonNode(new ComparisonExpression(left, operator, right), null, null, false);
        node.setOperands(op1, op2);
        node.bind(ctx);
        return node;
    }

    private ComparisonNode columns(ColumnOperand left, ComparisonOperator operator, ColumnOperand right) throws Exception {
        return node(ref(left), operator, ref(right), left, right);
    }

    /** T.ID IN (1, 2, 3), with strategy as its replacement. */
    private ComparisonNode inList(BatchStrategy strategy) throws Exception {
        ComparisonNode node = node(ref(tId), IN, new ExpressionList(new SqlExpression[] { lit(1), lit(2), lit(3) }), tId,
                new ConstantOperand(new ValueSet(List.of(new ObjectValue(1, null), new ObjectValue(2, null), new ObjectValue(3, null)))));
        // The replacement is keyed on the bound node's condition, so it can only be registered
        // after node has bound it.
        context.setReplacement(node.getCondition(), strategy);
        return node;
    }

    private FilterResult filter(ComparisonNode node, boolean relevant) throws Exception {
        // T is the alias being filtered, and the trailing null means no set of filtered aliases is
        // given (compare isOutsideFilteredAliases).
        return node.buildFilter(context, relevant, T, mapping, derivable, ctx, false, null);
    }

    private static List<String> sqls(FilterResult result) {
        return result.getBatches().stream().map(FilterResult::getSql).toList();
    }

    /**
     * A plain column-to-constant comparison is rendered as written, with BIGGER as ">", and
     * nothing is resolved or planned.
     */
    @Test
    void genericFilter() throws Exception {
        ColumnOperand price = new ColumnOperand(T, "PRICE");
        FilterResult result = filter(node(ref(price), BIGGER, lit(10), price, new ConstantOperand(lit(10).getLiteral())), true);
        assertTrue(result.isRelevant());
        assertEquals("T.PRICE > 10", result.getSql());
        assertNull(result.getCondition());
        assertNull(result.getPlan());
    }

    @Test
    void constantSubstitution() throws Exception {
        // With REF derivable and relevant false, the outer column is replaced by its value 5.
        ColumnOperand reference = outer("REF", 5);
        derivable.add(reference);
        ComparisonNode node = columns(tId, EQUAL, reference);
        FilterResult result = filter(node, false);
        assertTrue(result.isRelevant());
        assertEquals("T.ID = 5", result.getSql());
        assertNull(result.getCondition());

        // The same node is filtered again, so the value is read at filter time; a null value
        // yields no SQL and a FALSE condition.
        reference.setValue(new ObjectValue(null, null));
        result = filter(node, false);
        assertNull(result.getSql());
        assertEquals(Boolean.FALSE, result.getCondition());
    }

    @Test
    void columnRemapping() throws Exception {
        // The mapping renames T.ID to U.KEY in the output, while O.REF is not derivable and stays
        // a column reference.
        mapping.put(tId, new ColumnOperand(new TableAlias("U"), "KEY"));
        assertEquals("U.KEY = O.REF", filter(columns(tId, EQUAL, outer("REF", 5)), false).getSql());
    }

    @Test
    void resolvedResults() throws Exception {
        // Two literals resolve at filter time: 5 > 3 gives TRUE.
        ComparisonNode node = node(lit(5), BIGGER, lit(3), new ConstantOperand(lit(5).getLiteral()), new ConstantOperand(lit(3).getLiteral()));
        assertEquals(Boolean.TRUE, filter(node, true).getCondition());

        // With this range registered for T, T.ID >= O.LO is resolved to TRUE and needs no
        // propagation plan.
        ctx.getRangeRegistry().setRange(T, new KeyRange("ID", true, "ID", true, "O.LO"));
        FilterResult result = filter(columns(tId, BIGGER_EQUAL, outer("LO", 5)), true);
        assertEquals(Boolean.TRUE, result.getCondition());
        assertNull(result.getPlan());

        // Flipping the second KeyRange argument to false leaves the same comparison unresolved.
        ctx.getRangeRegistry().setRange(T, new KeyRange("ID", false, "ID", true, "O.LO"));
        assertNull(filter(columns(tId, BIGGER_EQUAL, outer("LO", 5)), true).getCondition());
    }

    @Test
    void isOutsideFilteredAliases() throws Exception {
        TypedLiteral nul = new TypedLiteral(Types.NULL, null, "NULL");
        ColumnOperand a = new ColumnOperand(T, "A");
        ComparisonNode node = node(ref(a), IS, new LiteralExpression(nul), a, new ConstantOperand(nul));
        // T.A IS NULL filtered while only O is in the alias set is reported as not relevant with
        // condition TRUE, yet its SQL is still rendered.
        FilterResult result = node.buildFilter(context, true, T, mapping, derivable, ctx, false, new HashSet<>(List.of(O)));
        assertFalse(result.isRelevant());
        assertEquals(Boolean.TRUE, result.getCondition());
        assertEquals("T.A IS NULL", result.getSql());
    }

    @Test
    void literalInBatches() throws Exception {
        // Ultimate mode with size 2 splits three values into lists of at most two, (1, 2) then
        // (3), sets the empty check and leaves no single SQL.
        FilterResult result = filter(inList(new BatchStrategy(Mode.Ultimate, 2)), true);
        assertEquals(List.of("T.ID IN (1, 2)", "T.ID IN (3)"), sqls(result));
        assertTrue(result.hasEmptyCheck());
        assertNull(result.getSql());

        // Single mode ignores the size and emits one equality per value, with no empty check.
        result = filter(inList(new BatchStrategy(Mode.Single, 2)), true);
        assertEquals(List.of("T.ID = 1", "T.ID = 2", "T.ID = 3"), sqls(result));
        assertFalse(result.hasEmptyCheck());
    }

    private ComparisonNode subselect(Integer... values) throws Exception {
        ValueListOperand list = new ValueListOperand();
        for (Integer value : values)
            list.addRow(new ObjectValue(value, null));
        // The rows of the value list stand in for the subselect's result.
        return node(ref(tId), IN, SUBSELECT, tId, list);
    }

    @Test
    void subselectValueList() throws Exception {
        // A non-empty value list replaces the subselect with a literal list; an empty one renders
        // IN (NULL) and resolves to FALSE.
        FilterResult result = filter(subselect(1, 2), true);
        assertEquals("T.ID IN (1, 2)", result.getSql());
        assertNull(result.getCondition());

        result = filter(subselect(), true);
        assertEquals("T.ID IN (NULL)", result.getSql());
        assertEquals(Boolean.FALSE, result.getCondition());

        ComparisonNode node = subselect(1, 2);
        // Single mode with size 0 still produces one equality per row.
        context.setReplacement(node.getCondition(), new BatchStrategy(Mode.Single, 0));
        assertEquals(List.of("T.ID = 1", "T.ID = 2"), sqls(filter(node, true)));

        context = new FilterContext();
        // Once the filter is marked applied, the subselect text is kept and the node evaluates to
        // TRUE.
        context.setFilterApplied(true);
        node = subselect(3);
        assertEquals("T.ID IN (SELECT ID FROM S)", filter(node, true).getSql());
        assertEquals(TruthValue.TRUE, node.evaluate(null));

        context = new FilterContext();
        node = subselect(1, 2);
        // Excluding the node from the Where clause also keeps the subselect text.
        context.exclude(ClauseType.Where, node);
        assertEquals("T.ID IN (SELECT ID FROM S)", filter(node, true).getSql());
    }

    /** (T.A, T.B) IN against rows of two values each. */
    private FilterResult rows(Object... values) throws Exception {
        ColumnOperand a = new ColumnOperand(T, "A");
        ColumnOperand b = new ColumnOperand(T, "B");
        RowValueListOperand list = new RowValueListOperand();
        // Values are read in pairs; index i + 1 is not checked, so callers pass an even count.
        for (int i = 0; i < values.length; i += 2)
            list.addRow(new ObjectValue(values[i], null), new ObjectValue(values[i + 1], null));
        return filter(node(new ExpressionList(new SqlExpression[] { ref(a), ref(b) }), IN, SUBSELECT, new RowOperand(a, b), list), true);
    }

    @Test
    void rowValueLists() throws Exception {
        // Two rows form one row-value IN batch with the empty check set.
        FilterResult result = rows(1, "x", 2, "y");
        assertEquals(List.of("(T.A, T.B) IN ((1, 'x'), (2, 'y'))"), sqls(result));
        assertTrue(result.hasEmptyCheck());

        // No rows give no batches and a FALSE condition.
        result = rows();
        assertNull(result.getBatches());
        assertEquals(Boolean.FALSE, result.getCondition());

        // With this dialect value set, even one row gives no batches and a FALSE condition.
        ctx.setProperty(ConnectionProperty.Dialect, "sqlserver");
        result = rows(1, "x");
        assertNull(result.getBatches());
        assertEquals(Boolean.FALSE, result.getCondition());
    }

    @Test
    void propagationPlans() throws Exception {
        ColumnOperand reference = outer("REF", 5);
        // Without a registered range the comparison produces no plan.
        assertNull(filter(columns(tId, BIGGER, reference), true).getPlan());
        // With a range on T, the plan's first comparison binds the outer REF column with BIGGER as
        // a value propagation, and the join is a range binding on T.ID that is also the tree's
        // root; strict > makes it a lower, non-inclusive bound.
        ctx.getRangeRegistry().setRange(T, new KeyRange("ID", false, "ID", true, "O.LO"));
        PropagationPlan plan = filter(columns(tId, BIGGER, reference), true).getPlan();
        BindingComparison comparison = plan.getTree().getComparisons().get(0);
        assertSame(reference, comparison.getBinding().getColumn());
        assertEquals(BIGGER, comparison.getOperator());
        assertEquals(PropagationKind.ValuePropagation, comparison.getKind());
        RangeColumnBinding join = (RangeColumnBinding) plan.getJoin();
        assertSame(tId, join.getColumn());
        assertSame(join, plan.getTree().getRoot());
        assertEquals("ID", join.getRangeColumn());
        assertTrue(join.isLower());
        assertFalse(join.isInclusive());

        // When the range's first column is SEQ rather than the compared ID, the join is a plain
        // ColumnBinding; the exact class check rules out subclasses.
        ctx.getRangeRegistry().setRange(T, new KeyRange("SEQ", true, "ID", false, "O.LO"));
        plan = filter(columns(tId, BIGGER, reference), true).getPlan();
        assertEquals(ColumnBinding.class, plan.getJoin().getClass());
    }

    @Test
    void renderedLiterals() throws Exception {
        ColumnOperand name = new ColumnOperand(T, "NAME");
        // Pairs each bound value with its expected SQL literal: quotes are doubled, date and time
        // values get typed literals, and 1E+3 renders as plain 1000.
        Object[][] cases = { { "O'Brien", "'O''Brien'" }, { java.sql.Date.valueOf("2024-01-02"), "DATE '2024-01-02'" },
                { Time.valueOf("03:04:05"), "TIME '03:04:05'" }, { Timestamp.valueOf("2024-01-02 03:04:05"), "TIMESTAMP '2024-01-02 03:04:05.0'" },
                { new BigDecimal("1E+3"), "1000" } };
        for (Object[] c : cases) {
            ColumnOperand reference = outer("REF", c[0]);
            derivable.add(reference);
            assertEquals("T.NAME = " + c[1], filter(columns(name, EQUAL, reference), false).getSql());
        }

        // A literal written in the query keeps its written text "1.5E2" rather than the value
        // 150.0.
        TypedLiteral written = new TypedLiteral(Types.DOUBLE, 150.0, "1.5E2");
        assertEquals("T.NAME = 1.5E2", filter(node(ref(name), EQUAL, new LiteralExpression(written), name, new ConstantOperand(written)), true).getSql());
        // A null inside a row renders as NULL.
        assertEquals(List.of("(T.A, T.B) IN ((1, NULL))"), sqls(rows(1, null)));
    }

    @Test
    void batchSizes() throws Exception {
        // Size 1 gives three single-value IN lists, and unlike size 2 no empty check.
        FilterResult result = filter(inList(new BatchStrategy(Mode.Ultimate, 1)), true);
        assertEquals(List.of("T.ID IN (1)", "T.ID IN (2)", "T.ID IN (3)"), sqls(result));
        assertFalse(result.hasEmptyCheck());

        // Size 5 covers all three values, so one batch remains.
        assertEquals(List.of("T.ID IN (1, 2, 3)"), sqls(filter(inList(new BatchStrategy(Mode.Ultimate, 5)), true)));

        // Mode None disables batching and renders the full list as one SQL.
        result = filter(inList(new BatchStrategy(Mode.None, 2)), true);
        assertNull(result.getBatches());
        assertEquals("T.ID IN (1, 2, 3)", result.getSql());

        // Filtering for alias O instead of T gives no batches.
        result = inList(new BatchStrategy(Mode.Ultimate, 2)).buildFilter(context, true, O, mapping, derivable, ctx, false, null);
        assertNull(result.getBatches());
    }

    @Test
    void namesIgnoreCase() throws Exception {
        // The lower-case alias "t" and range column "id" still match the upper-case ID: <= O.HI
        // resolves to TRUE and > O.LO yields a range join.
        ColumnOperand lower = new ColumnOperand(new TableAlias("t"), "ID");
        ctx.getRangeRegistry().setRange(new TableAlias("t"), new KeyRange("id", true, "ID", true, "O.HI"));
        assertEquals(Boolean.TRUE, filter(columns(lower, SMALLER_EQUAL, outer("HI", 9)), true).getCondition());
        assertTrue(filter(columns(lower, BIGGER, outer("LO", 1)), true).getPlan().getJoin() instanceof RangeColumnBinding);
    }

    @Test
    void rangeRules() throws Exception {
        // With both O.LO and O.HI in the range, strict > O.LO, <= O.HI and >= on the unlisted
        // O.OTHER all stay unresolved.
        ctx.getRangeRegistry().setRange(T, new KeyRange("ID", true, "ID", false, "O.LO", "O.HI"));
        assertNull(filter(columns(tId, BIGGER, outer("LO", 1)), true).getCondition());
        assertNull(filter(columns(tId, SMALLER_EQUAL, outer("HI", 9)), true).getCondition());
        assertNull(filter(columns(tId, BIGGER_EQUAL, outer("OTHER", 1)), true).getCondition());

        // < O.HI yields an upper, exclusive range join.
        RangeColumnBinding join = (RangeColumnBinding) filter(columns(tId, SMALLER, outer("HI", 9)), true).getPlan().getJoin();
        assertFalse(join.isLower());
        assertFalse(join.isInclusive());

        // With the constant on the left, the operator is read mirrored.
        assertEquals(Boolean.TRUE, filter(columns(outer("LO", 1), SMALLER_EQUAL, tId), true).getCondition());
        // O.HI > T.ID is read as T.ID < O.HI, so the plan's operator is SMALLER and the join is an
        // upper bound.
        PropagationPlan plan = filter(columns(outer("HI", 9), BIGGER, tId), true).getPlan();
        assertEquals(SMALLER, plan.getTree().getComparisons().get(0).getOperator());
        assertFalse(((RangeColumnBinding) plan.getJoin()).isLower());
    }
}
