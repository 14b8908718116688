/*
 * Caches one Retrofit client per base URL and builds API interfaces from it. Each client has
 * RxJava2 call adapters and converts bodies with the scalars converter first, then Gson.
 */
package cn.tellazo.puercha.http;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {

    /**
     * Keyed by the exact base URL string; entries are never removed, and the synchronized
     * getInstance guards every access.
     */
    private static final Map<String, HttpManager> managers = new HashMap<>();

    private final Retrofit retrofit;

    private HttpManager(String baseUrl) {
        // Retrofit asks converters in the order they were added, so String-typed answers such as a
        // plain "1.0.1" are taken raw by the scalars converter, and other types go to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so for such input the
     * constructor throws before anything is cached.
     */
    public static synchronized HttpManager getInstance(String baseUrl) {
        HttpManager manager = managers.get(baseUrl);
        if (manager == null) {
            manager = new HttpManager(baseUrl);
            managers.put(baseUrl, manager);
        }
        return manager;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
