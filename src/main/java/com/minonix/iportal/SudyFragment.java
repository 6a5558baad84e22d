/*
 * Base fragment whose TAG is the runtime subclass's simple name.
 */
package com.minonix.iportal;

import androidx.fragment.app.Fragment;

/**
 * 所有页面 Fragment 的基类
 */
public class SudyFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
}
