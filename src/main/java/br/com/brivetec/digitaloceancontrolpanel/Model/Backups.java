/*
 * Empty Jackson target: any JSON object maps onto it, with every field ignored.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Backups {

}
