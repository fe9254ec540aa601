/*
 * Shows the account that the activity-scoped SettingsViewModel loads. It observes the account
 * LiveData, then asks for a load, and fills the binding's fields from each value that arrives.
 */
package userinfo;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import base.BaseFragment;

import databinding.FragmentUserInfoBinding;

import preferences.SettingsViewModel;

import response.AccountResponse;

/**
 * The account as the panel reports it: user, status, expiry and connections, or that it refuses it.
 */
public class UserInfoFragment extends BaseFragment<FragmentUserInfoBinding, SettingsViewModel> {

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public SettingsViewModel createViewModel() {
        return ViewModelProviders.of(requireActivity(), getViewModelFactory()).get(SettingsViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SettingsViewModel viewModel = getViewModel();
        // Observing before loading catches the reply, and the view's lifecycle owner stops updates
        // once the view is destroyed.
        viewModel.getAccount().observe(getViewLifecycleOwner(), this::showAccount);
        viewModel.loadAccount();
    }

    private void showAccount(AccountResponse account) {
        FragmentUserInfoBinding binding = getViewDataBinding();
        AccountResponse.UserInfo user = account.getUserInfo();
        // The empty response posted on failure has no user info, so only the refused text is set
        // and the other fields keep whatever they held.
        if (user == null || user.getUsername() == null) {
            binding.status.setText(getString(R.string.account_refused));
            return;
        }
        binding.username.setText(user.getUsername());
        // When user info is present but auth is not 1, the panel's status goes into the
        // refused-status string.
        binding.status.setText(account.isAccepted() ? user.getStatus() : getString(R.string.account_refused_status, user.getStatus()));
        // Epoch seconds times 1000 give Date's milliseconds. The date is formatted in the device's
        // default time zone, with the English locale keeping the digits plain.
        binding.expiry.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(Long.parseLong(user.getExpDate()) * 1000L)));
        binding.connections.setText(user.getMaxConnections());
    }
}
