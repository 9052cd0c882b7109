/*
 * Stand-in for the host platform's log factory: errors go to the standard error.
 */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return (message, throwable) -> {
            System.err.println(type.getName() + ": " + message);
            throwable.printStackTrace();
        };
    }
}
