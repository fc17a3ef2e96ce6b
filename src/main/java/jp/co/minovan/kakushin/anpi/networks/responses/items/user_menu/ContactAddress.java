/*
 * Holds one contact-list entry as plain strings, with every field but the name fixed at
 * construction. It exposes seqNo as its sort key, so a SortKeyComparator orders entries by it.
 * Being Serializable, Java serialization writes it whole.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import app.model.SortKeyComparator;

import java.io.Serializable;

/**
 * 連絡先リスト.
 */
public class ContactAddress implements Serializable, SortKeyComparator.SortKeyProvider {
    /** 連絡先.名称. */
    public String rnrkskKbnNm;
    /** 連絡先.連絡先No. */
    public final String rnrkskNo;
    /** 連絡先.SEQ-No. */
    public final String seqNo;
    /** 連絡先.受信確認要求フラグ. */
    public final String reflshChkFlg;
    /** 連絡先.配信解除フラグ. */
    public final String unsubscribeFlg;
    /** 連絡先.安否確認常時フラグ. */
    public final String targetAnpknFlg;

    /** コンストラクタ. */
    public ContactAddress() {
        // Java requires each final field to be set in every constructor, so this empty form
        // assigns null to all six; an instance built this way returns null from sortTarget.
        this.rnrkskKbnNm = null;
        this.rnrkskNo = null;
        this.seqNo = null;
        this.reflshChkFlg = null;
        this.unsubscribeFlg = null;
        this.targetAnpknFlg = null;
    }

    /**
     * コンストラクタ.
     * @param rnrkskKbnNm       連絡先リスト-名称
     * @param rnrkskNo          連絡先リスト-連絡先No
     * @param seqNo             連絡先リストSEQ-No
     * @param reflshChkFlg      連絡先リスト-受信確認要求フラグ
     * @param unsubscribeFlg    連絡先リスト-配信解除フラグ
     * @param targetAnpknFlg    連絡先リスト-安否確認常時フラグ
     */
    public ContactAddress(String rnrkskKbnNm, String rnrkskNo, String seqNo, String reflshChkFlg, String unsubscribeFlg, String targetAnpknFlg) {
        this.rnrkskKbnNm = rnrkskKbnNm;
        this.rnrkskNo = rnrkskNo;
        this.seqNo = seqNo;
        this.reflshChkFlg = reflshChkFlg;
        this.unsubscribeFlg = unsubscribeFlg;
        this.targetAnpknFlg = targetAnpknFlg;
    }

    /**
     * Ordering through SortKeyComparator uses seqNo rather than the name or the contact number.
     */
    @Override
    public String sortTarget() {
        return seqNo;
    }
}
