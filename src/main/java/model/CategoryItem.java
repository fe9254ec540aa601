/*
 * Gson target for a category; id and name come from the JSON, while the lock state is set by the
 * app afterwards.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A live category of the panel.
 */
public class CategoryItem {

    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;
    /**
     * transient makes Gson skip this field, so it starts false for every parsed category.
     */
    private transient boolean locked;

    public CategoryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
