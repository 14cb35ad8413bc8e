/*
 * Holds one grid cell's picture name and title, set once in the constructor and stored as given,
 * null included.
 */
package org.vv.homemade.async;

/**
 * One catalogue cell: the name of its picture and its title.
 */
public class ImageAndText {
	private String imageUrl;
	private String text;

	public ImageAndText(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}
}
