/*
 * Single-method callback interface in which isResource receives one long value and returns
 * nothing.
 */
package worker;

public interface IsResourceStatus {
    public void isResource(long l);
}
