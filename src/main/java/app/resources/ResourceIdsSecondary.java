/*
 * Groups eight integer identifiers as public static fields on an abstract class, so code reads
 * them without creating an instance.
 */
package app.resources;

public abstract class ResourceIdsSecondary
{
    /**
     * These fields are not final, so any code can reassign them at run time.
     */
    public static int lowerA = 2131820547;
    public static int lowerB = 2131821047;
    public static int lowerC = 2131821048;
    public static int lowerD = 2131821051;
    public static int lowerE = 2131821052;
    public static int lowerF = 2131821056;
    public static int lowerG = 2131821057;
    public static int lowerH = 2131821058;
}
