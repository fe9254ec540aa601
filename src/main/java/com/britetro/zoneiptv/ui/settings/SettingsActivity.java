/*
 * Settings screen whose navigation drawer swaps one of three fragments into a single container,
 * starting with the user info page. The base class supplies the binding and asks createViewModel
 * for the view model, which needs the injected factory. The activity also hands its injected
 * fragment injector to child fragments through supportFragmentInjector, so both injected fields
 * must be set before the activity is created.
 */
package com.britetro.zoneiptv.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.britetro.zoneiptv.R;

import base.BaseActivity;
import base.BaseFragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import databinding.ActivitySettingsBinding;

import factory.ViewModelFactory;

import player.PlayerSettingsFragment;

import preferences.SettingsViewModel;

import userinfo.UserInfoFragment;

import usersettings.UserSettingsFragment;

public class SettingsActivity extends BaseActivity<ActivitySettingsBinding, SettingsViewModel> implements HasSupportFragmentInjector {

    /**
     * Package-private so SettingsActivityInjector can assign it; createViewModel passes it to
     * ViewModelProviders.
     */
    ViewModelFactory viewModelFactory;
    /**
     * Injector for child fragments, returned from supportFragmentInjector().
     */
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    ActivitySettingsBinding binding;
    SettingsViewModel viewModel;

    @Override
    public int getViewModelVariableId() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public SettingsViewModel createViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel.class);
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewDataBinding();
        setupNavigation();
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    private void setupNavigation() {
        // Each onCreate puts the user info page in the container before any drawer item is chosen.
        replaceFragment(new UserInfoFragment());

        binding.navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        BaseFragment fragment = null;
        // An item id not matched here leaves fragment null.
        switch (item.getItemId()) {
            case R.id.menu_user_info:
                fragment = new UserInfoFragment();
                break;
            case R.id.menu_player:
                fragment = new PlayerSettingsFragment();
                break;
            case R.id.menu_user_settings:
                fragment = new UserSettingsFragment();
                break;
        }
        // Returning false for a null fragment tells the navigation view not to mark the item as
        // selected.
        return replaceFragment(fragment);
    }

    private boolean replaceFragment(Fragment fragment) {
        if (fragment != null) {
            // replace removes whatever fragment the container held before adding the new one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }
}
