/*
 * Shows the stored player type as the checked radio button and stores each new check through the
 * SettingsViewModel. The CHOICES index is the player type, so the order of that array is the
 * mapping between buttons and types.
 */
package databinding;

import android.view.View;
import android.widget.RadioGroup;

import com.britetro.zoneiptv.R;

import preferences.SettingsViewModel;

/**
 * Binding of fragment_player_settings: the player type, shown and stored through the view model.
 */
public class FragmentPlayerSettingsBinding extends ViewDataBinding {

    /** The choices in the order of their player type, 0 to 3. */
    private static final int[] CHOICES = {R.id.player_vlc, R.id.player_exo, R.id.player_mx, R.id.player_vlc_app};

    public final RadioGroup playerType;

    public FragmentPlayerSettingsBinding(View root) {
        super(root);
        playerType = root.findViewById(R.id.player_type);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VIEW_MODEL) {
            return false;
        }
        SettingsViewModel viewModel = (SettingsViewModel) value;
        // Checking before the listener is set keeps the first check from being written back. A
        // stored type outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        playerType.check(CHOICES[viewModel.getPlayerType()]);
        playerType.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked id back to its index; for example, player_mx gives 2. An id missing
            // from CHOICES, or -1 when the group is cleared, stores nothing.
            for (int type = 0; type < CHOICES.length; type++) {
                if (CHOICES[type] == checkedId) {
                    viewModel.setPlayerType(type);
                }
            }
        });
        return true;
    }
}
