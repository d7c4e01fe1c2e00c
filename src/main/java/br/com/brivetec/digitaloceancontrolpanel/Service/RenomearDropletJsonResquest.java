/*
 * RoboSpice request that renames a droplet through the rename endpoint and maps the reply to
 * Ocean. It sends the droplet id, the stored credentials and a name stripped of whitespace.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.util.StringUtils;

public class RenomearDropletJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	// Deve enviar o ID DO SERVIDOR!
	private String id_droplet;
	private String URL = "https://api.digitalocean.com/droplets/{droplet_id}/rename/?client_id={your_client_id}&api_key={your_api_key}&name={name}";
	public static final String CACHE = "renomear_droplet";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;
	
	private String nome;

	public RenomearDropletJsonResquest(String id_droplet, String nome, Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.id_droplet = id_droplet;
		// trimAllWhitespace removes every whitespace character, not only those at the ends, so web
		// server 1 is sent as webserver1.
		this.nome = StringUtils.trimAllWhitespace(nome);
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// The fourth argument fills the name placeholder, matching the placeholder order in the
		// URL.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_droplet,
				client_id, api_key, nome));
	}

}
