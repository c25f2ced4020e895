/*
 * Resumes a suspended emit on flow: it stores the result, sets the sign bit of label, and calls
 * flow.emit again with itself as the continuation.
 */
package app.util;

public final class EmitContinuation extends jh.c_2 {
    public Object result;
    public int label;
    public final d1.w_2 flow;

    public EmitContinuation(d1.w_2 flow, hh.d_2 completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
