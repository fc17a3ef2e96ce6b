/*
 * Each constant pairs a check with the ResultCode reported when the check fails.
 * AppUtils.validateAllOf runs a field's rules in list order and stops at the first rule whose
 * validate returns false.
 */
package app.ui.model;

import app.net.ResultCode;

/**
 * 入力チェックのルール (ValidatorEditText)
 */
public enum ValidationRule {
    /** 必須入力 */
    NOT_EMPTY(ResultCode.E007) {
        @Override
        public boolean validate(String value) {
            return value != null && value.length() > 0;
        }
    },
    /** 半角英数字のみ (未入力はNOT_EMPTYで判定) */
    ONLY_ALNUM(ResultCode.E008) {
        @Override
        public boolean validate(String value) {
            // The empty string matches, so only NOT_EMPTY rejects it; for example "ab1" passes and
            // "ab-1" fails.
            return value == null || value.matches("[0-9a-zA-Z]*");
        }
    },
    /** 半角数字のみ */
    ONLY_NUM(ResultCode.E009) {
        @Override
        public boolean validate(String value) {
            // Only ASCII digits match: "0123" passes, while "-1" and a full-width "１" fail.
            return value == null || value.matches("[0-9]*");
        }
    };

    /** メッセージコード */
    public final ResultCode message;

    ValidationRule(ResultCode message) {
        this.message = message;
    }

    /** true = 正しい入力 */
    public abstract boolean validate(String value);
}
