package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Resizes one droplet to the given size.
 */
public class ResizeDropletJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	/**
	 * Placeholders are filled by position: droplet id, client id, API key, size id.
	 */
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/resize/?client_id={your_client_id}&api_key={your_api_key}&size_id={size_id}";
	/**
	 * Cache key for this request's replies.
	 */
	public static final String CACHE = "resize_droplet_gb";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;
	private String size_id;

	public ResizeDropletJsonResquest(String id_droplet, String size_id, Context ctx) {
		super(Ocean.class);
		// The credentials are read once, here, so the request sends what the preferences held when
		// it was built.
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.id_droplet = id_droplet;
		this.size_id = size_id;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// RestTemplate fills the placeholders in argument order and URI-encodes each value.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key, size_id));
	}

}
