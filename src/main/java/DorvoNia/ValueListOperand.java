package DorvoNia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The rows a subselect gave. addRow takes the write lock; readers hold the read lock between
 * beginRead and endRead.
 */
public class ValueListOperand extends Operand {
    private final List<List<Value>> rows = new ArrayList<>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    public void addRow(Value... values) {
        lock.writeLock().lock();
        try {
            rows.add(Arrays.asList(values));
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void beginRead() {
        lock.readLock().lock();
    }

    public void endRead() {
        lock.readLock().unlock();
    }

    /**
     * Each value as a literal; forString makes it a VARCHAR literal of its text, a null staying
     * null.
     */
    public List<List<SqlExpression>> getValueRows(boolean forString) {
        List<List<SqlExpression>> result = new ArrayList<>();
        for (List<Value> row : rows) {
            List<SqlExpression> items = new ArrayList<>();
            for (Value v : row) {
                TypedLiteral literal;
                if (forString)
                    literal = new TypedLiteral(Types.VARCHAR, v.isNull() ? null : v.getObject().toString(), null);
                else
                    literal = new TypedLiteral(v.getSqlType(), v.getObject(), null);
                items.add(new LiteralExpression(literal));
            }
            result.add(items);
        }
        return result;
    }

    /**
     * IN (v1, v2) of each row's first value, or null when there is no row.
     */
    public String toInClause(boolean forString) {
        beginRead();
        try {
            if (rows.isEmpty())
                return null;
            List<List<SqlExpression>> valueRows = getValueRows(forString);
            SqlExpression[] firsts = new SqlExpression[valueRows.size()];
            for (int i = 0; i < firsts.length; i++)
                firsts[i] = valueRows.get(i).get(0);
            return "IN " + SqlRenderer.getInstance().renderExpression(new ExpressionList(firsts));
        } finally {
            endRead();
        }
    }

    @Override
    public Value evaluate(Map<String, Value> row) {
        beginRead();
        try {
            return new RowValueSet(new ArrayList<>(rows));
        } finally {
            endRead();
        }
    }
}
