/*
 * Callback contract with one method that receives seven strings; Worker.registryPointData accepts
 * an implementation.
 */
package worker;

public interface PointData {
    public void getPoint(String param0, String param1, String param2, String param3, String param4, String param5, String param6);
}
