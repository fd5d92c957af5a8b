package com.midenor.config;

import java.util.ArrayList;

//用户自定义词表
public class CustomWordList {
    public int ListId = 0;
    public String ListName = "";
    public ArrayList<String> WordItmes = new ArrayList<String>();
}
