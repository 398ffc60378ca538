/*
 * Builds the CallClient as a DefaultCallClient from the request's parameters and the given client
 * type.
 */
package unnamed;

/**
 * 用来构建 {@link CallClient} 对象
 */
public class ClientFactory {

    public static CallClient create(CallRequest request,
                                 CallServerOption option,
                                 ClientType type) {
        return new DefaultCallClient(request.getParams(), type);
    }
}
