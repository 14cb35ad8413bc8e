/*
 * Plain holder with no checks; every field is null until set.
 */
package org.vv.vo;

import java.util.List;

/**
 * One recipe of index.xml: MainActivity fills it, ViewActivity shows it.
 */
public class Menu {
	private String title;
	private String sImgName;
	/**
	 * Large picture shown at the top of ViewActivity.
	 */
	private String bImgName;
	private String content;
	/**
	 * ViewActivity iterates this in order with no null check, so it must be set first.
	 */
	private List<Step> steps;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setsImgName(String sImgName) {
		this.sImgName = sImgName;
	}

	public String getbImgName() {
		return bImgName;
	}

	public void setbImgName(String bImgName) {
		this.bImgName = bImgName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
}
