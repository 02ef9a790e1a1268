/*
 * Unchecked application exception whose four constructors pass message and cause straight to
 * RuntimeException.
 */
package unnamed;

public final class AppException extends RuntimeException {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
