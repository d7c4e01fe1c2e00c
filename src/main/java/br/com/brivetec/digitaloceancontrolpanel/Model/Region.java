/*
 * Region entry that Jackson fills from its id and name; other JSON properties are skipped and
 * absent ones stay null.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class Region {

	private Number id;
	private String name;

	public Number getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
