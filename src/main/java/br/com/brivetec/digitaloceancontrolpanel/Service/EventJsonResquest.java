/*
 * RoboSpice request that looks up one event by id, such as the event_id carried by a new droplet
 * reply. It uses the stored credentials and maps the reply to Ocean.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class EventJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	private String URL = "https://api.digitalocean.com/events/{event_id}/?client_id={your_client_id}&api_key={your_api_key}";

	public static final String CACHE = "event_ocean";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;
	private String event_id;

	public EventJsonResquest(String event_id, Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.event_id = event_id;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// The event id fills the first placeholder and the two credentials fill the next two, so
		// their order must match the URL.
		return (getRestTemplate().getForObject(URL, Ocean.class, event_id,
				client_id, api_key));
	}

}
