/*
 * Builds a fixed table that maps each supported Locale constant to a LocaleInfo holding its
 * decimal separator and thousand separator strings, and hands those objects out by locale. The
 * static initializer fills the table once, calling createLocaleInfo for every entry, so the first
 * use of the class builds all entries at once. getLocaleInfo is the read path: it looks the locale
 * up in the shared map and returns the stored object, or logs an error and returns null when there
 * is no entry. Everything is static, so all callers in the process share one map and one
 * LocaleInfo per locale.
 */
package com.calberia.i18n;

import com.calberia.util.AbstractLoggerFactory;

import java.util.HashMap;

/**
 * Holds only static members and is used without an instance; because no constructor is declared,
 * the compiler still supplies a public no-argument one. Subclasses may reuse createLocaleInfo
 * because it is protected.
 */
public class LocaleInfoFactory {
    /**
     * The compiler joins the literals into one constant string. Because the field is static final
     * with a constant value, other classes that read it embed the value in their own class files
     * at compile time, so changing it means recompiling those readers as well.
     */
    public static final String Version = "1.0." + "5" + "-" + "null";
    /**
     * Also a compile-time constant, so the same inlining into reading classes applies; this class
     * only holds the string and never parses it.
     */
    public static final String BuildDate = "28.02.2013";
    /**
     * Keys are this package's own Locale type, because java.util.Locale is not imported, and
     * lookups rely on that type's equals and hashCode. Within this class the map is written only
     * during class initialization and only read afterwards. That matters because HashMap does no
     * synchronization of its own, and Java's class initialization makes the fully built map
     * visible to every thread that uses the class.
     */
    private static HashMap<Locale, LocaleInfo> localeInfos;

