/*
 * Stand-in for Google Play in-app billing's SkuDetails: the type Inventory.getSkuDetails returns.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

public class SkuDetails {

	private String price;
	private String title;
	private String description;

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
