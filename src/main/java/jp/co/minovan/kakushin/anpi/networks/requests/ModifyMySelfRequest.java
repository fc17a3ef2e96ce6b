/*
 * Gathers the user's own profile edits into one request: names, the password question and answer,
 * place and domain codes, trip destinations, nearby offices and contact lists with their flags.
 * The constructor only copies arguments into fields. The contact and office arrays are held by
 * reference. encodeRequest later rewrites the five free-text fields through AppUtils.htmlEscape.
 * All other fields, including the arrays' contents, are left exactly as passed.
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

import android.text.TextUtils;

import app.util.AppUtils;

import java.io.Serializable;

import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BusinessTripDestination;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContactAddress;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.NearestOffice;

/**
 * The five name and password-hint fields are non-final so encodeRequest can replace them with
 * escaped text.
 */
public class ModifyMySelfRequest extends ApiRequestObject implements Serializable {
    public String usrNm; // 利用者名
    public String usrNmEng; // 利用者名（英字）
    public String usrNmKn; // 利用者名（仮名）
    public String fgtPswdQestn; // パスワード忘れた時質問
    public String fgtPswdAnswr; // パスワード忘れた時回答
    final public String lcleIdVal; // 地域（ローカルID）
    final public String dmnCd; // ドメイン
    final public String kinmDmnCd; // 勤務地ドメイン
    final public BusinessTripDestination[] btripList;
    final public NearestOffice[] usrMoyriOrgList; // 利用者最寄り選択拠点
    final public String shukkoKenmDouiFlg; // 出張先勤務地同一フラグ
    final public String familyMlModify; // 家族通知メールアドレス変更
    final public ContactAddress[] mailList; // メール連絡先リスト
    final public String mailMisiyoFlg;
    final public ContactAddress[] telList; // 電話連絡先リスト
    final public String telNasiFlg; // 電話番号なしフラグ
    final public ContactAddress[] smsTelList; // 携帯連絡先（SMS）リスト
    final public String noAddressReason; // 連絡先なし事由
    final public String ketaiNasiFlg;
    final public String ketaiMisiyoFlg;

    /**
     * Arguments map in order onto fields with different names. For example, emailNashi goes to
     * mailMisiyoFlg, renrakisakiNashi to noAddressReason, and bussinesNear to usrMoyriOrgList.
     */
    public ModifyMySelfRequest(String userName
            ,String userNameEng
            ,String userNamePhonetic
            ,String questionPaswdForceChg
            ,String answerPaswdForceChg
            ,String placeLocalId
            ,String placeDomainCd
            ,String workDomainCd
            ,BusinessTripDestination[] tripDest
            ,NearestOffice[] bussinesNear
            ,String sameAsDestFlg
            ,String familyMlModify
            ,ContactAddress[] emailAddressList
            ,String emailNashi
            ,ContactAddress[] telNumberList
            ,String telNumberNashi
            ,ContactAddress[] keitaiNumberList
            ,String renrakisakiNashi
            ,String ketaiMltKoshinMsk
            ,String keitaiNashiFlg
    ) {
        // These five are stored raw and stay unescaped until encodeRequest runs.
        this.usrNm = userName;
        this.usrNmEng = userNameEng;
        this.usrNmKn = userNamePhonetic;
        this.fgtPswdQestn = questionPaswdForceChg;
        this.fgtPswdAnswr = answerPaswdForceChg;

        this.lcleIdVal = placeLocalId;
        this.dmnCd = placeDomainCd;
        this.kinmDmnCd = workDomainCd;
        // Arrays are kept by reference, so edits the caller makes to them later show in this
        // request.
        this.btripList = tripDest;
        this.usrMoyriOrgList = bussinesNear;
        this.shukkoKenmDouiFlg = sameAsDestFlg;
        this.familyMlModify = familyMlModify;
        this.mailList = emailAddressList;
        this.mailMisiyoFlg = emailNashi;
        this.telList = telNumberList;
        this.telNasiFlg = telNumberNashi;
        this.smsTelList = keitaiNumberList;
        this.noAddressReason = renrakisakiNashi;
        // ketaiMltKoshinMsk lands in ketaiNasiFlg and keitaiNashiFlg in ketaiMisiyoFlg, so the
        // parameter names do not match the fields they fill.
        this.ketaiNasiFlg = ketaiMltKoshinMsk;
        this.ketaiMisiyoFlg = keitaiNashiFlg;
    }

    /**
     * Only non-empty values are escaped, so null and "" pass through untouched. Each call escapes
     * the current values again, so a second call runs htmlEscape over text that was already
     * replaced once.
     */
    @Override
    public void encodeRequest() {
        if(!TextUtils.isEmpty(this.usrNm)) this.usrNm = AppUtils.htmlEscape(this.usrNm);
        if(!TextUtils.isEmpty(this.usrNmEng)) this.usrNmEng = AppUtils.htmlEscape(this.usrNmEng);
        if(!TextUtils.isEmpty(this.usrNmKn)) this.usrNmKn = AppUtils.htmlEscape(this.usrNmKn);
        if(!TextUtils.isEmpty(this.fgtPswdQestn)) this.fgtPswdQestn = AppUtils.htmlEscape(this.fgtPswdQestn);
        if(!TextUtils.isEmpty(this.fgtPswdAnswr)) this.fgtPswdAnswr = AppUtils.htmlEscape(this.fgtPswdAnswr);
    }
}
