/*
 * Listener action that hands the stored TrackFormat to a PlaybackListener: kind 0 calls
 * onFormatUpdated, and every other kind calls onFormatAvailable.
 */
package ads;

public final class ValueDispatcher implements ListenerAction
{
    public final int kind;
    public final TrackFormat value; 

    public ValueDispatcher(EventSource kind2, TrackFormat value, LoadInfo obj2, int kind)
    {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void accept(Object listener) 
    {
        int kind = this.kind; 
        TrackFormat value = this.value;

        switch (kind) {
            // Any kind other than 0 reaches this default branch.
            default:
                ((PlaybackListener) listener).onFormatAvailable(value);
                return;

            case 0:
                ((PlaybackListener) listener).onFormatUpdated(value);
        }
    }
}
