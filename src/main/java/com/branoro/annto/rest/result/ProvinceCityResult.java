/*
 * Forms a two-level tree. Each Data is a province with code, name and fullName inherited from
 * BaseData, plus a cities array of BaseData, and the cities carry no further level.
 */
package com.branoro.annto.rest.result;

/**
 * 省市信息：每个省带它的城市
 */
public class ProvinceCityResult extends BaseResult {

    private Data[] data;

    public Data[] getData() {
        return data;
    }

    public static class BaseData {
        private String code;
        private String name;
        private String fullName;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return fullName;
        }
    }

    public static class Data extends BaseData {
        private BaseData[] cities;

        public BaseData[] getCities() {
            return cities;
        }
    }
}
