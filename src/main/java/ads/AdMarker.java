/*
 * Declares an empty marker interface with no members to implement.
 */
package ads;

public interface AdMarker {
}
