/*
 * The message is the function name, a colon and a space, then the text.
 */
package DorvoNia;

public class FunctionException extends Exception {
    public FunctionException(String functionName, String message) {
        super(functionName + ": " + message);
    }
}
