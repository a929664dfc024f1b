package com.prirara.adx.room;

import java.util.List;

/**
 * Batch access to stat rows: read the rows with the lowest period up to a limit, and insert or
 * delete any number at once.
 */
public interface StatDao {
    List<Stat> getByLimit(int limit);

    void insert(Stat... stats);

    void delete(Stat... user);
}
