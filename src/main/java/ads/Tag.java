/*
 * Empty interface with no members, usable only as a type.
 */
package ads;

public interface Tag {
}
