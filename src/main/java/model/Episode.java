/*
 * Gson target for one episode; selected is app state that Gson skips as transient, so it is false
 * after parsing.
 */
package model;

/**
 * An episode of a series; url is its complete stream url.
 */
public class Episode {

    private String title;
    public String url;
    private transient boolean selected;

    public String getTitle() {
        return title;
    }

    /** Whether the episode was started. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
