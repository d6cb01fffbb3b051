package com.activity;

/**
 * Detail page of the arrival time rule row (rule_withdrawal_time) of RuleActivity: title bar only.
 */
public class BankTimeActivity extends WithdrawalActivity {
    @Override
    protected String ruleName() {
        return "到账时间";
    }
}
