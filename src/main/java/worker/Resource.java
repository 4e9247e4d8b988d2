/*
 * Callback contract that maps one string to an SSLResult; Worker.registryResource accepts an
 * implementation.
 */
package worker;

public interface Resource {
    public SSLResult resources(String param0);
}
