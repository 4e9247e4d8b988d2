/*
 * Single-method callback interface in which isUpdate receives one long value and returns nothing.
 */
package worker;

public interface IsRepoUpdate {
    public void isUpdate(long l);
}
