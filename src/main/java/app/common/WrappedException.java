/*
 * Checked exception that wraps any caught Exception as its cause.
 */
package app.common;

public final class WrappedException extends Exception {

  public WrappedException(Exception e) {
    super(e);
  }

}
