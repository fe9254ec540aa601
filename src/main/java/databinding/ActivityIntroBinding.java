/*
 * Looks up the intro layout's views once, in the constructor. When given the view model, it sets
 * click listeners that call its login and navigation methods. The form fields are read when login
 * is clicked, not at binding time, so whatever the user has typed by then is sent.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.intro.IntroViewModel;

/**
 * Binding of activity_intro: the account form and the entries, their buttons wired to the view
 * model.
 */
public class ActivityIntroBinding extends ViewDataBinding {

    public final View loginForm;
    public final EditText server;
    public final EditText username;
    public final EditText password;
    public final View loginButton;
    public final TextView message;
    public final View entries;
    public final View liveButton;
    public final View trendsButton;
    public final View settingsButton;

    /**
     * findViewById gives null for an id that is absent from the layout, and the field then stays
     * null.
     */
    public ActivityIntroBinding(View root) {
        super(root);
        loginForm = root.findViewById(R.id.login_form);
        server = root.findViewById(R.id.server);
        username = root.findViewById(R.id.username);
        password = root.findViewById(R.id.password);
        loginButton = root.findViewById(R.id.login_button);
        message = root.findViewById(R.id.message);
        entries = root.findViewById(R.id.entries);
        liveButton = root.findViewById(R.id.live_button);
        trendsButton = root.findViewById(R.id.trends_button);
        settingsButton = root.findViewById(R.id.settings_button);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id is refused with false, and nothing is wired.
        if (variableId != VIEW_MODEL) {
            return false;
        }
        // A value that is not an IntroViewModel throws ClassCastException here, before any
        // listener is set.
        IntroViewModel viewModel = (IntroViewModel) value;
        // Server and username are trimmed, but the password is passed exactly as typed, so leading
        // or trailing spaces in it count.
        loginButton.setOnClickListener(v -> viewModel.login(server.getText().toString().trim(),
                username.getText().toString().trim(), password.getText().toString()));
        liveButton.setOnClickListener(v -> viewModel.openLive());
        trendsButton.setOnClickListener(v -> viewModel.openTrends());
        settingsButton.setOnClickListener(v -> viewModel.openSettings());
        return true;
    }
}
