/*
 * Declares reading all stored HireHyperLocalInfo rows, inserting one, and clearing all.
 */
package ru.mibetec.model.hyperlocal.local;

import java.util.List;

public interface HireHyperLocalDao {
    List<HireHyperLocalInfo> getAll();

    void insert(HireHyperLocalInfo info);

    void clear();
}
