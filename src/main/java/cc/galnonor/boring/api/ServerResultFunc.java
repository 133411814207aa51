/*
 * Map step that unwraps a server response and emits its data field, which may be null.
 */
package cc.galnonor.boring.api;

import cc.galnonor.boring.constant.Constants;
import cc.galnonor.boring.pojo.RxResult;

import rx.functions.Func1;

/**
 * 服务器返回的 errno 不是成功时抛出 ServerException，否则取出 data
 */
public class ServerResultFunc<T> implements Func1<RxResult<T>, T> {
    @Override
    public T call(RxResult<T> result) {
        if (result.getErrno() != Constants.API_SUCCESS) {
            // Thrown inside map, this reaches the subscriber as onError.
            throw new ServerException(result.getErrno(), result.getErrmsg());
        }
        return result.getData();
    }
}
