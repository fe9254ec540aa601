/*
 * Finds the series layout's views and, once given a SeriesInfoViewModel, wires the favourite and
 * trailer clicks and keeps the name, plot and cover in step with the view model's series field.
 * The series is drawn once at binding time and again on every change of that field. The season and
 * episode lists are only looked up here; nothing fills them in this class.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoViewModel;
import com.bumptech.glide.Glide;

import response.LiveView;

/**
 * Binding of activity_series_info: shows the series of the view model's ObservableField as it
 * changes, and wires the favourite and trailer controls to the view model.
 */
public class ActivitySeriesInfoBinding extends ViewDataBinding {

    public final ImageView cover;
    public final TextView seriesName;
    public final TextView plot;
    public final TextView favoriteText;
    public final View trailerButton;
    public final ListView seasonsList;
    public final ListView episodesList;

    public ActivitySeriesInfoBinding(View root) {
        super(root);
        // Uses the iv_poster id, the same id as the movie layout's poster.
        cover = root.findViewById(R.id.iv_poster);
        seriesName = root.findViewById(R.id.series_name);
        plot = root.findViewById(R.id.plot);
        favoriteText = root.findViewById(R.id.favorite_text);
        trailerButton = root.findViewById(R.id.trailer_button);
        seasonsList = root.findViewById(R.id.seasons_list);
        episodesList = root.findViewById(R.id.episodes_list);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != VIEW_MODEL) {
            return false;
        }
        SeriesInfoViewModel viewModel = (SeriesInfoViewModel) value;
        favoriteText.setOnClickListener(v -> viewModel.requestToggleFavorite());
        trailerButton.setOnClickListener(v -> viewModel.requestTrailer());
        // The callback ignores sender and propertyId and reads the field again, so every new
        // series is drawn.
        viewModel.getSeriesObservable().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                show(viewModel.getSeriesObservable().get());
            }
        });
        // Draws any series that is already loaded, because the callback fires only on later
        // changes.
        show(viewModel.getSeriesObservable().get());
        return true;
    }

    private void show(LiveView series) {
        // Before anything loads the field is null, so the views keep their layout defaults.
        if (series == null) {
            return;
        }
        seriesName.setText(series.getInfo().getName());
        plot.setText(series.getInfo().getPlot());
        // The app logo shows until the cover loads, and stays in place when the cover url is
        // empty.
        Glide.with(getRoot().getContext()).load(series.getInfo().getCover()).placeholder(R.drawable.app_logo).into(cover);
    }
}
