/*
 * Turns expression trees into SQL text through one shared instance that holds no state.
 * renderExpression picks a branch by the expression's class and recurses into lists, comparisons
 * and compound conditions. Literals go through renderLiteral, which prefers the literal's written
 * text over its value.
 */
package DorvoNia;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.StringJoiner;

/**
 * Writes expressions as SQL text. A literal keeps the text it was written with; one made from a
 * value is written as NULL, a number or boolean as is, a string quoted with ' doubled, a
 * java.sql date, time or timestamp as DATE '…', TIME '…' or TIMESTAMP '…'.
 */
final class SqlRenderer {
    private static final SqlRenderer INSTANCE = new SqlRenderer();

    private SqlRenderer() {
    }

    public static SqlRenderer getInstance() {
        return INSTANCE;
    }

    public String renderCondition(SqlCondition condition) {
        return condition == null ? null : renderExpression(condition);
    }

    public String renderExpression(SqlExpression expression) {
        if (expression instanceof LiteralExpression literal)
            return renderLiteral(literal.getLiteral());
        if (expression instanceof ColumnReference column)
            return column.getAlias().getName() + "." + column.getColumnName();
        if (expression instanceof ExpressionList list) {
            StringJoiner items = new StringJoiner(", ", "(", ")");
            for (SqlExpression item : list.getItems())
                items.add(renderExpression(item));
            return items.toString();
        }
        if (expression instanceof SubselectExpression subselect)
            return "(" + subselect.getSql() + ")";
        if (expression instanceof ComparisonExpression comparison)
            return renderExpression(comparison.getLeft()) + " " + comparison.getOperator().getSql() + " "
                    + renderExpression(comparison.getRight());
        // Any expression not matched above is cast to CompoundCondition, so another class fails
        // here with ClassCastException. The operator name is upper-cased with the ROOT locale, so
        // AND is spelled the same under any default locale.
        CompoundCondition compound = (CompoundCondition) expression;
        return renderExpression(compound.getLeft()) + " " + compound.getOperator().name().toUpperCase(Locale.ROOT) + " "
                + renderExpression(compound.getRight());
    }

    private String renderLiteral(TypedLiteral literal) {
        if (literal.getText() != null)
            return literal.getText();
        Object value = literal.getObject();
        if (value == null)
            return "NULL";
        // toPlainString avoids exponent notation: a BigDecimal of 1E+3 renders as 1000.
        if (value instanceof BigDecimal decimal)
            return decimal.toPlainString();
        if (value instanceof Number || value instanceof Boolean)
            return value.toString();
        // Quotes are doubled before wrapping, so O'Neil becomes 'O''Neil'.
        String text = "'" + value.toString().replace("'", "''") + "'";
        // The prefix is chosen by class. A java.util.Date that is none of the three java.sql types
        // keeps just its quoted toString text.
        if (value instanceof java.sql.Date)
            return "DATE " + text;
        if (value instanceof Time)
            return "TIME " + text;
        if (value instanceof Timestamp)
            return "TIMESTAMP " + text;
        return text;
    }
}
