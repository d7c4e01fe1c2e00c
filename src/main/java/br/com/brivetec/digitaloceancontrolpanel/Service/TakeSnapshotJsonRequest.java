package br.com.brivetec.digitaloceancontrolpanel.Service;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Takes a snapshot of one droplet under the given name; credentials come from the caller.
 */
public class TakeSnapshotJsonRequest extends SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	/**
	 * Placeholders are filled by position: droplet id, client id, API key, name.
	 */
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/snapshot/?client_id={your_client_id}&api_key={your_api_key}&name={name}";
	public static final String CACHE = "take_snapshot";

	private String client_id;
	private String api_key;
	private String nome;

	/**
	 * The caller supplies the credentials, unlike the resize and sizes requests, which read them
	 * from the preferences.
	 */
	public TakeSnapshotJsonRequest(String id_droplet, String client_id,
			String api_key, String nome) {
		super(Ocean.class);
		this.client_id = client_id;
		this.api_key = api_key;
		this.id_droplet = id_droplet;
		this.nome = nome;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// The name is URI-encoded into the query, so spaces and similar characters reach the API
		// escaped.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key, nome));
	}

}
