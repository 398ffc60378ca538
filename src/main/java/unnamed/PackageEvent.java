/*
 * An immutable carrier for one payload of any type. The receiver must cast it back to whatever
 * type the poster put in.
 */
package unnamed;

/**
 * Posted with a push notice's data when it opens a React Native page; PackageModule hands it to a
 * running JS app ("PackageModuleEvent").
 */
public class PackageEvent {
    private final Object payload;

    public PackageEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
