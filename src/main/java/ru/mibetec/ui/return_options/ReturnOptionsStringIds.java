/*
 * Groups integer ids under numbered names so other code of the module can read them by name; the
 * fields are static, so every reader sees one shared value per id.
 */
package ru.mibetec.ui.return_options;

// String resource ids of the return options module.
public abstract class ReturnOptionsStringIds {
    public static int returnOptionsStringId1 = 2131886845;
    public static int returnOptionsStringId2 = 2131886846;
    public static int returnOptionsStringId3 = 2131886912;

    /**
     * From here the numbered names keep following ascending values, so a new id placed by value
     * fits into the same order.
     */
    public static int returnOptionsStringId4 = 2131887087;
    public static int returnOptionsStringId5 = 2131887088;
    public static int returnOptionsStringId6 = 2131887089;
    public static int returnOptionsStringId7 = 2131887090;
    public static int returnOptionsStringId8 = 2131887091;
    public static int returnOptionsStringId9 = 2131887092;
    public static int returnOptionsStringId10 = 2131887093;
    public static int returnOptionsStringId11 = 2131887094;
    public static int returnOptionsStringId12 = 2131887095;
    public static int returnOptionsStringId13 = 2131887096;
    public static int returnOptionsStringId14 = 2131887097;
    public static int returnOptionsStringId15 = 2131887098;
    public static int returnOptionsStringId16 = 2131887100;
    public static int returnOptionsStringId17 = 2131887101;
    public static int returnOptionsStringId18 = 2131887102;
    public static int returnOptionsStringId19 = 2131887103;
    public static int returnOptionsStringId20 = 2131887104;
    public static int returnOptionsStringId21 = 2131887105;
    public static int returnOptionsStringId22 = 2131887106;
    public static int returnOptionsStringId23 = 2131887107;
    /**
     * Last and highest id of the list; across the whole class, the order by name matches ascending
     * value.
     */
    public static int returnOptionsStringId24 = 2131887195;
}
