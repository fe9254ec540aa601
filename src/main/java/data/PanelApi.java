/*
 * A Retrofit interface in which every method sends a GET to a complete url passed as @Url, and
 * returns the parsed JSON body as an RxJava Single of the matching response type. DataManager
 * builds every url, including the account query and action.
 */
package data;

import epg.EpgResponse;

import io.reactivex.Single;

import java.util.List;

import model.CategoryItem;
import model.ChannelItem;
import model.Trend;

import response.AccountResponse;
import response.LiveView;
import response.MovieInfo;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The panel's requests, each on a whole url (DataManager builds them; the protocol is written at the
 * top of stubs/panel/PanelServer.java).
 */
public interface PanelApi {

    /**
     * With the RxJava2 call adapter, the Single fails with an error, not a value, on a non-2xx
     * response or a body that can't be parsed.
     */
    @GET
    Single<AccountResponse> getAccount(@Url String url);

    @GET
    Single<List<CategoryItem>> getCategories(@Url String url);

    @GET
    Single<List<ChannelItem>> getChannels(@Url String url);

    @GET
    Single<EpgResponse> getEpg(@Url String url);

    @GET
    Single<LiveView> getSeriesInfo(@Url String url);

    @GET
    Single<MovieInfo> getMovieInfo(@Url String url);

    @GET
    Single<List<Trend>> getTrends(@Url String url);
}
