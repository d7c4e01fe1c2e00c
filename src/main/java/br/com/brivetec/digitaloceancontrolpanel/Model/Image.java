/*
 * Jackson maps an image's id, name and distribution straight into the private fields, skipping any
 * other JSON property. The getters only read those fields.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class Image {

	private Number id;
	private String name;
	private String distribution;

	public Number getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDistribution() {
		return distribution;
	}
}
