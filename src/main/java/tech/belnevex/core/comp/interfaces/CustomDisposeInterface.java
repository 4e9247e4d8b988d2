/*
 * Hook that maps a page URL and an object to a returned object.
 */
package tech.belnevex.core.comp.interfaces;

public interface CustomDisposeInterface {

    Object customDisposeWithPageUrl(String pageUrl, Object object);
}
