/*
 * Builds one of two base searches: by name and alias, with kytnKaisoJudgeFlg "0", or by orgCd and
 * kaiso, with flag "1" and menuKbn "03".
 */
package jp.co.minovan.kakushin.anpi.networks.requests;

public class SearchBasesRequest extends ApiRequestObject {
    final public String disasterCode;
    final public String orgCd;
    final public String kaiso;
    final public String kytnKaisoJudgeFlg;
    final public String menuKbn;
    final public String orgName;
    final public String orgNmAlias;

    public SearchBasesRequest(String disasterCode, String orgName, String orgNmAlias, String contactKaiso) {
        this.disasterCode = disasterCode;
        this.orgName = orgName;
        this.orgNmAlias = orgNmAlias;
        // The contactKaiso argument fills orgCd, not kaiso; kaiso stays null in this form.
        this.orgCd = contactKaiso;

        this.kaiso = null;
        this.kytnKaisoJudgeFlg = "0";
        this.menuKbn = null;
    }

    public SearchBasesRequest(String disasterCode, String orgCd, String kaiso) {
        this.disasterCode = disasterCode;
        this.orgCd = orgCd;
        this.kaiso = kaiso;
        this.kytnKaisoJudgeFlg = "1";
        this.menuKbn = "03";

        // Both name fields stay null in the code-based form.
        this.orgName = null;
        this.orgNmAlias = null;
    }
}
