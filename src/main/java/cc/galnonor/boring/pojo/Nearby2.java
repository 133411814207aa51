/*
 * Serializable bean holding a uid, nickname, avatar, integer distance and user name, with Lombok
 * accessors.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Nearby2 implements Serializable {

    private int uid;
    private String nickname;
    private String avatar;
    private int distance;
    private String userName;
}
