/*
 * Gives a display name for the section at a given position.
 */
package sections;

public interface SectionNameProvider
{
    String getSectionName(int position);
}
