/*
 * RoboSpice request that lists the account's droplets and maps the reply to Ocean. It can be built
 * either from stored preferences or from credentials passed in directly.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;
import android.util.Log;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class OceanJsonResquestStatus extends SpringAndroidSpiceRequest<Ocean> {

	private String URL = "https://api.digitalocean.com/droplets/?client_id={client_id}&api_key={api_key}";

	public static final String CACHE = "OceanStatus";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;

	public OceanJsonResquestStatus(Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
	}
	
	
	/**
	 * This constructor skips preferences entirely and needs no Context. pref stays null here and
	 * is not read afterwards.
	 */
	public OceanJsonResquestStatus(String client_id, String api_key) {
		super(Ocean.class);
		this.client_id = client_id;
		this.api_key = api_key;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// Logs each time the request actually runs against the network.
		Log.i("DigitalOcean", "loadDataFromNetwork");
		return (getRestTemplate().getForObject(URL, Ocean.class, client_id, api_key));
	}

}
