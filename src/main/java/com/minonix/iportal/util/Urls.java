/*
 * Loads iportal.properties from the classpath once, when the class loads, and exposes server
 * endpoints and integer feature switches as static fields. Static initialisers run top to bottom,
 * so PROPS must come before anything that reads it, and URL_APP_STORE before every url call. A
 * missing resource leaves PROPS empty, so the base URL falls back to the local default and every
 * switch to 0. The fields are not final and can be reassigned at runtime, but endpoints already
 * built keep the old base.
 */
package com.minonix.iportal.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址与定制开关，取自 classpath 资源 /iportal.properties。
 * 除 URL_APP_STORE 外，每个接口地址都是 URL_APP_STORE + "/mobile/" + 字段名。
 */
public class Urls {

    /**
     * Must stay first, because flag and url read PROPS during class initialisation and would find
     * it null if it were declared below them.
     */
    private static final Properties PROPS = load();

    public static String URL_APP_STORE = PROPS.getProperty("base_url", "http://127.0.0.1:8089");

    /**
     * A missing key reads as 0. A value that is not a whole number, such as "yes", makes parseInt
     * throw during class initialisation, so Urls fails to load.
     */
    public static int TargetType = flag("TargetType");
    public static int HasInitBar = flag("HasInitBar");
    public static int NeedMsg = flag("NeedMsg");
    public static int MustLogin = flag("MustLogin");
    public static int IndexBarType = flag("IndexBarType");
    public static int ShowRightAdd = flag("ShowRightAdd");
    public static int ShowHeadPhoto = flag("ShowHeadPhoto");
    public static int IsUseDialogStyleLogin = flag("IsUseDialogStyleLogin");
    public static int RecommendAndRank = flag("RecommendAndRank");
    // 打开组件应用前置为1
    public static int SetCommponet = 0;

    /**
     * Each endpoint is built once at load, so assigning URL_APP_STORE later does not change these
     * strings.
     */
    public static String Login_URL = url("Login_URL");
    public static String Logout_URL = url("Logout_URL");
    public static String Submit_ErrorLog_URL = url("Submit_ErrorLog_URL");
    public static String Query_AppDetails_URL = url("Query_AppDetails_URL");
    public static String FavoriteContacts_URL = url("FavoriteContacts_URL");
    public static String Contacts_URL = url("Contacts_URL");
    public static String Suda_Send_ValidateCode_User_URL = url("Suda_Send_ValidateCode_User_URL");
    public static String Suda_Forget_Psw_URL = url("Suda_Forget_Psw_URL");
    public static String APP_HELP_URL = url("APP_HELP_URL");
    public static String APP_ABOUT_US_URL = url("APP_ABOUT_US_URL");
    public static String Suda_BindOrCancel_User_Phone_URL = url("Suda_BindOrCancel_User_Phone_URL");
    public static String Suda_Send_ValidateCode_URL = url("Suda_Send_ValidateCode_URL");
    public static String ShowNormalHeader_Url = url("ShowNormalHeader_Url");
    public static String CheckForUpdate_App_URL = url("CheckForUpdate_App_URL");
    public static String Suda_Sign_In = url("Suda_Sign_In");
    public static String Suda_Sign_In_State = url("Suda_Sign_In_State");
    public static String Suda_Get_Integral = url("Suda_Get_Integral");
    public static String Suda_Find_Phone_Bind_State = url("Suda_Find_Phone_Bind_State");
    public static String Anony_DefaultApp_Init_Bottom_Bar = url("Anony_DefaultApp_Init_Bottom_Bar");
    public static String User_DefaultApp_Init_Bottom_Bar = url("User_DefaultApp_Init_Bottom_Bar");
    public static String Header_Show_Weather_Days = url("Header_Show_Weather_Days");
    public static String Query_Index_App_URL = url("Query_Index_App_URL");
    public static String Query_Index_App_Anony_URL = url("Query_Index_App_Anony_URL");
    public static String Default_HomePageArticle_URL = url("Default_HomePageArticle_URL");
    public static String Recommond_User_App = url("Recommond_User_App");
    public static String Recommond_Anony_App = url("Recommond_Anony_App");
    public static String Suda_Recommend_Rank_URL = url("Suda_Recommend_Rank_URL");
    public static String Get_Default_App_Anony_URL = url("Get_Default_App_Anony_URL");
    public static String Get_Default_App_URL = url("Get_Default_App_URL");
    public static String Component_App_URL = url("Component_App_URL");
    public static String Component_App_AnonymousApp_URL = url("Component_App_AnonymousApp_URL");

    private static Properties load() {
        Properties props = new Properties();
        try (InputStream in = Urls.class.getResourceAsStream("/iportal.properties")) {
            // getResourceAsStream returns null when the resource is absent, and props then stays
            // empty.
            if (in != null) {
                props.load(in);
            }
        } catch (Exception e) {
            // Read errors are only printed, and the defaults apply to any key not yet loaded.
            e.printStackTrace();
        }
        return props;
    }

    private static int flag(String name) {
        // trim lets a value such as " 1 " parse as 1.
        return Integer.parseInt(PROPS.getProperty(name, "0").trim());
    }

    private static String url(String name) {
        // The key name itself becomes the last path segment.
        return URL_APP_STORE + "/mobile/" + name;
    }
}
