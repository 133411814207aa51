/*
 * Each event travels as a two-element array of name and payload. on filters the bus by name, casts
 * the payload and hands it to the action after switching to the main thread.
 */
package cc.galnonor.boring.base;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * 事件总线：post 的事件送到所有 on 了同一事件名的订阅者，在主线程执行。
 * One bus serves every instance; each instance keeps its own subscriptions for clear().
 */
public class RxManage {
    /**
     * Serialized so post may be called from several threads at once. A PublishSubject keeps
     * nothing, so an event posted before on is called never reaches that subscriber.
     */
    private static final Subject<Object[], Object[]> BUS =
            new SerializedSubject<>(PublishSubject.<Object[]>create());

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void post(String eventName, Object event) {
        BUS.onNext(new Object[]{eventName, event});
    }

    @SuppressWarnings("unchecked")
    public <T> void on(final String eventName, Action1<T> action) {
        mSubscriptions.add(BUS
                .filter(new Func1<Object[], Boolean>() {
                    @Override
                    public Boolean call(Object[] event) {
                        return eventName.equals(event[0]);
                    }
                })
                .map(new Func1<Object[], T>() {
                    @Override
                    public T call(Object[] event) {
                        // The cast is unchecked: T must match the payload type posted under this
                        // name, or a ClassCastException arises when the action receives it.
                        return (T) event[1];
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action));
    }

    public void clear() {
        // Unsubscribes only this instance's subscriptions and leaves the composite usable for
        // later on calls.
        mSubscriptions.clear();
    }
}
