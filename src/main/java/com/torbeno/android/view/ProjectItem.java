/*
 * Pairs a name with an untyped list of photos; toString returns the name, so any text rendering of
 * the object shows it.
 */
package com.torbeno.android.view;

import java.util.List;

public class ProjectItem{

	private String name;

	private List photos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getPhotos() {
		return photos;
	}

	public void setPhotos(List photos) {
		this.photos = photos;
	}

	@Override
	public String toString(){
		return this.name;
	}
}
