/*
 * Holds the settings layout's root and its NavigationView, found by id. It keeps the base
 * setVariable, which accepts the view model id and wires nothing.
 */
package databinding;

import android.view.View;

import com.britetro.zoneiptv.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Binding of activity_settings: the navigation beside the pages' container.
 */
public class ActivitySettingsBinding extends ViewDataBinding {

    public final NavigationView navigationView;

    public ActivitySettingsBinding(View root) {
        super(root);
        navigationView = root.findViewById(R.id.navigationView);
    }
}
