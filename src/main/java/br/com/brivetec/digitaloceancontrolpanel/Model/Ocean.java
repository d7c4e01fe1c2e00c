/*
 * Jackson fills the private fields by name from each reply and ignores unknown properties, so any
 * field the reply lacks stays null. The list setters allow regions, images and sizes to be
 * replaced after parsing.
 */
package br.com.brivetec.digitaloceancontrolpanel.Model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Envelope of every API reply: the status and whichever of the other fields that call returns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class Ocean {

	private String status;
	/**
	 * ServiceGeral reads this list when it checks for droplets that are off.
	 */
	private List<Droplets> droplets;
	private Droplets droplet;
	private List<Region> regions;
	private List<Image> images;
	private Image image;
	/**
	 * Declared as ArrayList, unlike the other lists, so its setter needs an ArrayList as well.
	 */
	private ArrayList<Size> sizes;
	/**
	 * Id of the event an action starts. Callers turn it into a string to follow the event.
	 */
	private Number event_id;
	private Event event;

	public String getStatus() {
		return status;
	}

	public List<Droplets> getDroplets() {
		return droplets;
	}

	public Droplets getDroplet() {
		return droplet;
	}

	public List<Region> getRegions() {
		return regions;
	}

	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public Image getImage() {
		return image;
	}

	public ArrayList<Size> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<Size> sizes) {
		this.sizes = sizes;
	}

	public Number getEvent_id() {
		return event_id;
	}

	public Event getEvent() {
		return event;
	}
}
