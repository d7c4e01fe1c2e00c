package br.com.brivetec.digitaloceancontrolpanel.Service;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

/**
 * RoboSpice service that runs every request of the app: Spring's RestTemplate with Jackson, and
 * the replies cached as JSON files.
 */
public class JsonSpiceService extends JacksonSpringAndroidSpiceService {

}
