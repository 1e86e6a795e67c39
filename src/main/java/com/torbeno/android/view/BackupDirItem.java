/*
 * Holds one directory string, the only value a BackupDirAdapter row displays.
 */
package com.torbeno.android.view;

public class BackupDirItem {
    private String directory;

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
