/*
 * Serializable record of one user's uid, sex, nickname, avatar, user name and shield type, with
 * Lombok-generated accessors, equals and hashCode.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Search2 implements Serializable {

    private int uid;
    private int sex;
    private String nickname;
    private String avatar;
    private String userName;
    private int shieldType;
}
