/*
 * Turns a call object into the return type chosen by flags fixed at construction. b() wraps the
 * call in one of two sources chosen by isAsync, may wrap it again for isResult or isBody, applies
 * the scheduler when one is set, and then converts the result.
 */
package unnamed;

import java.lang.reflect.Type;

public final class RxCallAdapter<R> implements wc6<R, Object> {
    public final Type responseType;
    public final c14 scheduler;
    public final boolean isAsync;
    public final boolean isResult;
    public final boolean isBody;
    public final boolean isFlowable;
    public final boolean isSingle;
    public final boolean isMaybe;
    public final boolean isCompletable;

    public RxCallAdapter(Type responseType, c14 scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public Type a() {
        return this.responseType;
    }

    @Override
    public Object b(vc6<R> call) {
        y04 observable;
        if (this.isAsync) {
            observable = new sd6<>(call);
        } else {
            observable = new td6<>(call);
        }
        // isResult wins over isBody; when neither is set the source stays as built above.
        if (this.isResult) {
            observable = new wd6<>(observable);
        } else if (this.isBody) {
            observable = new rd6<>(observable);
        }
        if (this.scheduler != null) {
            observable = observable.o(this.scheduler);
        }
        // Flags are checked in the order flowable, single, maybe, completable, and the first one
        // set decides the return value; if none is set the source goes through p34.m.
        if (this.isFlowable) {
            return observable.r(s04.LATEST);
        }
        if (this.isSingle) {
            return observable.k();
        }
        if (this.isMaybe) {
            return observable.j();
        }
        if (this.isCompletable) {
            return observable.d();
        }
        return p34.m(observable);
    }
}
