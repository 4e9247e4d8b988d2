/*
 * Implemented in Java to supply byte-array encryption and decryption to
 * Context.registryCustomEncryption.
 */
package worker;

public interface CustomEncryptioner {
    public byte[] decryption(byte[] b);
    public byte[] encryption(byte[] b);
}
