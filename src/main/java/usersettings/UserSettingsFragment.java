/*
 * Settings page for start-up behaviour, bound to the shared SettingsViewModel.
 */
package usersettings;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;

import base.BaseFragment;

import databinding.FragmentUserSettingsBinding;

import preferences.SettingsViewModel;

/**
 * The user's settings: "run on start-up".
 */
public class UserSettingsFragment extends BaseFragment<FragmentUserSettingsBinding, SettingsViewModel> {

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_settings;
    }

    @Override
    public SettingsViewModel createViewModel() {
        // Activity scope gives the same SettingsViewModel instance as the account and player pages
        // in that activity, so they all see one state.
        return ViewModelProviders.of(requireActivity(), getViewModelFactory()).get(SettingsViewModel.class);
    }
}
