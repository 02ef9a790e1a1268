/*
 * Wraps a source as a same-typed transformer whose consumer side ignores each value passed to
 * accept.
 */
package unnamed;

public final class DiscardingSubscriber<T> extends AbstractTransformer<T, T> implements ValueConsumer<T> {
    public DiscardingSubscriber(Source<T> source) {
        super(source);
    }

    @Override
    public void accept(T t) {
        // values handed here are dropped
    }
}
