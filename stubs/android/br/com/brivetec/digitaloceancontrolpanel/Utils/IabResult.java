/*
 * Stand-in for Google Play in-app billing's IabResult: a response code and its message.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// Kept as given; IabResult appends the response description.
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isFailure() {
		return response != 0;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (" + response + ")";
	}
}
