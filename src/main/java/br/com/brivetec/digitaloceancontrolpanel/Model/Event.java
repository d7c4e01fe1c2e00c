/*
 * Plain bean for one event record: its id, a status text, the droplet it concerns, a type id and a
 * progress percentage.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import java.io.Serializable;

/**
 * It lacks the ignoreUnknown annotation the other models carry, so how extra JSON keys are handled
 * depends on the mapper's settings.
 */
public class Event implements Serializable{

	private static final long serialVersionUID = 4286296952891145657L;
	private Number id;
	private String action_status;
	private Number droplet_id;
	private Number event_type_id;
	/**
	 * Primitive int, so an absent value reads as 0 rather than null.
	 */
	private int percentage;

	public Number getId() {
		return id;
	}

	public void setId(Number id) {
		this.id = id;
	}

	public String getAction_status() {
		return action_status;
	}

	public void setAction_status(String action_status) {
		this.action_status = action_status;
	}

	public Number getDroplet_id() {
		return droplet_id;
	}

	public void setDroplet_id(Number droplet_id) {
		this.droplet_id = droplet_id;
	}

	public Number getEvent_type_id() {
		return event_type_id;
	}

	public void setEvent_type_id(Number event_type_id) {
		this.event_type_id = event_type_id;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
