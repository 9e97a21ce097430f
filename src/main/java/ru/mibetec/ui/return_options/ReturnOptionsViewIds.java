/*
 * Keeps integer ids in static fields named by position, one through twenty-one, for other code of
 * the module to find views by. None of the fields is final, so each is read where it is used
 * instead of being copied in at compile time.
 */
package ru.mibetec.ui.return_options;

// View ids of the return options module.
public abstract class ReturnOptionsViewIds {
    /**
     * Values rise with the numbered names through the whole list, so a new id placed by value
     * keeps that order.
     */
    public static int returnOptionsViewId1 = 2131361917;
    public static int returnOptionsViewId2 = 2131361920;

    public static int returnOptionsViewId3 = 2131361928;

    public static int returnOptionsViewId4 = 2131362268;
    public static int returnOptionsViewId5 = 2131362944;
    public static int returnOptionsViewId6 = 2131362945;
    public static int returnOptionsViewId7 = 2131362947;
    public static int returnOptionsViewId8 = 2131362948;
    public static int returnOptionsViewId9 = 2131363070;
    public static int returnOptionsViewId10 = 2131363071;
    public static int returnOptionsViewId11 = 2131363081;
    public static int returnOptionsViewId12 = 2131363285;
    public static int returnOptionsViewId13 = 2131363286;
    public static int returnOptionsViewId14 = 2131363288;
    public static int returnOptionsViewId15 = 2131363336;
    public static int returnOptionsViewId16 = 2131363337;
    public static int returnOptionsViewId17 = 2131363338;
    public static int returnOptionsViewId18 = 2131363372;
    public static int returnOptionsViewId19 = 2131363373;
    public static int returnOptionsViewId20 = 2131363404;
    public static int returnOptionsViewId21 = 2131363447;

}
