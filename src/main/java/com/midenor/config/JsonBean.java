package com.midenor.config;

import java.util.ArrayList;
import java.util.List;

//省份数据（province.json）中的一项，由Gson填充：省名、各市及其区县
public class JsonBean {
    public String name = "";
    public List<CityBean> city = new ArrayList<CityBean>();

    public static class CityBean {
        public String name = "";
        public List<String> area = new ArrayList<String>();
    }
}
