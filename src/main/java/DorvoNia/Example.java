/*
 * Runs a regex replace, a formatted message, a metadata cache lookup and an IN condition on one
 * context, then prints each result and the batch filters.
 */
package DorvoNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses each part once, as the engine around this library would, and prints what comes back.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        System.out.println(new RegexReplaceFunction().apply("abcabc", new String[] { "a", "x", "1" }));
        System.out.println(MessageCatalog.newException(MessageHelper.CATALOG_NAME,
                "The field {0} is required to have a value in order to execute {1}.", "NAME", "INSERT").getMessage());

        ConnectionContext context = new ConnectionContext();
        context.setProperty(ConnectionProperty.Catalog, "SHOP");
        context.setProperty(ConnectionProperty.Schema, "SALES");
        MetadataCache cache = new MetadataCache(context, 60);
        cache.addTables(null, null, new TableInfo[] { new TableInfo(null, null, "ORDERS", "TABLE") });
        // Looks up with the LIKE pattern ORD%, which should match the ORDERS table added on the
        // line above.
        System.out.println(cache.getTables(null, null, "ORD%", null)[0].getName());

        // T.ID IN (1, 2, 3)
        TableAlias alias = new TableAlias("T");
        SqlExpression[] items = new SqlExpression[3];
        List<Value> values = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each literal serves both as a list item of the parsed expression and as a value of
            // the ValueSet, so the parse tree and the operand hold the same 1, 2, 3.
            TypedLiteral literal = new TypedLiteral(Types.INTEGER, i + 1, String.valueOf(i + 1));
            items[i] = new LiteralExpression(literal);
            values.add(literal);
        }
        ComparisonExpression in = new ComparisonExpression(new ColumnReference(alias, "ID"), ComparisonOperator.IN,
                new ExpressionList(items));
        ComparisonNode node = new ComparisonNode(in, null, null, false);
        // The operands are set by hand here; the planner would otherwise hand them in.
        node.setOperands(new ColumnOperand(alias, "ID"), new ConstantOperand(new ValueSet(values)));
        node.bind(context);
        // 2 is in the list and 5 is not. The row key "T.ID" matches ColumnOperand's upper-cased
        // alias.column key.
        for (int id : new int[] { 2, 5 })
            System.out.println("T.ID = " + id + ": " + node.evaluate(Map.of("T.ID", new ObjectValue(id, null))).getObject());

        FilterContext filter = new FilterContext();
        // Registers an Ultimate strategy with batch size 2 for this exact expression object, which
        // buildFilter finds through the FilterContext.
        filter.setReplacement(in, new BatchStrategy(BatchStrategy.Mode.Ultimate, 2));
        for (BatchFilter batch : node.buildFilter(filter, true, alias, null, new OperandSet(), context, false, null).getBatches())
            System.out.println(batch.getSql());
    }
}
