/*
 * Empty marker interface; it declares no methods, so implementing it adds no behaviour.
 */
package cc.galnonor.boring.base;

public interface BaseModel {

}
