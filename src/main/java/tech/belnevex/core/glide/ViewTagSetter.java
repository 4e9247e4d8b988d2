/*
 * Declares a single method that accepts any request object and returns nothing.
 */
package tech.belnevex.core.glide;

public interface ViewTagSetter {

    void setViewTag(Object loadReq);
}
