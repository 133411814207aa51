package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RxResult<T> implements Serializable{
    private int errno;
    /**
     * Serialization succeeds only if data is null or holds a Serializable value.
     */
    private T data;
    private String errmsg;

}
