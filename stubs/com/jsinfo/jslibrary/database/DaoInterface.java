/*
 * Stand-in for the private library com.jsinfo.jslibrary (DaoInterface), written from the app's
 * calls: exactly the methods the app's five DAOs override.
 */
package com.jsinfo.jslibrary.database;

import java.util.List;

public interface DaoInterface {

    boolean insert(BaseEntity entity);

    /** whereName {"id","name"} with whereValue {"1","小明"} means id='1' AND name='小明'. */
    boolean udpate(BaseEntity entity, String[] whereName, String[] whereValue);

    boolean delete(String whereClause, String whereArgs);

    boolean deleteAll();

    List<BaseEntity> queryList(String[] where);

    List<BaseEntity> queryAll(String orderBy);

    int queryTotalCount();
}
