package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

/**
 * The generated toString prints every field, token included.
 */
@Data
public class Login implements Serializable {

    private String token;
    private String message;
}
