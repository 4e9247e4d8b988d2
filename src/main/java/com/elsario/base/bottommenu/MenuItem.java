package com.elsario.base.bottommenu;

/**
 * One row of the bottom menu: the text it shows, by which the click listener also tells the rows
 * apart.
 */
public class MenuItem {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
