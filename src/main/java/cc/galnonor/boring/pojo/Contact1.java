/*
 * One page of contacts parsed from JSON: paging counters plus that page's list of Contact2 items.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString for every field.
 */
@Data
public class Contact1 implements Serializable {


    /**
     * total : 0
     * per_page : 0
     * current_page : 0
     * last_page : 0
     * data : [{"fromUid":8,"nickname":"guest_8","avatar":"默认路径","message":"测试","unread":0,"userName":"somebody"}]
     */

    private int total;
    private int per_page;
    private int current_page;
    private int last_page;
    private List<Contact2> data;


}
