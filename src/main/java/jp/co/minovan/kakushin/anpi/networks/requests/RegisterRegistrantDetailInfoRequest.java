/*
 * Collects a registrant's zip code, domain code, address lines, birthday, sex, blood type, nearest
 * transport and memo. The constructor stores each argument unchanged. encodeRequest later
 * HTML-escapes the three address lines, nearTrpt and memo in place. zipCode, dmnCd, birthday, sex
 * and bldType are left exactly as given.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import android.text.TextUtils;

import app.util.AppUtils;

/**
 * The five free-text fields are non-final so encodeRequest can escape them in place.
 */
public class RegisterRegistrantDetailInfoRequest extends ApiRequestObject {
    final public String zipCode; // 郵便番号下４桁
    final public String dmnCd; // ドメインコード
    public String jysy1; // 自宅住所
    public String jysy2; // 自宅住所ヶ丘区分
    public String jysy3; // 自宅番地以降の住所
    final public String birthday; // 誕生日
    final public String sex; // 性別
    final public String bldType; // 血液型
    public String nearTrpt; // 最寄り駅
    public String memo; //作業用スペース

    public RegisterRegistrantDetailInfoRequest(String zipCode
            , String city
            , String streetAddr1
            , String streetAddr2
            , String streetAddr3
            , String dbYMD
            , String sex
            , String bloodType
            , String transportation
            , String memo) {
        this.zipCode = zipCode;
        // The city argument is stored as dmnCd; there is no separate city field.
        this.dmnCd = city;
        this.jysy1 = streetAddr1;
        this.jysy2 = streetAddr2;
        this.jysy3 = streetAddr3;
        // dbYMD is stored as given, with no date parsing or format check.
        this.birthday = dbYMD;
        this.sex = sex;
        this.bldType = bloodType;
        this.nearTrpt = transportation;
        this.memo = memo;
    }

    /**
     * Only non-empty values are escaped, so null and "" stay as they are. Calling this again
     * escapes the already replaced values once more.
     */
    @Override
    public void encodeRequest() {
        if(!TextUtils.isEmpty(this.jysy1)) this.jysy1 = AppUtils.htmlEscape(this.jysy1);
        if(!TextUtils.isEmpty(this.jysy2)) this.jysy2 = AppUtils.htmlEscape(this.jysy2);
        if(!TextUtils.isEmpty(this.jysy3)) this.jysy3 = AppUtils.htmlEscape(this.jysy3);
        if(!TextUtils.isEmpty(this.nearTrpt)) this.nearTrpt = AppUtils.htmlEscape(this.nearTrpt);
        if(!TextUtils.isEmpty(this.memo)) this.memo = AppUtils.htmlEscape(this.memo);
    }
}
