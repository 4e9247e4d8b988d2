/*
 * Single-method callback interface in which isRepo receives one boolean and returns nothing.
 */
package worker;

public interface IsRepoStatus {
    public void isRepo(boolean b);
}
