/*
 * Serializable user record; Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class User implements Serializable {
    private String nickname;
    private String avatar;
    private String user_name;
    private String mobile;
}
