/*
 * Empty interface declaring no methods, usable as a type tag.
 */
package ads;

public interface Marker {
}
