/*
 * Settings page for the player type, bound through data binding to a SettingsViewModel.
 */
package player;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;

import base.BaseFragment;

import databinding.FragmentPlayerSettingsBinding;

import preferences.SettingsViewModel;

/**
 * The player type the details screens and the start read: VLC in the app (0), ExoPlayer in the app
 * (1), MX Player (2), the VLC app (3).
 */
public class PlayerSettingsFragment extends BaseFragment<FragmentPlayerSettingsBinding, SettingsViewModel> {

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player_settings;
    }

    @Override
    public SettingsViewModel createViewModel() {
        // Scoped to the activity rather than the fragment, so this page shares one
        // SettingsViewModel with the other settings fragments of that activity.
        return ViewModelProviders.of(requireActivity(), getViewModelFactory()).get(SettingsViewModel.class);
    }
}
