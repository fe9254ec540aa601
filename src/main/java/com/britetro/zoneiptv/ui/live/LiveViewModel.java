/*
 * Holds the live screen's state in three LiveData values the screen observes and fills them from
 * DataManager. Each request runs on the io scheduler, delivers on the ui one, and is kept in the
 * shared disposable. Categories start loading when the view model is built, get an All entry in
 * front plus their lock flags, and the navigator is then told to reload its category. Every
 * channel load goes through loadChannels, which filters and marks favourites and locks. Each EPG
 * request gets a fresh LiveData, so observers must take getEpg again after each loadEpg.
 */
package com.britetro.zoneiptv.ui.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import data.DataManager;

import epg.EpgResponse;

import helper.ChannelFlag;

import helpers.SchedulerProvider;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.CategoryItem;
import model.ChannelItem;

/**
 * The live screen's data: the categories (an entry for all channels first, then the panel's), the
 * channels of a category, of all or of a search, and a channel's EPG. The layout's controls reach
 * the screen through it.
 */
public class LiveViewModel extends BaseViewModel<LiveView> {

    /** The id of the entry that loads all channels. */
    public static final String ALL_CHANNELS = "-1";
    /** Flag type of a channel and of a category, as LiveActivity uses them. */
    private static final int CHANNEL_TYPE = 1;
    private static final int CATEGORY_TYPE = 2;

    /**
     * Categories and channels keep one LiveData each, so observers attach once.
     */
    private final MutableLiveData<List<CategoryItem>> categories = new MutableLiveData<>();
    private final MutableLiveData<List<ChannelItem>> channels = new MutableLiveData<>();
    /** The answer to the latest loadEpg: each request gets its own, so no channel sees another's. */
    private MutableLiveData<EpgResponse> epg = new MutableLiveData<>();

    public LiveViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        super(dataManager, schedulerProvider);
        // Starts the first category load on construction.
        refreshData();
    }

    /** Loads the categories; once they are loaded the screen reloads its current category. */
    public void refreshData() {
        setIsLoading(true);
        getCompositeDisposable().add(getDataManager().getLiveCategories()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(loaded -> {
                    // If the panel returns News (3) and Sports (7), the list becomes All, News,
                    // Sports, each marked by isLocked(id, 2).
                    List<CategoryItem> all = new ArrayList<>();
                    // Its id -1 is what loadChannelsByCategory maps to all channels; it is checked
                    // for a lock like any other entry.
                    all.add(new CategoryItem(ALL_CHANNELS, "All"));
                    all.addAll(loaded);
                    for (CategoryItem category : all) {
                        category.setLocked(getDataManager().isLocked(category.getId(), CATEGORY_TYPE));
                    }
                    // Categories are published before reloadCurrentCategory, so the screen reads
                    // the new list when it reloads.
                    setIsLoading(false);
                    categories.setValue(all);
                    getNavigator().reloadCurrentCategory();
                }, error -> setIsLoading(false)));
    }

    public void loadAllChannels() {
        // Passes null as the category, the same request loadChannelsByCategory sends for the All
        // entry.
        loadChannels(getDataManager().getLiveStreams(null), null);
    }

    /** The channels of a category, or of all categories for {@link #ALL_CHANNELS}. */
    public void loadChannelsByCategory(String categoryId) {
        loadChannels(getDataManager().getLiveStreams(ALL_CHANNELS.equals(categoryId) ? null : categoryId), null);
    }

    /** The channels of all categories whose name holds the query, in any case. */
    public void searchChannels(String query) {
        // The query is lower-cased once here and each name the same way in loadChannels, so "News"
        // finds "World NEWS"; Locale.ROOT keeps locale-specific case rules out of the match.
        loadChannels(getDataManager().getLiveStreams(null), query.toLowerCase(Locale.ROOT));
    }

    /**
     * On failure the channel list is set empty, so the screen clears instead of keeping a list
     * that does not match the request.
     */
    private void loadChannels(Single<List<ChannelItem>> request, String query) {
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(loaded -> {
                    // A null query keeps every channel; favourite and lock are written as 1 or 0,
                    // and LiveAdapter tests for 1.
                    List<ChannelItem> shown = new ArrayList<>();
                    for (ChannelItem channel : loaded) {
                        if (query == null || channel.getName().toLowerCase(Locale.ROOT).contains(query)) {
                            // Flags are kept under the stream id as text, with type 1 for
                            // channels.
                            String id = channel.getStreamId().toString();
                            channel.setFavorite(getDataManager().isFavorite(id, CHANNEL_TYPE) ? 1 : 0);
                            channel.setLocked(getDataManager().isLocked(id, CHANNEL_TYPE) ? 1 : 0);
                            shown.add(channel);
                        }
                    }
                    // Answers are not matched to requests here, so when loads overlap, the one
                    // that finishes last is shown.
                    channels.setValue(shown);
                }, error -> channels.setValue(new ArrayList<>())));
    }

    /** An answer that comes after a newer request is dropped. */
    public void loadEpg(String streamId) {
        MutableLiveData<EpgResponse> answer = new MutableLiveData<>();
        // Replaced before subscribing, so getEpg at once returns the LiveData this request will
        // fill.
        epg = answer;
        // Errors are ignored, leaving this request's LiveData without a value.
        getCompositeDisposable().add(getDataManager().getShortEpg(streamId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(loaded -> {
                    // Compared by identity: if loadEpg ran again in the meantime, epg holds the
                    // newer LiveData and this answer is discarded.
                    if (epg == answer) {
                        answer.setValue(loaded);
                    }
                }, error -> { }));
    }

    /** The channel's archive link on the panel. */
    public String buildStreamLink(String streamId, String extension) {
        return getDataManager().buildArchiveLink(streamId, extension);
    }

    /**
     * The type is CHANNEL_TYPE (1) or CATEGORY_TYPE (2), as above; the stored change reaches the
     * LiveData only on the next load.
     */
    public void updateFlag(ChannelFlag flag, boolean value, String id, int type) {
        getDataManager().updateFlag(flag, value, id, type);
    }

    public LiveData<List<CategoryItem>> getCategories() {
        return categories;
    }

    public LiveData<List<ChannelItem>> getChannels() {
        return channels;
    }

    /**
     * Returns the latest request's LiveData, so an observer attached once misses later requests.
     */
    public LiveData<EpgResponse> getEpg() {
        return epg;
    }

    // The layout's controls

    public void onTrackSelectionClick() {
        // These forward layout clicks to the navigator and need it to be set.
        getNavigator().showTrackSelectionDialog();
    }

    public void onAspectRatioClick() {
        getNavigator().toggleAspectRatio();
    }

    public void onSearchClick() {
        getNavigator().openSearch();
    }

    public void onRefreshClick() {
        getNavigator().onRefresh();
    }
}
