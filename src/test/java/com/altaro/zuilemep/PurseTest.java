package com.altaro.zuilemep;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.activity.BankTimeActivity;
import com.activity.PurseWithdrawalActivity;
import com.activity.RuleActivity;
import com.activity.WithdrawalActivity;
import com.activity.WithdrawalCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurseTest extends AppTestCase {

    @Test
    public void ruleRowsOpenTheirPagesWhichGoBack() {
        shadowOf((Application) app()).checkActivities(true); // a page missing from the manifest fails to start
        RuleActivity rules = open(RuleActivity.class, intent(RuleActivity.class));
        assertEquals("规则说明", ((TextView) rules.findViewById(R.id.rule_title)).getText().toString());
        followRow(rules, R.id.rule_withdrawal, WithdrawalActivity.class, "提现规则");
        followRow(rules, R.id.rule_withdrawal_time, BankTimeActivity.class, "到账时间");
        followRow(rules, R.id.rule_withdrawal_card, WithdrawalCardActivity.class, "提现银行卡");
        click(rules, R.id.iv_back);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void withdrawalPageAddBankButtonShowsToast() {
        PurseWithdrawalActivity page = open(PurseWithdrawalActivity.class, intent(PurseWithdrawalActivity.class));
        assertEquals("账户余额提现", ((TextView) page.findViewById(R.id.purse_withdrawal_title)).getText().toString());
        click(page, R.id.add_bank);
        waitForToast("添加银行卡");
        click(page, R.id.pure_withdrawal_back);
        assertTrue(page.isFinishing());
    }

    /** Taps a rule row, opens the page it started, checks its title and that back closes it. */
    private static void followRow(Activity rules, int row, Class<? extends Activity> page, String title) {
        click(rules, row);
        Intent started = waitForStarted(rules);
        assertEquals(page.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(page, started).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.t_middle)).getText().toString());
        click(detail, R.id.ll_back);
        assertTrue(detail.isFinishing());
    }
}
