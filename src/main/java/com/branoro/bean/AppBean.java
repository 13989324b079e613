package com.branoro.bean;

import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FileCopeTool;
import com.branoro.common.util.ZipUtils;
import com.branoro.core.R;
import com.branoro.database.CategoryDao;
import com.branoro.database.ModuleDao;
import com.branoro.model.CategoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.rest.result.AppResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AppBean extends BaseBean {

    @Bean
    protected ApplicationBean applicationBean;

    @Bean
    protected RyConfigBean configBean;

    @Bean
    protected ModuleBean moduleBean;

    @Bean
    protected CategoryDao categoryDao;

    @Bean
    protected ModuleDao moduleDao;

    protected String identifier;// 服务号ID
    protected String name;// 服务号名
    protected int build;
    /**
     * Null until compareAndSetApp first succeeds; until then getModules returns an empty list and
     * getModuleByIdentifier returns null.
     */
    protected List<CategoryInfo> category; // 模块分类信息

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    @Background
    public void unzipApp() {
        // The copied zip doubles as the done marker: while it exists, nothing is copied or
        // unpacked again. A failed unpack removes it, so a later call tries again.
        File dirFile = new File(URL.PACKAGEPATH + "/www");
        // The target directory must exist before the asset can be copied into it.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String assetZipname = "www/www.zip";
        String unzipName = URL.PACKAGEPATH + "/www/www.zip";
        String unzipDirPath = URL.PACKAGEPATH + "/www";
        File file = new File(unzipName);
        if (!file.exists()) {
            boolean isCopeFile = FileCopeTool.CopyAssetsFile(context, assetZipname, unzipName);
            if (isCopeFile) {
                try {
                    ZipUtils.unZipFile(unzipName, unzipDirPath);
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                    file.delete();
                }
            } else {
                // Only a failed copy shows a toast; a failed unpack is only logged.
                applicationBean.showToast(R.string.tips_initialize_fail);
            }
        }
    }

    /**
     * The serial key "loadApp" makes overlapping calls run one after another on the background
     * executor, so two merges never run at the same time.
     */
    @Background(serial = "loadApp")
    public void loadApp() {
        // With no logged-in user (empty jid), the fetch and merge are skipped, but the events
        // below are still posted.
        if (!TextUtils.isEmpty(configBean.getConfiguration().getUserJid())) {
            try {
                String session = configBean.getConfiguration().getString("user_sessionkey");
                AppResult result = getApplication().getRestClient().getAllModule(getApplication().getUid(), URL.APPKEY, URL.APP_VERSION, "android", session);
                // A null or unsuccessful result leaves both the database and the in-memory fields
                // as they were.
                if (result != null && result.isResult()) {
                    FxLog.i("getAllModule:" + result.toString());
                    compareAndSetApp(result);
                    // Runs only after a merge that completed without exception.
                    this.handleModuleOpt();
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            }
        }
        EventBus.getDefault().post(new MdEvent.RefreshModuleLoadEvent());
        EventBus.getDefault().post(new MdEvent.RefreshModuleChangeEvent());
        EventBus.getDefault().post(new MdEvent.FilterModuleServiceEvent());
    }

    protected void handleModuleOpt() {
        moduleBean.getAutoDownloadModule();
        moduleBean.getAutoUpdateModule();
        moduleBean.getAutoFavModule();
        // Only the MAP pack type also runs the auto-show step.
        switch (getApplication().getPackType()) {
            case MAP:
                moduleBean.getAutoShowModule();
                break;
            default:
                break;
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getBuild() {
        return build;
    }

    /**
     * Builds a new list on each call by concatenating each category's modules in order. A module
     * listed under two categories appears twice.
     */
    public List<ModuleInfo> getModules() {
        List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        if (category != null) {
            for (CategoryInfo c : category) {
                if (c.getModules() != null) {
                    modules.addAll(c.getModules());
                }
            }
        }
        return modules;
    }

    /**
     * Flattens the remote categories, updates matching stored modules, deletes stored modules that
     * no longer exist remotely, and rebuilds categories and inserts modules. All of this runs in
     * one transaction, and the in-memory fields are set only after it commits.
     */
    public AppBean compareAndSetApp(final AppResult result) throws SQLException {
        final List<CategoryInfo> categorysResult = result.getContent().getCategory();
        final List<ModuleInfo> modulesResult = new ArrayList<ModuleInfo>();
        // Null categories, and categories without a module list, are skipped when flattening.
        if (categorysResult != null) {
            for (CategoryInfo c : categorysResult) {
                if (c != null && c.getModules() != null) {
                    modulesResult.addAll(c.getModules());
                }
            }
        }
        // The HashSet collapses remote modules that are equal under ModuleInfo.equals. Both the
        // membership test and the identifier map below use this set.
        final Set<ModuleInfo> newSet = new HashSet<ModuleInfo>(modulesResult);
        // Keyed by identifier. When two remote modules share an identifier, whichever the set
        // iterates last wins.
        final Map<String, ModuleInfo> newHash = buildMap(newSet);
        // ORMLite rolls back every update, delete and insert below if call() throws, and the
        // exception reaches loadApp.
        TransactionManager.callInTransaction(moduleDao.getDao().getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        moduleDao.deleteSame();
                        // 数据库所有module
                        List<ModuleInfo> moduleLists = moduleDao.queryForAll();
                        //循环遍历，检查远程依赖是否有这个服务号
                        for (ModuleInfo oldModule : moduleLists) {
                            // Every stored row is compared with every remote module, so the cost
                            // is rows times remote modules. Each row whose identifier matches gets
                            // its fields overwritten from the remote module and is saved.
                            for (ModuleInfo newModule : newSet) {
                                if (newModule.getIdentifier().equals(oldModule.getIdentifier())) {
                                    oldModule.setUser(getApplication().getUid());
                                    oldModule.setAutoDownload(newModule.isAutoDownload());
                                    oldModule.setAutoUpdate(newModule.isAutoUpdate());
                                    oldModule.setAutoShow(newModule.isAutoShow());
                                    oldModule.setAutoFav(newModule.isAutoFav());
                                    oldModule.setTimeUnit(newModule.getTimeUnit());
                                    oldModule.setName(newModule.getName());
                                    oldModule.setReleaseNote(newModule.getReleaseNote());
                                    oldModule.setShowIntervalTime(newModule.getShowIntervalTime());
                                    oldModule.setPrivileges(newModule.getPrivileges());
                                    oldModule.setHidden(newModule.isHidden());
                                    oldModule.setBundle(newModule.getBundle());
                                    oldModule.setSortingWeight(newModule.getSortingWeight());
                                    oldModule.setInstallIcon(newModule.getIcon());
                                    oldModule.setInstalled(newModule.isInstalled());
                                    oldModule.setIcon(newModule.getIcon());
                                    oldModule.setFavorited(newModule.isFavorited());
                                    oldModule.setFavSortNum(newModule.getFavSortNum());
                                    oldModule.setFavTime(newModule.getFavTime());
                                    oldModule.setPlatform(newModule.getPlatform());
                                    oldModule.setServiceNo(newModule.getServiceNo());
                                    oldModule.setGroupId(newModule.getGroupId());
                                    oldModule.setCategory(newModule.getCategory());
                                    // The row is marked updatable whenever the builds differ, in
                                    // either direction. Example: stored build 3 and remote build 2
                                    // still gives true.
                                    if (newModule.getBuild() != oldModule.getBuild()) {
                                        oldModule.setUpdatable(true);
                                    } else {
                                        oldModule.setUpdatable(false);
                                    }
                                    moduleDao.getDao().update(oldModule);
                                }
                            }
                        }
                        //去除重复元素的集合
                        CopyOnWriteArraySet<ModuleInfo> moduleSet = new CopyOnWriteArraySet<ModuleInfo>(moduleLists);

                        //循环遍历，清理所有远程依赖不存在的服务号
                        for (ModuleInfo module : moduleSet) {
                            // A stored row is kept if it equals a remote module or shares an
                            // identifier with one. Example: stored "a" is kept if the remote list
                            // has "a", and otherwise all rows with identifier "a" are deleted.
                            if (!newSet.contains(module) && newHash.get(module.getIdentifier()) == null) {
                                moduleDao.deleteForIdentifier(module.getIdentifier());
                            }
                        }

                        // Categories are rebuilt only when the response carries a category list. A
                        // null list keeps the stored categories and inserts no modules.
                        if (categorysResult != null) {
                            categoryDao.deleteAll();
                            for (CategoryInfo c : categorysResult) {
                                // A category without an id is skipped, together with all of its
                                // modules.
                                if (c != null && !TextUtils.isEmpty(c.getId())) {
                                    categoryDao.getDao().createIfNotExists(c);
                                    if (c.getModules() != null && !c.getModules().isEmpty()) {
                                        for (ModuleInfo m : c.getModules()) {
                                            // Each remote module object is stamped with the
                                            // current uid and its category id. These are the same
                                            // objects the category field keeps after this method
                                            // returns.
                                            m.setUser(getApplication().getUid());
                                            m.setCategory(c.getId());
                                            moduleDao.insert(m);
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }
        );

        // These fields are reached only after the transaction has committed. If it throws, they
        // keep their previous values.
        identifier = result.getContent().getIdentifier();
        name = result.getContent().getName();
        build = result.getContent().getBuild();
        // The remote category list itself is kept here, not a copy.
        category = categorysResult;

        // Only the local working collections are emptied. category still holds the remote
        // categories and their modules.
        modulesResult.clear();
        newSet.clear();
        return this;
    }

    /**
     * Null entries are skipped. For duplicate identifiers, the entry iterated last replaces the
     * earlier one, and HashSet iteration order is unspecified.
     */
    public static Map<String, ModuleInfo> buildMap(Set<ModuleInfo> list) {
        Map<String, ModuleInfo> hash = new HashMap<String, ModuleInfo>();
        for (ModuleInfo moduleInfo : list) {
            if (moduleInfo != null) {
                hash.put(moduleInfo.getIdentifier(), moduleInfo);
            }
        }
        return hash;
    }

    /**
     * Scans a freshly flattened list and returns the first module whose identifier matches, or
     * null if none does.
     */
    public ModuleInfo getModuleByIdentifier(String identifier) {
        for (ModuleInfo moduleInfo : getModules()) {
            if (moduleInfo.getIdentifier().equals(identifier)) {
                return moduleInfo;
            }
        }
        return null;
    }
}
