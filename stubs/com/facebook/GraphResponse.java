// Stand-in for Facebook's SDK Graph API response (com.facebook.GraphResponse), which is not served
// here. Every response made here is an error response carrying its reason.
package com.facebook;

public class GraphResponse {

	/**
	 * A plain string here. The SDK's getError() gives a FacebookRequestError instead.
	 */
	final String error;

	GraphResponse(String error) {
		this.error = error;
	}
}
