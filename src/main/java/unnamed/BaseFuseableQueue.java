/*
 * Abstract base for an RxJava fused queue that is also a disposable. Consumers may only poll,
 * clear, check emptiness and negotiate a fusion mode, while both offer overloads always throw
 * UnsupportedOperationException. It extends AtomicInteger, so subclasses inherit a counter they
 * can use as shared state.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BaseFuseableQueue<V> extends AtomicInteger implements QueueDisposable<V> {
    public static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(V v) {
        throw new UnsupportedOperationException("Should not be called");
    }

    public final boolean offer(V v1, V v2) {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public abstract V poll() throws Exception;

    @Override
    public abstract boolean isEmpty();

    @Override
    public abstract void clear();

    @Override
    public abstract int requestFusion(int mode);

    @Override
    public abstract void dispose();

    @Override
    public abstract boolean isDisposed();
}
