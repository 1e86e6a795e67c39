/*
 * Carries one phrase description, the only text a PhraseAdapter2 row displays.
 */
package com.torbeno.android.view;

/**
 * 片語Item
 */
public class PhraseItem2 {

    private String description;

    public String getDescription(){
        return description;
    }
    public void setDescription(String description){
        this.description = description;
    }

}
