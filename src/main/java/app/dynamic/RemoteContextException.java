/*
 * Checked exception for failures getting the remote context or creator, with a fixed message or a
 * message plus cause.
 */
package app.dynamic;

public final class RemoteContextException extends Exception {

  public RemoteContextException() {
    super("Could not get remote context.");
  }

  public RemoteContextException(String message, Exception e) {
    super(message, e);
  }

}
