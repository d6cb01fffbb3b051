package com.quarevex;

/**
 * 修改密码 (SettingActivity select 2): only the title bar, whose back finishes the host.
 */
public class SettingChangePasswordFragment extends TitleOnlyFragment {
    @Override
    protected String title() {
        return "修改密码";
    }
}
