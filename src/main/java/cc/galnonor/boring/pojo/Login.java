/*
 * Serializable holder for a token string and a message string, with Lombok-generated accessors.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Login implements Serializable {

    private String token;
    private String message;
}
