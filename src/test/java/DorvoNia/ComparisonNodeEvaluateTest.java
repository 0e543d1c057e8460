/*
 * Checks ComparisonNode.evaluate for each comparison operator, mostly on column T.X read from a
 * row map. Every node is built as the node helper does it: construct it, set its operands, bind it
 * to the connection context, and only then evaluate. Results are compared by identity with the
 * three shared TruthValue constants, so a node must return those very instances. JUnit creates a
 * fresh context per test method, so the date mode or case setting changed in one test does not
 * reach the others.
 */
package DorvoNia;

import static DorvoNia.ComparisonOperator.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ComparisonNodeEvaluateTest {
    private static final TableAlias T = new TableAlias("T");
    private static final TruthValue Y = TruthValue.TRUE, N = TruthValue.FALSE, U = TruthValue.UNKNOWN;
    private final ConnectionContext ctx = new ConnectionContext();

    /**
     * A null sqlType lets ObjectValue derive the type from the class, so 10 gives INTEGER and 10L
     * gives BIGINT.
     */
    private static ObjectValue v(Object o) {
        return new ObjectValue(o, null);
    }

    private static ColumnOperand col(String name) {
        return new ColumnOperand(T, name);
    }

    private static ConstantOperand lit(Object o) {
        return new ConstantOperand(v(o));
    }

    /** Builds, operates and binds a node as the engine does; a non-null sql makes the right side a subselect. */
    private ComparisonNode node(Operand left, ComparisonOperator op, Operand right, String sql) throws Exception {
        // Only the operator, plus a subselect expression when sql is given, goes into the
        // expression; the operands set next supply the values compared.
        ComparisonNode n = new ComparisonNode(new ComparisonExpression(null, op,
                sql == null ? null : new SubselectExpression(sql)), null, null, false);
        n.setOperands(left, right);
        // Bind comes after setOperands because it reads the operands' resolved flags, as
        // bindMakesResolvedNodeConstantTrue shows.
        n.bind(ctx);
        return n;
    }

    private ComparisonNode node(Operand left, ComparisonOperator op, Operand right) throws Exception {
        return node(left, op, right, null);
    }

    /** A row of T: column names and values in turn. */
    private static Map<String, Value> row(Object... pairs) {
        Map<String, Value> row = new HashMap<>();
        // Keys are qualified with the alias, so row("X", 5) maps T.X to a value holding Integer 5.
        for (int i = 0; i < pairs.length; i += 2)
            row.put("T." + pairs[i], v(pairs[i + 1]));
        return row;
    }

    /** Evaluates node on a row with X = each value, against the expected results in turn. */
    private static void check(ComparisonNode n, Object... xAndExpected) throws Exception {
        // Arguments are read in pairs of value then expected result: check(n, 12, Y, 8, N) expects
        // TRUE at X = 12 and FALSE at X = 8.
        for (int i = 0; i < xAndExpected.length; i += 2)
            assertSame(xAndExpected[i + 1], n.evaluate(row("X", xAndExpected[i])), "X = " + xAndExpected[i]);
    }

    private ComparisonNode like(String pattern) throws Exception {
        return node(col("X"), LIKE, lit(pattern));
    }

    @Test
    void orderingOperators() throws Exception {
        // A null X yields UNKNOWN for an ordering operator, not FALSE.
        check(node(col("X"), BIGGER, lit(10)), 12, Y, 8, N, null, U);
        ComparisonOperator[] ops = { EQUAL, NOT_EQUAL, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL };
        // These are the expected results at X = 10, in ops order: equality and the inclusive
        // bounds hold. Integer 10 matches Long 10 because numbers compare through BigDecimal.
        TruthValue[] at10 = { Y, N, N, Y, N, Y };
        for (int i = 0; i < ops.length; i++)
            check(node(col("X"), ops[i], lit(10L)), 10, at10[i]);
    }

    @Test
    void isAndIsNot() throws Exception {
        // IS and IS NOT against a null constant give a definite answer even when X is null.
        check(node(col("X"), IS, lit(null)), null, Y, 5, N);
        check(node(col("X"), IS_NOT, lit(null)), null, N, 5, Y);
    }

    @Test
    void distinctFromAndFalse() throws Exception {
        // DISTINCT FROM treats two nulls as equal, so a null X never yields UNKNOWN: null against
        // null is not distinct, and null against 5 is.
        check(node(col("X"), DISTINCT_FROM, lit(null)), null, N, 5, Y);
        check(node(col("X"), NOT_DISTINCT_FROM, lit(5)), null, N, 5, Y, 6, N);
        // FALSE yields FALSE whatever X holds, null included.
        check(node(col("X"), FALSE, lit(null)), null, N, 5, N);
    }

    @Test
    void likePatterns() throws Exception {
        // _ takes exactly one character and % any run. acd fails because, after _ takes c, the
        // next character d is not c.
        check(like("a_c%"), "abcd", Y, "acd", N);
        // A backslash makes the next % literal, so abXcd fails.
        check(like("ab\\%c%"), "ab%cd", Y, "abXcd", N);
        // [bc] matches one character that is b or c, so acx passes and adx fails.
        check(like("a[bc]%"), "acx", Y, "adx", N);
    }

    @Test
    void containsFunction() throws Exception {
        // A substring test: lo w occurs inside hello world, and a null X gives UNKNOWN.
        check(node(col("X"), CONTAINS, lit("lo w")), "hello world", Y, null, U);
        check(node(col("X"), CONTAINS, lit("xyz")), "hello world", N);
    }

    @Test
    void inAndNotInOnList() throws Exception {
        // A ValueSet constant serves as the IN list; a null X gives UNKNOWN for both IN and NOT
        // IN.
        ConstantOperand list = new ConstantOperand(new ValueSet(List.of(v(1), v(2), v(3))));
        check(node(col("X"), IN, list), 2, Y, 4, N, null, U);
        check(node(col("X"), NOT_IN, list), 2, N, 4, Y, null, U);
    }

    @Test
    void subselectRows() throws Exception {
        // ValueListOperand.evaluate yields a RowValueSet of copied rows. Here one row holds 1 and
        // one holds null.
        ValueListOperand rows = new ValueListOperand();
        rows.addRow(v(1));
        rows.addRow(v(null));
        // Even with a null row present, X = 2 gives FALSE for IN, while a null X gives UNKNOWN.
        check(node(col("X"), IN, rows, "SELECT V FROM S"), 1, Y, 2, N, null, U);
        // The distinct-from operators match a null X against the null row.
        check(node(col("X"), NOT_DISTINCT_FROM, rows, "SELECT V FROM S"), null, Y, 2, N);
        check(node(col("X"), DISTINCT_FROM, rows, "SELECT V FROM S"), null, N, 2, Y);
        // NOT IN at X = 2 gives TRUE although the list holds a null.
        check(node(col("X"), NOT_IN, rows, "SELECT V FROM S"), 1, N, 2, Y);
        // An empty subselect makes IN FALSE rather than UNKNOWN.
        check(node(col("X"), IN, new ValueListOperand(), "SELECT V FROM S"), 1, N);

        RowValueListOperand pairs = new RowValueListOperand();
        pairs.addRow(v(1), v("x"));
        pairs.addRow(v(2), v("y"));
        // The row compares with each subselect row member by member, and Long 2 equals Integer 2
        // because numbers compare through BigDecimal.
        ComparisonNode in = node(new RowOperand(col("A"), col("B")), IN, pairs, "SELECT P, Q FROM S");
        assertSame(Y, in.evaluate(row("A", 2L, "B", "y")));
        assertSame(N, in.evaluate(row("A", 2, "B", "x")));
        // DISTINCT FROM is FALSE for (1, x), which equals a row, and TRUE for (1, y), which
        // matches none.
        ComparisonNode distinct = node(new RowOperand(col("A"), col("B")), DISTINCT_FROM, pairs, "SELECT P, Q FROM S");
        assertSame(N, distinct.evaluate(row("A", 1, "B", "x")));
        assertSame(Y, distinct.evaluate(row("A", 1, "B", "y")));
    }

    @Test
    void dateModeAgainstConstant() throws Exception {
        // A DATE X against a timestamp constant matches on the same day and fails on the next. The
        // mode flag is then checked: evaluation leaves it off, and leaves it on once set.
        ComparisonNode n = node(col("X"), EQUAL, lit(Timestamp.valueOf("2024-03-05 10:00:00")));
        check(n, Date.valueOf("2024-03-05"), Y, Date.valueOf("2024-03-06"), N);
        assertFalse(ctx.isDateComparisonMode());
        ctx.setDateComparisonMode(true);
        check(n, Date.valueOf("2024-03-05"), Y);
        assertTrue(ctx.isDateComparisonMode());
    }

    @Test
    void bindMakesResolvedNodeConstantTrue() throws Exception {
        // With a resolved operand, the node after bind returns TRUE for any row, even a null X.
        ColumnOperand x = col("X");
        x.setResolved(true);
        ComparisonNode n = node(x, EQUAL, lit(1));
        check(n, 2, Y, null, Y);
        // reset ends that state, so 2 = 1 is evaluated again and gives FALSE.
        n.reset();
        check(n, 2, N);

        ConstantOperand one = lit(1);
        one.setResolved(true);
        ComparisonExpression expr = new ComparisonExpression(null, EQUAL, null);
        // Here the node compares normally although the constant is resolved: with the last
        // constructor argument true (nullable), or with a SubqueryReference given (sub), 2 = 1
        // still gives FALSE.
        ComparisonNode nullable = new ComparisonNode(expr, null, null, true);
        ComparisonNode sub = new ComparisonNode(expr, null, new SubqueryReference(null), false);
        for (ComparisonNode m : new ComparisonNode[] { nullable, sub }) {
            m.setOperands(col("X"), one);
            m.bind(ctx);
            check(m, 2, N);
        }
    }

    @Test
    void numbersCompareByValueAcrossJavaTypes() throws Exception {
        // Integer, Double and Long tens all equal BigDecimal 10.00, because BigDecimal comparison
        // ignores scale.
        check(node(col("X"), EQUAL, lit(new BigDecimal("10.00"))), 10, Y, 10.0, Y, 10L, Y);
        // Double 2.5 is below Long 3; BigDecimal 3.01 is not.
        check(node(col("X"), SMALLER, lit(3L)), 2.5, Y, new BigDecimal("3.01"), N);
    }

    @Test
    void nonNumbersCompareByClassThenText() throws Exception {
        // Strings use String.compareTo, which is case-sensitive, so B (66) sorts below b (98).
        check(node(col("X"), SMALLER, lit("b")), "a", Y, "B", Y, "c", N);
        // Booleans compare as Comparable, with false before true.
        check(node(col("X"), BIGGER, lit(Boolean.FALSE)), Boolean.TRUE, Y);
        // a String against an Integer compares by text: "10" sorts before "9"
        check(node(col("X"), SMALLER, lit(9)), "10", Y);
    }

    @Test
    void datesCompareByTimeOutsideDateMode() throws Exception {
        Date day = Date.valueOf("2024-03-05");
        Timestamp ten = Timestamp.valueOf("2024-03-05 10:00:00");
        ComparisonNode columns = node(col("X"), SMALLER, col("Y"));
        // Two columns compare by exact time, so the midnight DATE is smaller than the 10:00
        // timestamp on the same day.
        assertSame(Y, columns.evaluate(row("X", day, "Y", ten)));
        // Two timestamps an hour apart on the same day stay unequal against a constant.
        check(node(col("X"), EQUAL, lit(ten)), Timestamp.valueOf("2024-03-05 11:00:00"), N);
        ColumnOperand outer = col("Y");
        // Once setValue gives the outer column a value, the midnight DATE X equals its 10:00
        // timestamp, as with the constant in dateModeAgainstConstant.
        outer.setValue(v(ten));
        check(node(col("X"), EQUAL, outer), day, Y);
    }

    @Test
    void likeCaseFollowsConnection() throws Exception {
        // Each like node is built after the property is set, and LIKE ignores case only when
        // CaseInsensitive is TRUE.
        ctx.setProperty(ConnectionProperty.CaseInsensitive, Boolean.FALSE);
        check(like("ab%"), "ABC", N, "abC", Y);
        ctx.setProperty(ConnectionProperty.CaseInsensitive, Boolean.TRUE);
        check(like("ab%"), "ABC", Y);
    }

    @Test
    void likeEscapesAndRegexCharacters() throws Exception {
        // Escaped _ and % are literal, so abc fails a\_c.
        check(like("a\\_c"), "a_c", Y, "abc", N);
        check(like("a\\%b\\%"), "a%b%", Y, "aXbY", N);
        // A doubled backslash is one literal backslash, which leaves the following % a wildcard.
        check(like("a\\\\%"), "a\\xyz", Y, "a%", N);
        check(like("a\\\\%b\\%"), "a\\xb%", Y, "a\\xb", N);
        // Regex metacharacters such as . + ( ) match only themselves.
        check(like("a.c+(d)"), "a.c+(d)", Y, "abcc(d)", N);
        // [^a] matches any one character except a.
        check(like("[^a]bc"), "xbc", Y, "abc", N);
        // An escaped [ is literal, so the brackets form no class.
        check(like("\\[a]"), "[a]", Y, "a", N);
        // % also spans a line break.
        check(like("a%b"), "a\nb", Y);
        // _ needs exactly one character: ac has none and abbc has two.
        check(like("a_c"), "ac", N, "abbc", N);
    }

    @Test
    void likeNullsAndPatternPerRow() throws Exception {
        // A null pattern or a null X gives UNKNOWN.
        check(like(null), "abc", U);
        check(like("a%"), null, U);
        // The pattern can come from the row, so it may differ on each evaluation.
        ComparisonNode n = node(col("X"), LIKE, col("P"));
        assertSame(Y, n.evaluate(row("X", "abc", "P", "a%")));
        assertSame(N, n.evaluate(row("X", "abc", "P", "b%")));
        assertSame(U, n.evaluate(row("X", "abc", "P", null)));
    }

    @Test
    void missingColumnOrRowReadsAsNull() throws Exception {
        // A column absent from the row, or a null row, reads as null, so IS NULL is TRUE.
        ComparisonNode n = node(col("X"), IS, lit(null));
        assertSame(Y, n.evaluate(new HashMap<>()));
        assertSame(Y, n.evaluate(null));
    }
}
