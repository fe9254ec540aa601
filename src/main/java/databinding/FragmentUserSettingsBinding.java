/*
 * Shows and stores the "run on start-up" choice through the SettingsViewModel. The stored value is
 * applied first, and only then is the change listener attached.
 */
package databinding;

import android.view.View;
import android.widget.CompoundButton;

import com.britetro.zoneiptv.R;

import preferences.SettingsViewModel;

/**
 * Binding of fragment_user_settings: "run on start-up", shown and stored through the view model.
 */
public class FragmentUserSettingsBinding extends ViewDataBinding {

    public final CompoundButton runOnStartUp;

    public FragmentUserSettingsBinding(View root) {
        super(root);
        runOnStartUp = root.findViewById(R.id.run_on_startup);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VIEW_MODEL) {
            return false;
        }
        SettingsViewModel viewModel = (SettingsViewModel) value;
        // This is set before the listener, so showing the stored value doesn't write it back.
        runOnStartUp.setChecked(viewModel.isRunOnStartUp());
        // Each toggle is stored at once, with no confirm step.
        runOnStartUp.setOnCheckedChangeListener((button, checked) -> viewModel.setRunOnStartUp(checked));
        return true;
    }
}
