/*
 * Holds a screen's remote configuration and data as observable values. loadConfig asks the
 * repository for a Config and posts it, may start attribution tracking, and then either posts
 * spare information or chains into loadData, whose result is posted to the data value. Failures
 * and missing results post null, so observers must handle an empty value.
 */
package app.config;

import base.BaseViewModel;
import base.MutableValue;

import repository.TaskRepository;

import model.SpareInfo;

import app.tracking.AppsFlyerTracker;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.fennotix.job.task.AApp;
import com.fennotix.job.task.data.info.Config;
import com.fennotix.job.task.data.info.Data;

public class ConfigViewModel extends BaseViewModel {

    private final MutableValue<Config> config = new MutableValue<>();

    private final MutableValue<Data> data = new MutableValue<>();

    private final MutableValue<SpareInfo> spare = new MutableValue<>();

    private void handleConfig(boolean isSuccess, final Config bean) {
        if (!isSuccess || bean == null) {
            config.post(null);
            return;
        }
        config.post(bean);
        // Start attribution tracking once, when the config supplies a key.
        if (!TextUtils.isEmpty(bean.getAfKey()) && !AppsFlyerTracker.getInstance().isInitialized()) {
            AppsFlyerTracker.getInstance().init(bean.getAfKey(), AApp.instance);
            AppsFlyerTracker.getInstance().trackAppStart();
        }
        if (!TextUtils.isEmpty(bean.getSpare())) {
            // The config's open flag is copied into the SpareInfo, and both branches post the same
            // spare string.
            if (bean.isOpen()) {
                spare.post(new SpareInfo(bean.getSpare(), true));
            } else {
                spare.post(new SpareInfo(bean.getSpare(), false));
            }
        } else {
            // No spare entry: fall back to loading the data.
            loadData();
        }
    }

    private void handleData(boolean isSuccess, final Data bean) {
        if (!isSuccess || bean == null) {
            data.post(null);
            return;
        }
        data.post(bean);
    }

    /**
     * The getters expose the mutable holders typed as read-only LiveData, so only this class posts
     * to them.
     */
    public LiveData<SpareInfo> getSpare() {
        return spare;
    }


    public LiveData<Data> getData() {
        return data;
    }

    public void loadData() {
        TaskRepository.getInstance().fetchData((isSuccess, data) -> handleData(isSuccess, data));
    }

    public void loadConfig() {
        // Each call issues a new fetch, so repeated calls may post several configs, and each one
        // can trigger another data load.
        TaskRepository.getInstance().fetchConfig((isSuccess, config) -> handleConfig(isSuccess, config));
    }

    public LiveData<Config> getConfig() {
        return config;
    }

}
