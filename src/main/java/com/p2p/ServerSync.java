/*
 * Sends the request through HttpsPoster, logs the raw reply with the DID, and returns it; failures
 * from the post pass to the caller.
 */
package com.p2p;

import com.xm.sdk.log.XMLog;

/** Posts a connection's sign request to the sign server the service string names. */
public class ServerSync {
	public static String sync(SignParams params) throws Exception {
		String response = HttpsPoster.postSignedRequest(params);
		XMLog.log("sign sync " + params.getDid() + " -> " + response);
		return response;
	}
}
