/*
 * RoboSpice request that calls the droplet destroy endpoint with the stored client id and api key
 * and maps the reply to Ocean.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class DestruirDropletJsonResquest extends
		SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	/**
	 * Placeholders are filled in order: droplet id, then client id, then api key.
	 */
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/destroy/?client_id={your_client_id}&api_key={your_api_key}";
	public static final String CACHE = "destruir_droplet";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;

	public DestruirDropletJsonResquest(String id_droplet, Context ctx) {
		super(Ocean.class);
		// Credentials are read once here, so a request built before the user changes them still
		// sends the old values.
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.id_droplet = id_droplet;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key));
	}

}
