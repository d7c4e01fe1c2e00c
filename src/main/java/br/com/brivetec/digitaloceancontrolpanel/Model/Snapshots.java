/*
 * Empty Jackson target: any JSON object maps onto it, with all fields dropped.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Snapshots {

}
