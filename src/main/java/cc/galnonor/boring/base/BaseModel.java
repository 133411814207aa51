package cc.galnonor.boring.base;

/**
 * Marker interface with no methods; implementing it adds no behaviour or contract.
 */
public interface BaseModel {

}
