package com.activity;

/**
 * Detail page of the withdrawal card rule row (rule_withdrawal_card) of RuleActivity: title bar only.
 */
public class WithdrawalCardActivity extends WithdrawalActivity {
    @Override
    protected String ruleName() {
        return "提现银行卡";
    }
}
