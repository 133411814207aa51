package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Contact2 implements Serializable {
    /**
     * fromUid : 8
     * nickname : guest_8
     * avatar : 默认路径
     * message : 测试
     * unread : 0
     * userName : somebody
     */

    private int fromUid;
    private String nickname;
    private String avatar;
    private String message;
    private int unread;
    private String userName;

}
