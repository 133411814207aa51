/*
 * Serializable page wrapper with an int total and page counters, plus a list of Nearby2 items,
 * with accessors generated by Lombok.
 */
package cc.galnonor.boring.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Nearby1 implements Serializable{

    private int total;
    private int per_page;
    private int current_page;
    private int last_page;
    private List<Nearby2> data;
}
