package com.altaro.zuilemep;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pages that no caller opens and nothing tells more of than their names: title and back. */
public class TitleOnlyPagesTest extends AppTestCase {

    @Test
    public void eachShowsItsTitleAndBackClosesIt() {
        check(LoginQuickActivity.class, 1, "快捷登录");
        check(SettingActivity.class, 2, "修改密码");
        check(ManageActivity.class, 4, "营销管理");
    }

    private void check(Class<? extends FragmentActivity> host, int select, String title) {
        FragmentActivity page = open(host, intent(host).putExtra("select", select));
        assertEquals(title, ((TextView) page.findViewById(R.id.t_middle)).getText().toString());
        click(page, R.id.ll_back);
        assertTrue(page.isFinishing());
    }
}
