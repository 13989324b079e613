/*
 * Each public auto method queries ModuleDao for one server flag and acts on the rows it gets back.
 * Auto download and auto update both go through downloadModules, which starts one DownloadTask per
 * module and keys it by identifier in mTasks until its listener fires. A finished zip passes to
 * installModule, which the singleton subclass runs off the calling thread. installModule unpacks
 * the bundle, records the module as installed and deletes the zip. shutDown cancels whatever is
 * still running.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.common.config.URL;
import com.branoro.common.download.DownloadTask;
import com.branoro.common.download.DownloadTaskListener;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ZipUtils;
import com.branoro.database.ModuleDao;
import com.branoro.model.ModuleInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Carries out the server's auto flags on the stored modules after a module sync: downloads and
 * installs (auto download, auto update), favourites (auto fav), lists those to show (auto show).
 * A module's bundle is a zip of its pages, unpacked into PACKAGEPATH/www/<identifier>.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ModuleBean extends BaseBean {

    @Bean
    protected ModuleDao moduleDao;

    // Running downloads by module identifier.
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();

    /**
     * A failed query is only logged, so no download starts.
     */
    public void getAutoDownloadModule() {
        try {
            downloadModules(moduleDao.queryForAutoDownload());
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    public void getAutoUpdateModule() {
        try {
            downloadModules(moduleDao.queryForAutoUpdate());
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * A failed update ends the loop, and the rows already updated stay favourited.
     */
    public void getAutoFavModule() {
        try {
            for (ModuleInfo module : moduleDao.queryForAutoFav()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("favorited", true);
                map.put("favTime", System.currentTimeMillis());
                moduleDao.update(module.getId(), map);
            }
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
        }
    }

    public List<ModuleInfo> getAutoShowModule() {
        try {
            // The flag goes straight to the query; if the query fails, an empty list comes back
            // instead of an exception.
            return moduleDao.queryForAutoShow(false);
        } catch (SQLException e) {
            FxLog.e(e.getMessage());
            return new ArrayList<ModuleInfo>();
        }
    }

    /**
     * Cancels the running downloads (at logout).
     */
    public void shutDown() {
        for (DownloadTask task : mTasks.values()) {
            task.cancel(true);
        }
        // A cancelled AsyncTask skips onPostExecute, so its listener never removes the key; this
        // clear does that job instead.
        mTasks.clear();
    }

    private void downloadModules(List<ModuleInfo> modules) {
        for (ModuleInfo module : modules) {
            // A module with no bundle has nothing to fetch. An identifier already in mTasks is
            // mid-download, so a repeated sync does not start it a second time.
            if (!TextUtils.isEmpty(module.getBundle()) && !mTasks.containsKey(module.getIdentifier())) {
                downloadModule(module);
            }
        }
    }

    private void downloadModule(final ModuleInfo module) {
        final String identifier = module.getIdentifier();
        try {
            // A malformed bundle URL throws here, before the task is stored, so the module can be
            // tried again on the next sync.
            DownloadTask task = new DownloadTask(context, URL.getDownloadUrl(module.getBundle()),
                    URL.DOWNLOAD_FILES_PATH, identifier + ".zip", new DownloadTaskListener() {
                @Override
                public void updateProcess(DownloadTask task) {
                }

                @Override
                public void finishDownload(DownloadTask task) {
                    mTasks.remove(identifier);
                    installModule(module, task.getDownloadFilePath());
                }

                @Override
                public void errorDownload(DownloadTask task, Throwable error) {
                    mTasks.remove(identifier);
                    FxLog.e(identifier + ": " + error);
                }

                @Override
                public void preDownload(DownloadTask task) {
                }
            });
            // The task is stored before execute, so the listener's remove always comes after this
            // put.
            mTasks.put(identifier, task);
            task.execute();
        } catch (MalformedURLException e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * Unpacks the bundle, then marks the module installed at the build the last sync gave.
     */
    @Background
    void installModule(ModuleInfo module, String zipPath) {
        try {
            if (ZipUtils.unZipFile(zipPath, URL.PACKAGEPATH + "/www/" + module.getIdentifier())) {
                ModuleInfo latest = getApplication().getAppBean().getModuleByIdentifier(module.getIdentifier());
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("installed", true);
                map.put("updatable", false);
                // Example: the app bean holds build 6 and the captured module holds build 5, so 6
                // is saved. If the app bean has no module with that identifier, 5 is saved.
                map.put("build", latest != null ? latest.getBuild() : module.getBuild());
                moduleDao.update(module.getId(), map);
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            // Deletion is tried after success, after an unzip failure and after an exception
            // alike.
            new File(zipPath).delete();
        }
    }
}
