/*
 * Holds the version name and numeric version code as compile-time constants.
 */
package pwc.ptc;

public class PwcPtcCfg {

    public static final String PWC_PTC_CFG_VER_NAME = "3.3.7";

    public static final int PWC_PTC_CFG_VER_CODE = 204;
}
