/*
 * Abstract reader that turns an InputReader's input into an object. wrap wraps this fetcher in a
 * WrappedFetcher built with the constant 2.
 */
package values;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class Fetcher
{
    public final WrappedFetcher wrap() {
        return new WrappedFetcher(this, 2);
    }

    public abstract Object fetch(ac.InputReader reader) throws ac.SyntaxException, MalformedURLException, UnknownHostException;
}
