/*
 * Callback that receives an error, a result and a completion handle in one call.
 */
package async.future;

public interface FutureCompletionHandler {
    void handle(Exception error, Object result, handle.CompletionHandle cancellable);
}
