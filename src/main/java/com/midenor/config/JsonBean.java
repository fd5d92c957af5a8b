package com.midenor.config;

//省份数据（province.json）中的一项，由Gson填充
public class JsonBean {
}
