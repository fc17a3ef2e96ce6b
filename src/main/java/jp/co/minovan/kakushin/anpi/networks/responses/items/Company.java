/*
 * Carries a contracted company's code and name. It exposes the name as the item text of a
 * SelectableItem, so a list of companies can be offered for selection.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import app.dialog.SelectableItem;

import java.io.Serializable;

/**
 * [App-API]契約企業取得API に対するJSONレスポンス。
 * companyCode:契約企業コード
 * companyName:契約企業名
 */

@SuppressWarnings("unused")
public class Company implements Serializable,SelectableItem {
    public final String companyCode;
    public final String companyName;

    public Company(String companyCode, String companyName) {
        this.companyCode = companyCode;
        this.companyName = companyName;
    }

    @Override
    public String getItemText() {
        // A missing name gives an empty string rather than null, so callers that show the item
        // text never receive null.
        if (companyName == null) {
            return "";
        } else {
            return companyName;
        }
    }
}
