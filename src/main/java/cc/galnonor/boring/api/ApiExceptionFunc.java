/*
 * Error handler shaped for onErrorResumeNext: it replaces the failing stream with one that fails
 * with ExceptionEngine's converted exception.
 */
package cc.galnonor.boring.api;

import rx.Observable;
import rx.functions.Func1;

/**
 * 把任何错误转换成 ApiException
 */
public class ApiExceptionFunc<T> implements Func1<Throwable, Observable<T>> {
    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ExceptionEngine.convertException(throwable));
    }
}
