/*
 * Callback contract in which send takes raw bytes and returns an SSLResult.
 */
package worker;

public interface Communication {
    public SSLResult send(byte[] b);
}
