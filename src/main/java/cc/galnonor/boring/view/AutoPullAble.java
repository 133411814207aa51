/*
 * Contract for views that tell a surrounding container whether a pull-down may start now.
 */
package cc.galnonor.boring.view;

/**
 * 可以自动下拉加载的接口
 */
public interface AutoPullAble {
    boolean canPullDown();
}
