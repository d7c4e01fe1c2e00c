/*
 * Stand-in for Google Play in-app billing's Inventory. Without the Play Store it holds no
 * product details and no purchase.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

public class Inventory {

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
