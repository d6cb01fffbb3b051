package com.quarevex;

/**
 * 快捷登录 (LoginQuickActivity select 1): only the title bar, whose back finishes the host.
 */
public class LoginquickFragment extends TitleOnlyFragment {
    @Override
    protected String title() {
        return "快捷登录";
    }
}
