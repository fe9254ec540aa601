/*
 * Binds the start screen to IntroViewModel and acts as its navigator: onCreate registers itself,
 * then skips the login form when an account is already stored. The view model calls back to show
 * messages, reveal the entries or start another screen; openLive passes the chosen player on as
 * the "id" extra.
 */
package com.britetro.zoneiptv.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.live.LiveActivity;
import com.britetro.zoneiptv.ui.settings.SettingsActivity;
import com.britetro.zoneiptv.ui.trends.TrendsActivity;

import base.BaseActivity;

import databinding.ActivityIntroBinding;

import factory.ViewModelFactory;

/**
 * The launcher: the first time, the panel's address and the account; then, and on later starts at
 * once, Live TV, Trends and Settings.
 */
public class IntroActivity extends BaseActivity<ActivityIntroBinding, IntroViewModel> implements IntroView {

    ViewModelFactory viewModelFactory;

    private ActivityIntroBinding binding;
    private IntroViewModel viewModel;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    public IntroViewModel createViewModel() {
        // ViewModelProviders keeps one IntroViewModel for this screen across configuration
        // changes, so the factory builds it only the first time.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(IntroViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After this call the binding exists, and viewModel has been set by createViewModel.
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        // Set again on every onCreate, so after a rotation the kept view model talks to the new
        // activity.
        viewModel.setNavigator(this);
        if (viewModel.getDataManager().hasAccount()) {
            showEntries();
        }
    }

    @Override
    public void showMessage(int messageId) {
        binding.message.setText(messageId);
    }

    @Override
    public void showEntries() {
        binding.loginForm.setVisibility(View.GONE);
        binding.entries.setVisibility(View.VISIBLE);
        // Moves focus onto the first entry so key navigation starts there.
        binding.liveButton.requestFocus();
    }

    @Override
    public void openLive(String playerId) {
        startActivity(new Intent(this, LiveActivity.class).putExtra("id", playerId));
    }

    @Override
    public void openTrends() {
        startActivity(new Intent(this, TrendsActivity.class));
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
