/*
 * Generic serializable envelope pairing an int errno and an errmsg string with a payload of type
 * T.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RxResult<T> implements Serializable{
    private int errno;
    private T data;
    private String errmsg;

}
