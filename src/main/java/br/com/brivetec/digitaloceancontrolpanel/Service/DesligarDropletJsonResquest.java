/*
 * RoboSpice request that calls the droplet shutdown endpoint and maps the reply to Ocean. The
 * client id and api key are read from stored preferences when the request is built.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class DesligarDropletJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	/**
	 * RestTemplate fills the braces by position, not by name, so the arguments must stay in the
	 * order droplet id, client id, api key.
	 */
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/shutdown/?client_id={your_client_id}&api_key={your_api_key}";
	public static final String CACHE = "desligar_droplet";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;

	public DesligarDropletJsonResquest(String id_droplet, Context ctx) {
		super(Ocean.class);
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
