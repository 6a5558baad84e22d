/*
 * Builds one JavaScript assignment statement from two fixed fields.
 */
package com.minonix.iportal.service.js;

/**
 * 告诉网页当前应用 id 的脚本：toString() 得到 window.<name>='<appId>';
 * 由网页视图在页面加载后执行。
 */
public class JSAddress {

    private final String name;
    private final String appId;

    public JSAddress(String name, String appId) {
        this.name = name;
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Backslashes are escaped before quotes so a quote's added backslash isn't doubled, e.g.
        // it's becomes it\'s; a null id gives ''.
        String id = appId == null ? "" : appId.replace("\\", "\\\\").replace("'", "\\'");
        return "window." + name + "='" + id + "';";
    }
}
