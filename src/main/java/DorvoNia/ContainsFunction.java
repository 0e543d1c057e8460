package DorvoNia;

/**
 * TRUE when the text of the first argument contains the text of the second.
 */
class ContainsFunction implements ScalarFunction {
    @Override
    public Object invoke(FunctionContext context, Object[] args) {
        return Boolean.valueOf(args[0].toString().contains(args[1].toString()));
    }
}
