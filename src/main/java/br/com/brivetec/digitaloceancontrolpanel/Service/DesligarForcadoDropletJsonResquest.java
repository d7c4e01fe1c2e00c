/*
 * RoboSpice request for the droplet power_off endpoint. Unlike the sibling requests, it receives
 * the client id and api key from the caller instead of reading preferences.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class DesligarForcadoDropletJsonResquest extends
		SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/power_off/?client_id={your_client_id}&api_key={your_api_key}";
	public static final String CACHE = "desligar_forcado_droplet";

	private String client_id;
	private String api_key;

	public DesligarForcadoDropletJsonResquest(String id_droplet,
			String client_id, String api_key) {
		super(Ocean.class);
		this.client_id = client_id;
		this.api_key = api_key;
		this.id_droplet = id_droplet;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// Runs on RoboSpice's worker thread. An HTTP error thrown by getForObject propagates out
		// and is reported as a request failure.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key));
	}

}
