package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 血液型リスト.
 */
public class BloodType implements Serializable {
    /** 血液型. */
    public final String bldType;
    /** 血液型略称. */
    public String bldTypeNm;

    /**
     * コンストラクタ.
     * @param bldType       血液型リスト-血液型
     * @param bldTypeNm     血液型リスト-血液型略称
     */
    public BloodType(String bldType, String bldTypeNm) {
        // bldType is fixed once built; only the short name bldTypeNm can be reassigned later.
        this.bldType = bldType;
        this.bldTypeNm = bldTypeNm;
    }
}