    static {
        // Runs once, when the class is first initialized, and the JVM makes other threads wait
        // until it finishes. If any createLocaleInfo call threw here, initialization would fail
        // with ExceptionInInitializerError, and later uses of the class would raise
        // NoClassDefFoundError.
        localeInfos = new HashMap<Locale, LocaleInfo>();
        // Arguments follow createLocaleInfo's order, decimal separator first and thousand
        // separator second. So EN_US stores '.' as its decimal separator and ',' as its thousand
        // separator, and DE_DE on the next line stores the reverse. HashMap.put replaces the value
        // of an existing key, so if a locale were entered twice, the later line would win without
        // any warning.
        localeInfos.put(Locale.EN_US, createLocaleInfo(Locale.EN_US, ".", ","));
        localeInfos.put(Locale.DE_DE, createLocaleInfo(Locale.DE_DE, ",", "."));
        // The thousand separator here is the empty string rather than null, as in several later
        // entries; it is stored exactly as given because createLocaleInfo does no checking.
        localeInfos.put(Locale.AA_DJ, createLocaleInfo(Locale.AA_DJ, ".", ""));
        localeInfos.put(Locale.AA_ER, createLocaleInfo(Locale.AA_ER, ".", ""));
        localeInfos.put(Locale.AA_ET, createLocaleInfo(Locale.AA_ET, ".", ","));
        localeInfos.put(Locale.AF_ZA, createLocaleInfo(Locale.AF_ZA, ".", ","));
        localeInfos.put(Locale.AK_GH, createLocaleInfo(Locale.AK_GH, ".", ","));
        localeInfos.put(Locale.AM_ET, createLocaleInfo(Locale.AM_ET, ".", ","));
        localeInfos.put(Locale.AN_ES, createLocaleInfo(Locale.AN_ES, ",", ""));
        localeInfos.put(Locale.AR_AE, createLocaleInfo(Locale.AR_AE, ".", ","));
        localeInfos.put(Locale.AR_BH, createLocaleInfo(Locale.AR_BH, ".", ","));
        localeInfos.put(Locale.AR_DZ, createLocaleInfo(Locale.AR_DZ, ".", ","));
        localeInfos.put(Locale.AR_EG, createLocaleInfo(Locale.AR_EG, ".", ","));
        localeInfos.put(Locale.AR_IN, createLocaleInfo(Locale.AR_IN, ".", ","));
        localeInfos.put(Locale.AR_IQ, createLocaleInfo(Locale.AR_IQ, ".", ","));
        localeInfos.put(Locale.AR_JO, createLocaleInfo(Locale.AR_JO, ".", ","));
        localeInfos.put(Locale.AR_KW, createLocaleInfo(Locale.AR_KW, ".", ","));
        localeInfos.put(Locale.AR_LB, createLocaleInfo(Locale.AR_LB, ".", ","));
        localeInfos.put(Locale.AR_LY, createLocaleInfo(Locale.AR_LY, ".", ","));
        localeInfos.put(Locale.AR_MA, createLocaleInfo(Locale.AR_MA, ".", ","));
        localeInfos.put(Locale.AR_OM, createLocaleInfo(Locale.AR_OM, ".", ","));
        localeInfos.put(Locale.AR_QA, createLocaleInfo(Locale.AR_QA, ".", ","));
        localeInfos.put(Locale.AR_SA, createLocaleInfo(Locale.AR_SA, ".", ""));
        localeInfos.put(Locale.AR_SD, createLocaleInfo(Locale.AR_SD, ".", ","));
        localeInfos.put(Locale.AR_SY, createLocaleInfo(Locale.AR_SY, ".", ","));
        localeInfos.put(Locale.AR_TN, createLocaleInfo(Locale.AR_TN, ".", ","));
        localeInfos.put(Locale.AR_YE, createLocaleInfo(Locale.AR_YE, ".", ","));
        localeInfos.put(Locale.AS_IN, createLocaleInfo(Locale.AS_IN, ".", ","));
        localeInfos.put(Locale.AY_PE, createLocaleInfo(Locale.AY_PE, ".", ","));
        localeInfos.put(Locale.AZ_AZ, createLocaleInfo(Locale.AZ_AZ, ",", "."));
        localeInfos.put(Locale.BE_BY, createLocaleInfo(Locale.BE_BY, ",", "."));
        localeInfos.put(Locale.BG_BG, createLocaleInfo(Locale.BG_BG, ",", ""));
        localeInfos.put(Locale.BN_BD, createLocaleInfo(Locale.BN_BD, ".", ","));
        localeInfos.put(Locale.BN_IN, createLocaleInfo(Locale.BN_IN, ".", ","));
        localeInfos.put(Locale.BO_CN, createLocaleInfo(Locale.BO_CN, ".", ","));
        localeInfos.put(Locale.BO_IN, createLocaleInfo(Locale.BO_IN, ".", ","));
        localeInfos.put(Locale.BR_FR, createLocaleInfo(Locale.BR_FR, ",", ""));
        localeInfos.put(Locale.BS_BA, createLocaleInfo(Locale.BS_BA, ",", ""));
        localeInfos.put(Locale.CA_AD, createLocaleInfo(Locale.CA_AD, ".", ""));
        localeInfos.put(Locale.CA_ES, createLocaleInfo(Locale.CA_ES, ",", ""));
        localeInfos.put(Locale.CA_FR, createLocaleInfo(Locale.CA_FR, ",", ""));
        localeInfos.put(Locale.CA_IT, createLocaleInfo(Locale.CA_IT, ",", ""));
        // The Unicode escape used here stands for U+00A0, the no-break space, and is resolved by
        // the compiler. This separator is therefore a one-character string, unlike the empty
        // strings used for other locales, even though it looks like nothing in most output.
        localeInfos.put(Locale.CS_CZ, createLocaleInfo(Locale.CS_CZ, ",", "\u00A0"));
        localeInfos.put(Locale.CV_RU, createLocaleInfo(Locale.CV_RU, ",", "\u00A0"));
        localeInfos.put(Locale.CY_GB, createLocaleInfo(Locale.CY_GB, ".", ","));
        localeInfos.put(Locale.DA_DK, createLocaleInfo(Locale.DA_DK, ",", "."));
        localeInfos.put(Locale.DE_AT, createLocaleInfo(Locale.DE_AT, ",", ""));
        localeInfos.put(Locale.DE_BE, createLocaleInfo(Locale.DE_BE, ",", "."));
        // Entries for the same language can differ: DE_CH uses '.' as its decimal separator, while
        // DE_DE, DE_AT, DE_BE and DE_LU use ','. Each locale is looked up on its own, with no
        // fallback to an entry for the language alone.
        localeInfos.put(Locale.DE_CH, createLocaleInfo(Locale.DE_CH, ".", ""));
        localeInfos.put(Locale.DE_LU, createLocaleInfo(Locale.DE_LU, ",", "."));
        localeInfos.put(Locale.DV_MV, createLocaleInfo(Locale.DV_MV, ",", "."));
        localeInfos.put(Locale.DZ_BT, createLocaleInfo(Locale.DZ_BT, ".", ","));
        localeInfos.put(Locale.EL_CY, createLocaleInfo(Locale.EL_CY, ".", ","));
        localeInfos.put(Locale.EL_GR, createLocaleInfo(Locale.EL_GR, ",", "."));
        localeInfos.put(Locale.EN_AG, createLocaleInfo(Locale.EN_AG, ",", "."));
        localeInfos.put(Locale.EN_AU, createLocaleInfo(Locale.EN_AU, ".", ","));
        localeInfos.put(Locale.EN_BW, createLocaleInfo(Locale.EN_BW, ".", ","));
        localeInfos.put(Locale.EN_CA, createLocaleInfo(Locale.EN_CA, ".", ","));
        localeInfos.put(Locale.EN_DK, createLocaleInfo(Locale.EN_DK, ",", "."));
        localeInfos.put(Locale.EN_GB, createLocaleInfo(Locale.EN_GB, ".", ","));
        localeInfos.put(Locale.EN_HK, createLocaleInfo(Locale.EN_HK, ".", ","));
        localeInfos.put(Locale.EN_IE, createLocaleInfo(Locale.EN_IE, ".", ","));
        localeInfos.put(Locale.EN_IN, createLocaleInfo(Locale.EN_IN, ".", ","));
        localeInfos.put(Locale.EN_NG, createLocaleInfo(Locale.EN_NG, ".", ","));
        localeInfos.put(Locale.EN_NZ, createLocaleInfo(Locale.EN_NZ, ".", ","));
        localeInfos.put(Locale.EN_PH, createLocaleInfo(Locale.EN_PH, ".", ","));
        localeInfos.put(Locale.EN_SG, createLocaleInfo(Locale.EN_SG, ".", ","));
        localeInfos.put(Locale.EN_ZA, createLocaleInfo(Locale.EN_ZA, ".", ","));
        localeInfos.put(Locale.EN_ZM, createLocaleInfo(Locale.EN_ZM, ".", ","));
        localeInfos.put(Locale.EN_ZW, createLocaleInfo(Locale.EN_ZW, ".", ","));
        localeInfos.put(Locale.ES_AR, createLocaleInfo(Locale.ES_AR, ",", "."));
        localeInfos.put(Locale.ES_BO, createLocaleInfo(Locale.ES_BO, ",", ""));
        localeInfos.put(Locale.ES_CL, createLocaleInfo(Locale.ES_CL, ",", ""));
        localeInfos.put(Locale.ES_CO, createLocaleInfo(Locale.ES_CO, ",", ""));
        localeInfos.put(Locale.ES_CR, createLocaleInfo(Locale.ES_CR, ".", ""));
        localeInfos.put(Locale.ES_DO, createLocaleInfo(Locale.ES_DO, ".", ""));
        localeInfos.put(Locale.ES_EC, createLocaleInfo(Locale.ES_EC, ",", ""));
        localeInfos.put(Locale.ES_ES, createLocaleInfo(Locale.ES_ES, ",", ""));
        localeInfos.put(Locale.ES_GT, createLocaleInfo(Locale.ES_GT, ".", ""));
        localeInfos.put(Locale.ES_HN, createLocaleInfo(Locale.ES_HN, ".", ""));
        localeInfos.put(Locale.ES_MX, createLocaleInfo(Locale.ES_MX, ".", ""));
        localeInfos.put(Locale.ES_NI, createLocaleInfo(Locale.ES_NI, ".", ""));
        localeInfos.put(Locale.ES_PA, createLocaleInfo(Locale.ES_PA, ".", ""));
        localeInfos.put(Locale.ES_PE, createLocaleInfo(Locale.ES_PE, ".", ""));
        localeInfos.put(Locale.ES_PR, createLocaleInfo(Locale.ES_PR, ".", ""));
        localeInfos.put(Locale.ES_PY, createLocaleInfo(Locale.ES_PY, ",", ""));
        localeInfos.put(Locale.ES_SV, createLocaleInfo(Locale.ES_SV, ".", ""));
        localeInfos.put(Locale.ES_US, createLocaleInfo(Locale.ES_US, ".", ","));
        localeInfos.put(Locale.ES_UY, createLocaleInfo(Locale.ES_UY, ",", ""));
        localeInfos.put(Locale.ES_VE, createLocaleInfo(Locale.ES_VE, ",", ""));
        localeInfos.put(Locale.ET_EE, createLocaleInfo(Locale.ET_EE, ",", "\u00A0"));
        localeInfos.put(Locale.EU_ES, createLocaleInfo(Locale.EU_ES, ",", ""));
        localeInfos.put(Locale.FA_IR, createLocaleInfo(Locale.FA_IR, ".", ","));
        localeInfos.put(Locale.FF_SN, createLocaleInfo(Locale.FF_SN, ".", ","));
        localeInfos.put(Locale.FI_FI, createLocaleInfo(Locale.FI_FI, ",", "\u00A0"));
        localeInfos.put(Locale.FO_FO, createLocaleInfo(Locale.FO_FO, ",", "."));
        localeInfos.put(Locale.FR_BE, createLocaleInfo(Locale.FR_BE, ",", "."));
        localeInfos.put(Locale.FR_CA, createLocaleInfo(Locale.FR_CA, ",", ""));
        localeInfos.put(Locale.FR_CH, createLocaleInfo(Locale.FR_CH, ",", ""));
        localeInfos.put(Locale.FR_FR, createLocaleInfo(Locale.FR_FR, ",", ""));
        localeInfos.put(Locale.FR_LU, createLocaleInfo(Locale.FR_LU, ",", ""));
        localeInfos.put(Locale.FY_DE, createLocaleInfo(Locale.FY_DE, ",", ""));
        localeInfos.put(Locale.FY_NL, createLocaleInfo(Locale.FY_NL, ",", ""));
        localeInfos.put(Locale.GA_IE, createLocaleInfo(Locale.GA_IE, ".", ","));
        localeInfos.put(Locale.GD_IE, createLocaleInfo(Locale.GD_IE, ".", ","));
        localeInfos.put(Locale.GD_GB, createLocaleInfo(Locale.GD_GB, ".", ","));
        localeInfos.put(Locale.GL_ES, createLocaleInfo(Locale.GL_ES, ",", ""));
        localeInfos.put(Locale.GU_IN, createLocaleInfo(Locale.GU_IN, ".", ","));
        localeInfos.put(Locale.GV_GB, createLocaleInfo(Locale.GV_GB, ".", ","));
        localeInfos.put(Locale.HA_NG, createLocaleInfo(Locale.HA_NG, ".", ","));
        localeInfos.put(Locale.HE_IL, createLocaleInfo(Locale.HE_IL, ".", ","));
        localeInfos.put(Locale.HI_IN, createLocaleInfo(Locale.HI_IN, ".", ","));
        localeInfos.put(Locale.HR_HR, createLocaleInfo(Locale.HR_HR, ",", ""));
        localeInfos.put(Locale.HT_HT, createLocaleInfo(Locale.HT_HT, ",", "."));
        localeInfos.put(Locale.HU_HU, createLocaleInfo(Locale.HU_HU, ",", "."));
        localeInfos.put(Locale.HY_AM, createLocaleInfo(Locale.HY_AM, ",", "."));
        localeInfos.put(Locale.ID_ID, createLocaleInfo(Locale.ID_ID, ",", "."));
        localeInfos.put(Locale.IG_NG, createLocaleInfo(Locale.IG_NG, ",", "."));
        localeInfos.put(Locale.IK_CA, createLocaleInfo(Locale.IK_CA, ",", "."));
        localeInfos.put(Locale.IS_IS, createLocaleInfo(Locale.IS_IS, ",", "."));
        localeInfos.put(Locale.IT_CH, createLocaleInfo(Locale.IT_CH, ",", ""));
        localeInfos.put(Locale.IT_IT, createLocaleInfo(Locale.IT_IT, ",", ""));
        localeInfos.put(Locale.IU_CA, createLocaleInfo(Locale.IU_CA, ",", ""));
        localeInfos.put(Locale.JA_JP, createLocaleInfo(Locale.JA_JP, ".", ","));
        localeInfos.put(Locale.KA_GE, createLocaleInfo(Locale.KA_GE, ",", "."));
        localeInfos.put(Locale.KK_KZ, createLocaleInfo(Locale.KK_KZ, ",", "."));
        localeInfos.put(Locale.KL_GL, createLocaleInfo(Locale.KL_GL, ",", "."));
        localeInfos.put(Locale.KM_KH, createLocaleInfo(Locale.KM_KH, ".", ","));
        localeInfos.put(Locale.KN_IN, createLocaleInfo(Locale.KN_IN, ".", ","));
        localeInfos.put(Locale.KO_KR, createLocaleInfo(Locale.KO_KR, ".", ","));
        localeInfos.put(Locale.KS_IN, createLocaleInfo(Locale.KS_IN, ".", ","));
        localeInfos.put(Locale.KU_TR, createLocaleInfo(Locale.KU_TR, ",", "."));
        localeInfos.put(Locale.KW_GB, createLocaleInfo(Locale.KW_GB, ".", ","));
        localeInfos.put(Locale.KY_KG, createLocaleInfo(Locale.KY_KG, ",", ""));
        localeInfos.put(Locale.LB_LU, createLocaleInfo(Locale.LB_LU, ",", ""));
        localeInfos.put(Locale.LG_UG, createLocaleInfo(Locale.LG_UG, ".", ","));
        localeInfos.put(Locale.LI_BE, createLocaleInfo(Locale.LI_BE, ".", ","));
        localeInfos.put(Locale.LI_NL, createLocaleInfo(Locale.LI_NL, ".", ","));
        localeInfos.put(Locale.LO_LA, createLocaleInfo(Locale.LO_LA, ".", ","));
        localeInfos.put(Locale.LT_LT, createLocaleInfo(Locale.LT_LT, ",", "."));
        localeInfos.put(Locale.LV_LV, createLocaleInfo(Locale.LV_LV, ",", "\u00A0"));
        localeInfos.put(Locale.MG_MG, createLocaleInfo(Locale.MG_MG, ",", ""));
        localeInfos.put(Locale.MI_NZ, createLocaleInfo(Locale.MI_NZ, ".", ","));
        localeInfos.put(Locale.MK_MK, createLocaleInfo(Locale.MK_MK, ",", ""));
        localeInfos.put(Locale.ML_IN, createLocaleInfo(Locale.ML_IN, ".", ","));
        localeInfos.put(Locale.MN_MN, createLocaleInfo(Locale.MN_MN, ",", "."));
        localeInfos.put(Locale.MR_IN, createLocaleInfo(Locale.MR_IN, ".", ","));
        localeInfos.put(Locale.MS_MY, createLocaleInfo(Locale.MS_MY, ".", ","));
        localeInfos.put(Locale.MT_MT, createLocaleInfo(Locale.MT_MT, ".", ","));
        localeInfos.put(Locale.MY_MM, createLocaleInfo(Locale.MY_MM, ".", ","));
        localeInfos.put(Locale.NB_NO, createLocaleInfo(Locale.NB_NO, ",", "."));
        localeInfos.put(Locale.NE_NP, createLocaleInfo(Locale.NE_NP, ".", ","));
        localeInfos.put(Locale.NL_AW, createLocaleInfo(Locale.NL_AW, ".", ","));
        localeInfos.put(Locale.NL_BE, createLocaleInfo(Locale.NL_BE, ",", "."));
        localeInfos.put(Locale.NL_NL, createLocaleInfo(Locale.NL_NL, ",", ""));
        localeInfos.put(Locale.NN_NO, createLocaleInfo(Locale.NN_NO, ",", "\u00A0"));
        localeInfos.put(Locale.NR_ZA, createLocaleInfo(Locale.NR_ZA, ",", "\u00A0"));
        localeInfos.put(Locale.OC_FR, createLocaleInfo(Locale.OC_FR, ",", ""));
        localeInfos.put(Locale.OM_ET, createLocaleInfo(Locale.OM_ET, ".", ","));
        localeInfos.put(Locale.OM_KE, createLocaleInfo(Locale.OM_KE, ".", ","));
        localeInfos.put(Locale.OR_IN, createLocaleInfo(Locale.OR_IN, ".", ","));
        localeInfos.put(Locale.OS_RU, createLocaleInfo(Locale.OS_RU, ".", ","));
        localeInfos.put(Locale.PA_IN, createLocaleInfo(Locale.PA_IN, ".", ","));
        localeInfos.put(Locale.PA_PK, createLocaleInfo(Locale.PA_PK, ".", ","));
        localeInfos.put(Locale.PL_PL, createLocaleInfo(Locale.PL_PL, ",", ""));
        localeInfos.put(Locale.PS_AF, createLocaleInfo(Locale.PS_AF, ",", ""));
        localeInfos.put(Locale.PT_BR, createLocaleInfo(Locale.PT_BR, ",", ""));
        localeInfos.put(Locale.PT_PT, createLocaleInfo(Locale.PT_PT, ",", ""));
        localeInfos.put(Locale.RO_RO, createLocaleInfo(Locale.RO_RO, ",", ""));
        localeInfos.put(Locale.RU_RU, createLocaleInfo(Locale.RU_RU, ",", "."));
        localeInfos.put(Locale.RU_UA, createLocaleInfo(Locale.RU_UA, ",", "."));
        localeInfos.put(Locale.RW_RW, createLocaleInfo(Locale.RW_RW, ",", ""));
        localeInfos.put(Locale.SA_IN, createLocaleInfo(Locale.SA_IN, ",", ""));
        localeInfos.put(Locale.SC_IT, createLocaleInfo(Locale.SC_IT, ",", ""));
        localeInfos.put(Locale.SD_IN, createLocaleInfo(Locale.SD_IN, ",", ""));
        localeInfos.put(Locale.SE_NO, createLocaleInfo(Locale.SE_NO, ",", "."));
        localeInfos.put(Locale.SI_LK, createLocaleInfo(Locale.SI_LK, ".", ","));
        localeInfos.put(Locale.SK_SK, createLocaleInfo(Locale.SK_SK, ",", "\u00A0"));
        localeInfos.put(Locale.SL_SI, createLocaleInfo(Locale.SL_SI, ",", ""));
        localeInfos.put(Locale.SO_DJ, createLocaleInfo(Locale.SO_DJ, ".", ""));
        localeInfos.put(Locale.SO_ET, createLocaleInfo(Locale.SO_ET, ".", ","));
        localeInfos.put(Locale.SO_KE, createLocaleInfo(Locale.SO_KE, ".", ","));
        localeInfos.put(Locale.SO_SO, createLocaleInfo(Locale.SO_SO, ".", ","));
        localeInfos.put(Locale.SQ_AL, createLocaleInfo(Locale.SQ_AL, ",", "."));
        localeInfos.put(Locale.SQ_KV, createLocaleInfo(Locale.SQ_KV, ",", "."));
        localeInfos.put(Locale.SQ_MK, createLocaleInfo(Locale.SQ_MK, ",", "."));
        localeInfos.put(Locale.SR_ME, createLocaleInfo(Locale.SR_ME, ",", "."));
        localeInfos.put(Locale.SR_RS, createLocaleInfo(Locale.SR_RS, ",", "."));
        localeInfos.put(Locale.SS_ZA, createLocaleInfo(Locale.SS_ZA, ".", ","));
        localeInfos.put(Locale.ST_ZA, createLocaleInfo(Locale.ST_ZA, ".", ","));
        localeInfos.put(Locale.SV_FI, createLocaleInfo(Locale.SV_FI, ",", "\u00A0"));
        localeInfos.put(Locale.SV_SE, createLocaleInfo(Locale.SV_SE, ",", ""));
        localeInfos.put(Locale.SW_KE, createLocaleInfo(Locale.SW_KE, ",", ""));
        localeInfos.put(Locale.SW_TZ, createLocaleInfo(Locale.SW_TZ, ",", ""));
        localeInfos.put(Locale.TA_IN, createLocaleInfo(Locale.TA_IN, ".", ","));
        localeInfos.put(Locale.TA_LK, createLocaleInfo(Locale.TA_LK, ".", ","));
        localeInfos.put(Locale.TE_IN, createLocaleInfo(Locale.TE_IN, ".", ","));
        localeInfos.put(Locale.TG_TJ, createLocaleInfo(Locale.TG_TJ, ",", "."));
        localeInfos.put(Locale.TH_TH, createLocaleInfo(Locale.TH_TH, ".", ","));
        localeInfos.put(Locale.TI_ER, createLocaleInfo(Locale.TI_ER, ".", ""));
        localeInfos.put(Locale.TI_ET, createLocaleInfo(Locale.TI_ET, ".", ","));
        localeInfos.put(Locale.TK_TM, createLocaleInfo(Locale.TK_TM, ".", ""));
        localeInfos.put(Locale.TL_PH, createLocaleInfo(Locale.TL_PH, ".", ","));
        localeInfos.put(Locale.TN_ZA, createLocaleInfo(Locale.TN_ZA, ".", ","));
        localeInfos.put(Locale.TR_CY, createLocaleInfo(Locale.TR_CY, ".", ","));
        localeInfos.put(Locale.TR_TR, createLocaleInfo(Locale.TR_TR, ",", "."));
        localeInfos.put(Locale.TS_ZA, createLocaleInfo(Locale.TS_ZA, ".", ","));
        localeInfos.put(Locale.TT_RU, createLocaleInfo(Locale.TT_RU, ",", "."));
        localeInfos.put(Locale.UG_CN, createLocaleInfo(Locale.UG_CN, ",", "."));
        localeInfos.put(Locale.UK_UA, createLocaleInfo(Locale.UK_UA, ",", "."));
        localeInfos.put(Locale.UR_IN, createLocaleInfo(Locale.UR_IN, ",", "."));
        localeInfos.put(Locale.UR_PK, createLocaleInfo(Locale.UR_PK, ".", ","));
        localeInfos.put(Locale.UZ_UZ, createLocaleInfo(Locale.UZ_UZ, ".", ","));
        localeInfos.put(Locale.VE_ZA, createLocaleInfo(Locale.VE_ZA, ".", ","));
        localeInfos.put(Locale.VI_VN, createLocaleInfo(Locale.VI_VN, ",", "."));
        localeInfos.put(Locale.WA_BE, createLocaleInfo(Locale.WA_BE, ",", "."));
        localeInfos.put(Locale.WO_SN, createLocaleInfo(Locale.WO_SN, ",", "."));
        localeInfos.put(Locale.XH_ZA, createLocaleInfo(Locale.XH_ZA, ".", ","));
        localeInfos.put(Locale.YI_US, createLocaleInfo(Locale.YI_US, ".", ","));
        localeInfos.put(Locale.YO_NG, createLocaleInfo(Locale.YO_NG, ".", ","));
        localeInfos.put(Locale.ZH_CN, createLocaleInfo(Locale.ZH_CN, ".", ","));
        localeInfos.put(Locale.ZH_HK, createLocaleInfo(Locale.ZH_HK, ".", ","));
        localeInfos.put(Locale.ZH_SG, createLocaleInfo(Locale.ZH_SG, ".", ","));
        localeInfos.put(Locale.ZH_TW, createLocaleInfo(Locale.ZH_TW, ".", ","));
        // Last entry. HashMap keeps no insertion order and lookups do not depend on it, so new
        // locales can be added at any point in this block.
        localeInfos.put(Locale.ZU_ZA, createLocaleInfo(Locale.ZU_ZA, ".", ","));
    }

