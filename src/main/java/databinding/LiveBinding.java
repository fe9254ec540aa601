/*
 * Looks up every view of the live layout once, in the constructor, and exposes them as fields for
 * the live screen. These are two video surfaces (an ExoPlayer StyledPlayerView and a
 * VLCVideoLayout), the channel banner with its number, name, category, program and resolution
 * texts, and the overlay with search, category and channel lists. Binding a LiveViewModel only
 * attaches the four buttons' clicks to its handlers. Filling the lists and texts, and choosing
 * which surface to show, are left to whoever holds this binding.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.live.LiveViewModel;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Binding of activity_live: its views, and its controls (track choice, aspect ratio, search,
 * refresh) wired to the view model.
 */
public class LiveBinding extends ViewDataBinding {

    public final View contentLayout;
    /**
     * Both video surfaces are held at the same time; this class doesn't choose between them.
     */
    public final StyledPlayerView playerView;
    public final VLCVideoLayout vlcVideoLayout;
    public final TextView typedNumberText;
    public final LinearLayout channelInfoLayout;
    public final ImageView channelLogo;
    public final TextView channelNumberText;
    public final TextView channelNameText;
    public final TextView categoryNameText;
    public final TextView currentProgramText;
    public final TextView nextProgramText;
    public final TextView resolutionText;
    /**
     * The overlay and the list layout inside it are kept as separate fields, so each can be
     * handled on its own.
     */
    public final View channelListOverlay;
    public final LinearLayout channelListLayout;
    public final SearchView searchView;
    public final ListView categoriesList;
    public final ListView channelsList;
    public final Button selectTracksButton;
    public final Button aspectRatioButton;
    public final Button searchButton;
    public final Button refreshButton;

    public LiveBinding(View root) {
        super(root);
        // Each lookup gives null if its id is absent from the inflated layout, and that shows up
        // only when the field is used.
        contentLayout = root.findViewById(R.id.content_layout);
        playerView = root.findViewById(R.id.player_view);
        vlcVideoLayout = root.findViewById(R.id.vlc_video_layout);
        typedNumberText = root.findViewById(R.id.typed_number_text);
        channelInfoLayout = root.findViewById(R.id.channel_info_layout);
        channelLogo = root.findViewById(R.id.channel_logo);
        channelNumberText = root.findViewById(R.id.channel_number_text);
        channelNameText = root.findViewById(R.id.channel_name_text);
        categoryNameText = root.findViewById(R.id.category_name_text);
        currentProgramText = root.findViewById(R.id.current_program_text);
        nextProgramText = root.findViewById(R.id.next_program_text);
        resolutionText = root.findViewById(R.id.resolution_text);
        channelListOverlay = root.findViewById(R.id.channel_list_overlay);
        channelListLayout = root.findViewById(R.id.channel_list_layout);
        searchView = root.findViewById(R.id.search_view);
        categoriesList = root.findViewById(R.id.categories_list);
        channelsList = root.findViewById(R.id.channels_list);
        selectTracksButton = root.findViewById(R.id.select_tracks_button);
        aspectRatioButton = root.findViewById(R.id.aspect_ratio_button);
        // The field name differs from the layout id; only the id must match the layout.
        searchButton = root.findViewById(R.id.open_search_button);
        refreshButton = root.findViewById(R.id.refresh_button);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VIEW_MODEL) {
            return false;
        }
        // A value that isn't a LiveViewModel throws ClassCastException before any button is wired.
        LiveViewModel viewModel = (LiveViewModel) value;
        // Each button forwards its click to one handler with no arguments, so any state those
        // handlers need is held by the view model.
        selectTracksButton.setOnClickListener(v -> viewModel.onTrackSelectionClick());
        aspectRatioButton.setOnClickListener(v -> viewModel.onAspectRatioClick());
        searchButton.setOnClickListener(v -> viewModel.onSearchClick());
        refreshButton.setOnClickListener(v -> viewModel.onRefreshClick());
        return true;
    }
}
