package DorvoNia;

/**
 * The rows of a subselect with several columns.
 */
public class RowValueListOperand extends ValueListOperand {
}
