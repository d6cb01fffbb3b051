package com.quarevex;

/**
 * 营销管理 (ManageActivity select 4): only the title bar, whose back finishes the host.
 */
public class ManageYingXFragment extends TitleOnlyFragment {
    @Override
    protected String title() {
        return "营销管理";
    }
}
