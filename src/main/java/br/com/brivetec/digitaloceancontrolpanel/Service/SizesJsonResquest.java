/*
 * Reads the client id and the API key from the preferences when the request is built, so later
 * changes don't reach it, and sends them as the two placeholders of URL. RestTemplate maps the
 * reply to Ocean, whose sizes list holds the result.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Lists the available droplet sizes.
 */
public class SizesJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	private String URL = "https://api.digitalocean.com/sizes/?client_id={client_id}&api_key={api_key}";

	public static final String CACHE = "size";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;

	public SizesJsonResquest(Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		return (getRestTemplate().getForObject(URL, Ocean.class, client_id,
				api_key));
	}

}
