/*
 * Callback that receives an error and a result together when an operation ends.
 */
package async.future;

public interface ResultCallback {
    void onResult(Exception error, Object result);
}
