/*
 * RoboSpice request that fetches one droplet by id using the stored credentials and maps the JSON
 * reply to Ocean.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class DropletJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	//Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	/**
	 * This path has no slash before the query. Values are expanded by position, as id_droplet,
	 * client_id, then api_key.
	 */
	private String URL = "https://api.digitalocean.com/droplets/{id_droplet}?client_id={client_id}&api_key={api_key}";
	public static final String CACHE = "Droplet";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;

	public DropletJsonResquest(String id_droplet, Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.id_droplet = id_droplet;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// Throws when the HTTP status is not a success.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key));
	}

}
