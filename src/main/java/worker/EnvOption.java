/*
 * Java-side lookup from one string to another, handed to the Environ constructor.
 */
package worker;

public interface EnvOption {
    public String get(String s);
}
