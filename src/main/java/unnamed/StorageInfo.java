/*
 * Camera storage state whose only field, idle, is the free space the camera reported.
 */
package unnamed;

/**
 * The camera's storage state pushed as "7.1": free space.
 */
public class StorageInfo {
    public long idle;

    public long getIdle() {
        return idle;
    }

    @Override
    public String toString() {
        return "StorageInfo{idle=" + idle + '}';
    }
}
