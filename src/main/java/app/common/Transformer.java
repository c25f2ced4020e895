/*
 * Declares a single-method contract that turns one object into another object.
 */
package app.common;

public interface Transformer {

  Object transform(Object content);

}
