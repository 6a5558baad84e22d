/*
 * Passes its title, 搜索, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.search;

import com.minonix.iportal.TitleOnlyActivity;

public class IndexSearchActivity extends TitleOnlyActivity {

    public IndexSearchActivity() {
        super("搜索");
    }
}
