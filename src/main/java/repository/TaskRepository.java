/*
 * A process-wide singleton sends asynchronous OkHttp GET requests for two JSON files and parses
 * each body with Gson into the requested class. The Callback runs on OkHttp's worker thread, so a
 * caller has to move to the main thread before touching views.
 */
package repository;

import com.fennotix.job.task.AApp;
import com.fennotix.job.task.R;
import com.fennotix.job.task.data.info.Config;
import com.fennotix.job.task.data.info.Data;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Loads the config and the data from the backend (R.string.backend_url) off the main thread. */
public class TaskRepository {

    public interface Callback<T> {
        void onResult(boolean isSuccess, T bean);
    }

    private volatile static TaskRepository instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Read when the singleton is built, so AApp.onCreate must already have set AApp.context; paths
     * are appended directly, so this URL has to end with a slash.
     */
    private final String baseUrl = AApp.context.getString(R.string.backend_url);

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock stops two first callers from each creating one.
     */
    public static TaskRepository getInstance() {
        if (instance == null) {
            synchronized (TaskRepository.class) {
                if (instance == null) {
                    instance = new TaskRepository();
                }
            }
        }
        return instance;
    }

    public void fetchConfig(Callback<Config> callback) {
        fetch("config.json", Config.class, callback);
    }

    public void fetchData(Callback<Data> callback) {
        fetch("data.json", Data.class, callback);
    }

    /** Any failure (no answer, an error status, bad or empty JSON) gives (false, null). */
    private <T> void fetch(String path, Class<T> type, Callback<T> callback) {
        Request request = new Request.Builder().url(baseUrl + path).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T bean = null;
                // The try-with-resources closes the response and its body on every path, including
                // a failed status.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        // Gson returns null for an empty body, and that null then gives a false
                        // result, the same as a parse exception does.
                        bean = gson.fromJson(r.body().string(), type);
                    }
                } catch (Exception e) {
                    bean = null;
                }
                callback.onResult(bean != null, bean);
            }
        });
    }
}
