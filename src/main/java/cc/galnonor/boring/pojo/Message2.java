/*
 * Serializable bean for one message, holding sender and recipient details, content, send time and
 * int flags, with Lombok-generated accessors.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Message2 implements Serializable {

    private String sendNickname;
    private int messageId;
    private String sendAvatar;
    private int sendSex;
    private int sendUid;
    private String toNickname;
    private String toAvatar;
    private int toSex;
    private String content;
    /**
     * Because isMine and isRead are ints, Lombok generates getIsMine and getIsRead rather than
     * boolean-style names.
     */
    private int isMine;
    private String sendTime;
    private int isRead;
    private int toUid;
    private int type;
    private String image;
}
