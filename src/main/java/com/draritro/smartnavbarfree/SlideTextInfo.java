/*
 * Holds one display string, taken from the second constructor argument and returned by getText.
 */
package com.draritro.smartnavbarfree;

public class SlideTextInfo {

    private String text;

    public SlideTextInfo(String s,String txt,String s1,String s2,String s3,int i){
        this.text = txt;
    }

    public String getText() {
        return text;
    }
}
