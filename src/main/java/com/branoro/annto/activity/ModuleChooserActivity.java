/*
 * Shows the names of installed modules in a plain list and returns the tapped module to the
 * caller. afterViews sets up the title bar, builds two parallel lists from the DAO, and binds the
 * names to the ListView.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.annto.R;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.common.log.FxLog;
import com.branoro.database.ModuleDao;
import com.branoro.model.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the installed modules; a tap answers RESULT_OK with the chosen ModuleInfo under
 * "widgetInfo".
 */
@EActivity(R.layout.activity_module_chooser)
public class ModuleChooserActivity extends MdBaseActivity {

    @ViewById
    ListView listView;

    @Bean
    ModuleDao mModuleDao;

    @AfterViews
    void afterViews() {
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller gets RESULT_CANCELED and no
                // module.
                finish();
            }
        }, R.string.module_chooser_title, null);
        // Both lists are filled in the same step, so position i in names maps to modules.get(i);
        // if the DAO yields A (installed), B (not) and C (installed), names is [A, C] and tapping
        // position 1 returns C.
        final List<ModuleInfo> modules = new ArrayList<ModuleInfo>();
        List<String> names = new ArrayList<String>();
        try {
            for (ModuleInfo info : mModuleDao.queryForAll()) {
                if (info.isInstalled()) {
                    modules.add(info);
                    names.add(info.getName());
                }
            }
        } catch (Exception e) {
            // On a query failure only the message is logged; the lists keep whatever was added
            // before it, possibly nothing, and an empty list is shown.
            FxLog.e(e.getMessage());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen module goes back as a result extra, then the activity finishes so the
                // caller's onActivityResult sees it.
                setResult(RESULT_OK, new Intent().putExtra("widgetInfo", modules.get(position)));
                finish();
            }
        });
    }
}
