/*
 * Fixed after construction; ViewActivity shows it as "id. content", so id 2 gives "2. ...", with
 * the imgName picture below.
 */
package org.vv.vo;

/**
 * One step of a recipe: its number, its text and the name of its picture.
 */
public class Step {
	private int id;
	private String content;
	private String imgName;

	public Step(int id, String content, String imgName) {
		this.id = id;
		this.content = content;
		this.imgName = imgName;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getImgName() {
		return imgName;
	}
}
