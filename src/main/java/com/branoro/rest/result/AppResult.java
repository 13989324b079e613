/*
 * Holds a service account's module list: BaseResult's success flag and codes, plus a Content with
 * identifier, name, build number and CategoryInfo list. toString renders the whole object,
 * inherited fields included, as JSON through a new Gson.
 */
package com.branoro.rest.result;

import com.branoro.model.CategoryInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * 服务号的模块列表：服务号信息及按分类的模块
 */
public class AppResult extends BaseResult {

    /**
     * Stays null when the JSON carries no content field.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Content {
        private String identifier;
        private String name;
        private int build;
        private List<CategoryInfo> category;

        public String getIdentifier() {
            return identifier;
        }

        public String getName() {
            return name;
        }

        public int getBuild() {
            return build;
        }

        public List<CategoryInfo> getCategory() {
            return category;
        }
    }
}
