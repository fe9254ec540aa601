/*
 * Finds the user info layout's four text views, for username, status, expiry and connections, so
 * that they can be filled. It keeps the base setVariable, so binding wires nothing.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import com.britetro.zoneiptv.R;

/**
 * Binding of fragment_user_info: the account's values.
 */
public class FragmentUserInfoBinding extends ViewDataBinding {

    public final TextView username;
    public final TextView status;
    public final TextView expiry;
    public final TextView connections;

    public FragmentUserInfoBinding(View root) {
        super(root);
        username = root.findViewById(R.id.username);
        status = root.findViewById(R.id.status);
        expiry = root.findViewById(R.id.expiry);
        connections = root.findViewById(R.id.connections);
    }
}
