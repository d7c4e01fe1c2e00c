/*
 * Jackson sets the six size fields directly and ignores unknown properties; the getters return
 * them unchanged.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A droplet size. Serializable, since the detail screen hands the list to the resize dialog in a
 * Bundle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class Size implements Serializable {

	/**
	 * A fixed version id. Without it, Java would compute one from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private Number id;
	private String name;
	private String cpu;
	private String disk;
	/**
	 * The hourly cost arrives as a number and the monthly cost as text. The detail screen shows
	 * each one followed by USD, as the test checks.
	 */
	private Number cost_per_hour;
	private String cost_per_month;

	public Number getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCpu() {
		return cpu;
	}

	public String getDisk() {
		return disk;
	}

	public Number getCost_per_hour() {
		return cost_per_hour;
	}

	public String getCost_per_month() {
		return cost_per_month;
	}
}
