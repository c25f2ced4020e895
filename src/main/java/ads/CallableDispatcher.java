/*
 * Callable whose behaviour is chosen by kind. Kind 0 wraps an ActiveViewCaller's entries in a
 * SignalResult; any other kind runs a DeferredTask and returns null.
 */
package ads;

import java.util.List;
import java.util.concurrent.Callable;

public final class CallableDispatcher
        implements Callable
{
    public final Object source;
    public final int kind;

    public CallableDispatcher(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object call() throws ProcessingException
    {
        int kind = this.kind;
        Object source = this.source;

        switch (kind) {
            case 0:
                ActiveViewCaller arrBuffer = (ActiveViewCaller) source;
                return new SignalResult(4, (List) arrBuffer.entries); 

            // Every kind other than 0 lands here, so source must then be a DeferredTask or the
            // cast throws.
            default:
                DeferredTask mediaBuffer = (DeferredTask) source;
                mediaBuffer.execute();
                return null; 
        }
    }
}
