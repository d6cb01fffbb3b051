package com.altaro.zuilemep;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pages that no caller opens and nothing tells more of than their names: title and back; and the back key. */
public class TitleOnlyPagesTest extends AppTestCase {

    @Test
    public void eachShowsItsTitleAndBackClosesIt() {
        check(LoginQuickActivity.class, 1, "快捷登录");
        check(SettingActivity.class, 2, "修改密码");
        check(ManageActivity.class, 4, "营销管理");
    }

    @Test
    public void aVolumeKeyLeavesPagesOpenWhereBackClosesThem() throws Exception {
        login();
        for (Class<? extends Activity> type : Arrays.asList(MessageActivity.class, NewPhoneNumActivity.class, PrintDetailActivity.class, ManageActivity.class)) {
            Activity page = open(type, intent(type).putExtra("select", 2));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            assertFalse(type.getSimpleName(), page.isFinishing());
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(type.getSimpleName(), page.isFinishing());
        }
    }

    private void check(Class<? extends FragmentActivity> host, int select, String title) {
        FragmentActivity page = open(host, intent(host).putExtra("select", select));
        assertEquals(title, ((TextView) page.findViewById(R.id.t_middle)).getText().toString());
        click(page, R.id.ll_back);
        assertTrue(page.isFinishing());
    }
}
