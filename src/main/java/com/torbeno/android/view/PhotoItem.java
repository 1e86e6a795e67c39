/*
 * One gallery photo: the user id it was loaded for, the absolute path decoded for display, and the
 * file name that keys the bitmap cache and fills the title view.
 */
package com.torbeno.android.view;

public class PhotoItem {
  private String folder;
  private String path;
  private String fileName;

  public void setFolder(String val) {
    folder = val;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

public String getFileName() {
	return fileName;
}

public void setFileName(String fileName) {
	this.fileName = fileName;
}
  
}
