/*
 * A nested-scroll connection that changes only the post-fling step and leaves scroll and pre-fling
 * at the interface defaults. After a child fling, if the child used some positive-Y velocity and
 * positive-Y velocity remains, this connection reports the remainder as consumed. As a result,
 * ancestors receive no leftover vertical velocity in that case. In every other case it consumes
 * nothing.
 */
package com.garrorel.pcradio.ui.screens;

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import androidx.compose.ui.unit.Velocity;
import androidx.compose.ui.unit.VelocityKt;

import kotlin.coroutines.Continuation;

public final class PlayerStationsFlingBoundary implements NestedScrollConnection {
    /**
     * The connection holds no state, so the single INSTANCE can be shared by every list that
     * attaches it.
     */
    public static final PlayerStationsFlingBoundary INSTANCE = new PlayerStationsFlingBoundary();

    @Override
    public Object onPostFling_RZ2iAVY(long consumed, long available, Continuation $completion) {
        long resultVelocity;
        // Both Y components must be positive. If the child consumed nothing, or the leftover
        // points the other way, the result is zero and the fling passes on.
        if (Velocity.getY_impl(consumed) > 0.0f && Velocity.getY_impl(available) > 0.0f) {
            // X is always reported as 0, so horizontal leftover velocity is never taken.
            resultVelocity = VelocityKt.Velocity(0.0f, Velocity.getY_impl(available));
        } else {
            resultVelocity = Velocity.Companion.getZero_9UxMQ8M();
        }
        // The velocity is returned boxed and directly, so this call completes without suspending.
        return Velocity.box_impl(resultVelocity);
    }

    @Override
    public long onPostScroll_DzOQY0M(long consumed, long available, int source) {
        // These three overrides delegate to the interface defaults, which consume nothing.
        return NestedScrollConnection.super.onPostScroll_DzOQY0M(consumed, available, source);
    }

    @Override
    public Object onPreFling_QWom1Mo(long available, Continuation $completion) {
        return NestedScrollConnection.super.onPreFling_QWom1Mo(available, $completion);
    }

    @Override
    public long onPreScroll_OzD1aCk(long available, int source) {
        return NestedScrollConnection.super.onPreScroll_OzD1aCk(available, source);
    }
}
