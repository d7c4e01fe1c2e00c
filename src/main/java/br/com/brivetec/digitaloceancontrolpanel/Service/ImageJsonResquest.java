/*
 * RoboSpice request that fetches a single image by id with the credentials stored in preferences
 * and returns the reply as Ocean.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class ImageJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

	private String URL = "https://api.digitalocean.com/images/{image_id}/?client_id={client_id}&api_key={api_key}";
	public static final String CACHE = "image";

	private Preferencias_ pref;
	private String client_id;
	private String api_key;
	private String id_image;

	public ImageJsonResquest(String id_image, Context ctx) {
		super(Ocean.class);
		pref = new Preferencias_(ctx);
		client_id = pref.client_id().get();
		api_key = pref.api_key().get();
		this.id_image = id_image;
	}

	@Override
	public Ocean loadDataFromNetwork() throws Exception {
		// Values are expanded into the template by position, so id_image must come before the
		// credentials, even though the placeholder is named image_id.
		return (getRestTemplate().getForObject(URL, Ocean.class, id_image,
				client_id, api_key));
	}

}
