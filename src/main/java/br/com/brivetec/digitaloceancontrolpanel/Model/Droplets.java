/*
 * Jackson maps one droplet object from an API reply onto this bean through its setters, whose
 * names after the set prefix match the JSON keys, as setIp_address does for ip_address. Keys
 * without a matching setter are skipped because of ignoreUnknown. The class implements
 * Serializable with a fixed serialVersionUID.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Droplets implements Serializable {

	private static final long serialVersionUID = 8467285608336219421L;
	/**
	 * Primitive fields fall back to false when the key is absent, so a missing value reads the
	 * same as an explicit false.
	 */
	private boolean backups_active;
	private String created_at;
	/**
	 * Number fields hold whatever Jackson builds from the JSON number: 42 becomes an Integer and
	 * 5000000000 a Long. A missing key leaves the field null.
	 */
	private Number id;
	private Number image_id;
	private String ip_address;
	private boolean locked;
	private String name;
	private Number region_id;
	private Number size_id;
	private String status;
	/**
	 * Only the reply to a new droplet carries it: the event that follows the creation.
	 */
	private Number event_id;

	public Droplets() {
	}

	public boolean getBackups_active() {
		return backups_active;
	}

	public void setBackups_active(boolean backups_active) {
		this.backups_active = backups_active;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public Number getId() {
		return id;
	}

	public void setId(Number id) {
		this.id = id;
	}

	public Number getImage_id() {
		return image_id;
	}

	public void setImage_id(Number image_id) {
		this.image_id = image_id;
	}

	public String getIp_address() {
		return this.ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	public boolean getLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Number getRegion_id() {
		return region_id;
	}

	public void setRegion_id(Number region_id) {
		this.region_id = region_id;
	}

	public Number getSize_id() {
		return size_id;
	}

	public void setSize_id(Number size_id) {
		this.size_id = size_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Number getEvent_id() {
		return event_id;
	}

	public void setEvent_id(Number event_id) {
		this.event_id = event_id;
	}
}
