/*
 * RoboSpice request that creates a droplet by sending the name, size, image, region and private
 * networking flag as query parameters. The credentials are read from preferences, and the Ocean
 * reply is what callers receive.
 */
package br.com.brivetec.digitaloceancontrolpanel.Service;

import android.content.Context;

import br.com.brivetec.digitaloceancontrolpanel.Model.Ocean;
import br.com.brivetec.digitaloceancontrolpanel.Utils.Preferencias_;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class NovaDropletJsonResquest extends SpringAndroidSpiceRequest<Ocean> {

    //Nome do servidor
    private String nome;
    // ID do image
    private Number image_id;
    // ID do Region
    private Number region_id;
    // ID do size
    private Number size_id;
    // Usa rede privada
    private boolean private_networking;


    /**
     * Seven placeholders are filled by position, so the getForObject arguments must follow exactly
     * this order: client id, api key, name, size, image, region, private networking.
     */
    private String URL = "https://api.digitalocean.com/droplets/new?"
            + "client_id={your_client_id}&api_key={your_api_key}"
            + "&name={droplet_name}&size_id={size_id}&image_id={image_id}&region_id={region_id}"
            + "&private_networking={private_networking}";

    public static final String CACHE = "nova_droplet";

    private Preferencias_ pref;
    private String client_id;
    private String api_key;


    public NovaDropletJsonResquest(Context ctx, String nome, Number size_id,
                                   Number image_id, Number region_id, boolean private_networking) {
        super(Ocean.class);
        pref = new Preferencias_(ctx);
        client_id = pref.client_id().get();
        api_key = pref.api_key().get();
        this.nome = nome;
        this.size_id = size_id;
        this.image_id = image_id;
        this.region_id = region_id;
        // private_networking is expanded into the query string as the text true or false.
        this.private_networking = private_networking;
    }

    @Override
    public Ocean loadDataFromNetwork() throws Exception {
        // Runs on RoboSpice's worker thread. An HTTP error status raises an exception there
        // instead of returning a value.
        return (getRestTemplate().getForObject(URL, Ocean.class, client_id,
                api_key, nome, size_id, image_id, region_id,
                private_networking));
    }

}
