/*
 * Stand-in for Google Play in-app billing's Purchase. No purchase is ever made here.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

public class Purchase {

	private String sku;

	public String getSku() {
		return sku;
	}
}
