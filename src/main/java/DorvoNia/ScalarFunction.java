/*
 * A callable function that gets evaluated arguments plus a context.
 */
package DorvoNia;

interface ScalarFunction {
    Object invoke(FunctionContext context, Object[] args) throws Exception;
}
