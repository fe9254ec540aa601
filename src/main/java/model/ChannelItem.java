/*
 * Gson target for one live channel; JSON fields fill in the panel data, and the two transient ints
 * are set by the app from its stored flags.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A live channel of the panel, with the favourite and lock flags the app keeps for it (0 or 1).
 */
public class ChannelItem {

    private String name;
    @SerializedName("stream_id")
    private Integer streamId;
    @SerializedName("stream_icon")
    private String logo;
    @SerializedName("category_id")
    private Integer categoryId;
    /** 1 when the panel has programmes for the channel. */
    @SerializedName("has_epg")
    public int hasEpg;
    @SerializedName("tv_archive")
    private int tvArchive;
    /** A template with {user} and {pass}. */
    @SerializedName("stream_url")
    private String streamUrl;
    /**
     * Gson skips transient fields, so both are 0 after every parse until the app copies its stored
     * flags in; LiveActivityTest reads favourite 1 after a toggle.
     */
    private transient int favorite;
    private transient int locked;

    public String getName() {
        return name;
    }

    public Integer getStreamId() {
        return streamId;
    }

    public String getLogo() {
        return logo;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public int getTvArchive() {
        return tvArchive;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }
}
