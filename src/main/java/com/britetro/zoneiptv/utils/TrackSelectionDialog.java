/*
 * Builds a dialog with one TrackSelectionView for each track type (video, audio, text) that the
 * player has now, stacked inside a scroll view. willHaveContent lets a caller check first whether
 * any list would appear. createForPlayer stores the player and the dismiss listener, which
 * onCreateDialog and onDismiss then read. On OK, each shown type's disabled state and overrides
 * replace that type's entries in the player's current parameters. Cancel changes nothing.
 */
package com.britetro.zoneiptv.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the player's video, audio and text track groups, one list a type, and applies the choice
 * to the player's track selection parameters.
 */
public final class TrackSelectionDialog extends DialogFragment {

    /**
     * This order sets both the order of the lists in the dialog and the order in which
     * willHaveContent checks the types.
     */
    private static final int[] TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private Player player;
    private DialogInterface.OnDismissListener onDismissListener;

    /** Whether the player has a track group of a type that the dialog offers. */
    public static boolean willHaveContent(Player player) {
        // Without the get-tracks command the current tracks can't be read, so nothing is offered.
        // A null player also gives false.
        if (player == null || !player.isCommandAvailable(Player.COMMAND_GET_TRACKS)) {
            return false;
        }
        for (int trackType : TRACK_TYPES) {
            if (!groups(player.getCurrentTracks(), trackType).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static TrackSelectionDialog createForPlayer(Player player, DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        dialog.player = player;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    /**
     * Keeps the groups of one type in the player's order. The list is empty when the player has
     * none of that type; for example, a stream with no subtitles gives an empty text list.
     */
    private static List<Tracks.Group> groups(Tracks tracks, int trackType) {
        List<Tracks.Group> groups = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == trackType) {
                groups.add(group);
            }
        }
        return groups;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // These parameters are read once and only seed each view's starting state.
        TrackSelectionParameters parameters = player.getTrackSelectionParameters();
        List<TrackSelectionView> views = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        for (int trackType : TRACK_TYPES) {
            List<Tracks.Group> groups = groups(player.getCurrentTracks(), trackType);
            if (!groups.isEmpty()) {
                TrackSelectionView view = new TrackSelectionView(requireContext());
                // The view starts disabled when its type is in the disabled set and shows the
                // overrides already in force. The nulls give it no format comparator and no
                // listener, so choices are read only when OK is pressed.
                view.init(groups, parameters.disabledTrackTypes.contains(trackType), parameters.overrides, null, null);
                content.addView(view);
                views.add(view);
                // views and types stay index-aligned, so types.get(i) is the type shown by
                // views.get(i).
                types.add(trackType);
            }
        }
        // The scroll view keeps every list reachable when the lists together are taller than the
        // screen.
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(content);
        return new AlertDialog.Builder(requireContext())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The parameters are read again at OK rather than reused from creation, so any
                    // change to other settings made since then is kept.
                    TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
                    for (int i = 0; i < views.size(); i++) {
                        builder.setTrackTypeDisabled(types.get(i), views.get(i).getIsDisabled());
                        // Clearing first makes the view's overrides replace this type's earlier
                        // ones instead of adding to them. Types that have no view keep theirs.
                        builder.clearOverridesOfType(types.get(i));
                        for (TrackSelectionOverride override : views.get(i).getOverrides().values()) {
                            builder.addOverride(override);
                        }
                    }
                    player.setTrackSelectionParameters(builder.build());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the fragment's own dismiss handling. A dialog made without createForPlayer
        // has no listener, so nothing is called.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
