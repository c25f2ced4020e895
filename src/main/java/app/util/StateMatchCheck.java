/*
 * Works as a two-argument suspend function that reports whether the value it receives is the very
 * store it was built with. Stores of type d1.c_2 or d1.i_2 never match. invoke builds a fresh
 * instance through create, puts the first argument in pendingValue and runs invokeSuspend at once
 * without suspending.
 */
package app.util;

public final class StateMatchCheck extends jh.h_2 implements ph.p_2 {
        public Object pendingValue;
        public final d1.m0_2 store;

        public StateMatchCheck(d1.m0_2 store, hh.d_2 completion) {
            super(2, completion);
            this.store = store;
        }

        @Override
        public final hh.d_2 create(Object _value, hh.d_2 completion) {
            StateMatchCheck state = new StateMatchCheck(this.store, completion);
            state.pendingValue = _value;
            return state;
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            return ((StateMatchCheck) this.create(p1, (hh.d_2) p2)).invokeSuspend(dh.v_2.a);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ih.a_2 pending = ih.a_2.COROUTINE_SUSPENDED;
            mb.a_2.h0(result);
            d1.m0_2 it = (d1.m0_2) this.pendingValue;
            // Returns a Boolean. The check is by reference, so an equal but distinct store gives
            // false.
            return !(this.store instanceof d1.c_2) &&
                    !(this.store instanceof d1.i_2) &&
                    it == this.store;
        }
    }
