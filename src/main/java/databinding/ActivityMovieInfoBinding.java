/*
 * Finds the poster, name, plot and play views of the movie layout. Binding a MovieInfoViewModel
 * only wires the play control; filling the poster and texts is left to whoever holds this binding.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoViewModel;

/**
 * Binding of activity_movie_info: its views, and the play control wired to the view model.
 */
public class ActivityMovieInfoBinding extends ViewDataBinding {

    public final ImageView poster;
    public final TextView movieName;
    public final TextView plot;
    public final View playButton;

    public ActivityMovieInfoBinding(View root) {
        super(root);
        poster = root.findViewById(R.id.iv_poster);
        movieName = root.findViewById(R.id.movie_name);
        plot = root.findViewById(R.id.plot);
        playButton = root.findViewById(R.id.play_button);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VIEW_MODEL) {
            return false;
        }
        // The cast happens at click time, so a value of the wrong type fails only when play is
        // pressed, not when it is bound.
        playButton.setOnClickListener(v -> ((MovieInfoViewModel) value).requestPlay());
        return true;
    }
}
