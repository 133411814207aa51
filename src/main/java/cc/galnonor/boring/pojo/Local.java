/*
 * Serializable bean holding a user's profile fields; Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Local implements Serializable {
    private String nickname;
    private String avatar;
    private String userName;
    private int uid;
    private int sex;
    private String mobile;
}
