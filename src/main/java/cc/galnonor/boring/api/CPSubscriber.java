/*
 * Base subscriber for requests: subclasses handle onNext, while errors are posted on the shared
 * bus so that activities react on the main thread.
 */
package cc.galnonor.boring.api;

import cc.galnonor.boring.base.RxManage;
import cc.galnonor.boring.constant.ACCode;
import cc.galnonor.boring.constant.Event;

import rx.Subscriber;

/**
 * 请求的订阅者：同一账号在别处登录时发出 rob_login，其他错误交给 SIMPLE_EXCEPTION_HANDLE
 */
public abstract class CPSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only an ApiException with ACCode.FOURCE_OUT_OF_SESSION triggers the forced-logout event.
        if (e instanceof ApiException && ((ApiException) e).getCode() == ACCode.FOURCE_OUT_OF_SESSION) {
            new RxManage().post(Event.ROB_LOGIN, e);
        } else {
            // Other throwables are converted first, so SIMPLE_EXCEPTION_HANDLE handlers always
            // receive an ApiException. A fresh RxManage works here because all instances share one
            // bus.
            new RxManage().post(Event.SIMPLE_EXCEPTION_HANDLE, e instanceof ApiException ? e : ExceptionEngine.convertException(e));
        }
    }
}
