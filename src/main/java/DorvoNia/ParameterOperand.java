package DorvoNia;

/**
 * A statement parameter: a column of the parameter alias, constant once setValue gave its value.
 */
public class ParameterOperand extends ColumnOperand {
    public ParameterOperand(TableAlias alias, String columnName) {
        super(alias, columnName);
    }
}