    /**
     * Creates a new LocaleInfo for the given locale and sets both separators through its setters,
     * passing the strings through unchanged; this method does not reject null or empty separators.
     * Each call makes a separate object, so every map entry has its own instance even when two
     * locales share the same separator pair.
     */
    protected static LocaleInfo createLocaleInfo(Locale locale, String decimalSeparator, String thousandSeparator) {
        LocaleInfo localeInfo = new LocaleInfo(locale);
        localeInfo.setDecimalSeparator(decimalSeparator);
        localeInfo.setThousandSeparator(thousandSeparator);
        return localeInfo;
    }

    /**
     * Returns the LocaleInfo stored in the shared map, not a copy. A caller that changes it
     * through its setters therefore changes what every later caller receives for that locale. For
     * a locale without an entry, including null, the method logs an error and returns null,
     * leaving any fallback to the caller.
     */
    public static LocaleInfo getLocaleInfo(Locale l) {
        // containsKey chooses between the hit path and the miss path. A null argument takes the
        // miss path because the static block never puts a null key. Stored values always come from
        // a constructor call in createLocaleInfo, so when containsKey is true, get returns an
        // object.
        if (localeInfos.containsKey(l)) {
            return localeInfos.get(l);
        } else {
            // A logger for this class is fetched from AbstractLoggerFactory on each miss rather
            // than kept in a field. The conditional renders a null locale as the text null;
            // otherwise the locale's string form is appended. For example, getLocaleInfo(null)
            // logs "No LocaleInfo for locale null found! Using default Locale." and then returns
            // null.
            AbstractLoggerFactory.get().create(LocaleInfoFactory.class).error("No LocaleInfo for locale " + (l==null?"null":l) + " found! Using default Locale.");
            // This method returns null here and selects no other locale. Callers must check for
            // null before using the result, or an unmapped locale leads to a NullPointerException
            // at their first method call on it.
            return null;
        }
    }
}
