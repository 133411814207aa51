package cc.galnonor.boring.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * One page of blocked users; the snake_case fields match the JSON keys shown below.
 */
@Data
public class Black1 implements Serializable {

    /**
     * total : 0
     * per_page : 0
     * current_page : 0
     * last_page : 0
     * data : [{"uid":9,"userName":"somebody","nickname":"guest_9","avatar":"默认路径"}]
     */

    private int total;
    private int per_page;
    private int current_page;
    private int last_page;
    private List<Black2> data;

}
