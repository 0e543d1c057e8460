package DorvoNia;

/**
 * Stand-in for the driver connection that the program around this library hands to a column
 * handler. Nothing here reads it.
 */
public class Connection {
}
