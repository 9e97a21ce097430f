package ru.mibetec.ui.return_options;

// Layout id of the return options module.
public abstract class ReturnOptionsLayoutIds {
    /**
     * Must equal the id generated for the module's layout resource.
     */
    public static int returnOptionsLayoutId = 2131558896;
}
