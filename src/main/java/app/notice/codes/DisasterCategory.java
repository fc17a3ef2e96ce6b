/*
 * Holds category constants whose string code equals the constant's name, with a helper that turns
 * a constant back into its code.
 */
package app.notice.codes;

/**
 * DisasterCategory　災害カテゴリ
 */
public enum DisasterCategory {
    E22("E22"),
    E23("E23"),
    E41("E41"),
    E50("E50"),
    E57("E57"),
    E63("E63"),
    E70("E70"),
    E87("E87"),
    E79("E79"),
    E80("E80"),
    E96("E96"),
    HA01("HA01"),
    HE70("HE70"),
    I01("I01"),
    I02("I02"),
    I03("I03"),
    I07("I07");

    public final String code;

    DisasterCategory (String code){
        this.code = code;
    }

    public static String getCode(DisasterCategory category) {
        for(DisasterCategory c : values()){
            if(c.equals(category)){
                return c.code;
            }
        }
        // Reached only for a null argument, since every non-null constant matches itself.
        return "";
    }
}
