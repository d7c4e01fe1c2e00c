/*
 * Shared constants: the log tag and the DigitalOcean API base URL.
 */
package br.com.brivetec.digitaloceancontrolpanel.Utils;

public class Constantes {

    public static final String LOG_CAT = "DigitalOcean";

    public static final String URL_DIGITAL_OCEAN = "https://api.digitalocean.com/";

}
