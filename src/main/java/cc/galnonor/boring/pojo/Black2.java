package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Black2 implements Serializable {

    /**
     * uid : 9
     * userName : somebody
     * nickname : guest_9
     * avatar : 默认路径
     */

    private int uid;
    private String userName;
    private String nickname;
    private String avatar;
    private int shieldId;

}
