/*
 * Holds three strings, ShopCode, ShopName and ShopDesp, each starting empty.
 */
package com.midenor.config;

public class ShopInfo {
    public String ShopCode = "";
    public String ShopName = "";
    public String ShopDesp = "";
}
