/*
 * Holds one scanned URL and accepts it only when it starts with a fixed scan-page prefix. It reads
 * a comma-separated word list from the URL's last "w=" parameter, up to the next '&'.
 */
package com.midenor.tools;

import java.util.Arrays;
import java.util.List;

public class MyUrlPaser {

    private String scanUrl;
    private final String UrlPrefix ="https://www.scan.example/ScanCode.aspx";
    private final String KeyWord ="w";
    public MyUrlPaser(String Url)
    {
        this.scanUrl =Url;
    }

    public boolean isUrlValid()
    {
        if(Tools.IsNullOrEmpty(scanUrl)) return false;
        if(!scanUrl.startsWith(UrlPrefix)) return false;
        return true;
    }

    public List<String> getWords()
    {
        if(!isUrlValid()) return null;
        int wordFlag = "w=".length();
        // The last "w=" is used; for example, "...?w=apple,pear&x=1" gives [apple, pear].
        int lastindex= scanUrl.lastIndexOf("w=");
        if(lastindex<=0) return null;
        String wordStrs = scanUrl.substring(lastindex+wordFlag);
        int lastIndexPos= wordStrs.indexOf("&");
        if(lastIndexPos>=0) wordStrs = wordStrs.substring(0,lastIndexPos);
        if(Tools.IsNullOrEmpty(wordStrs)) return null;
        String[] ws = wordStrs.split(",");
        if(ws==null||ws.length<=0) return null;
        // Arrays.asList returns a fixed-size list backed by the split array, so callers cannot add
        // or remove words.
        List<String> asss = Arrays.asList(ws);
        return asss;
    }

}
