/*
 * Builds a Fetcher for a type descriptor, with the registry available to the factory.
 */
package values;

public interface FetcherFactory
{
    Fetcher create(Registry registry, zb.TypeDescriptor type);
}
