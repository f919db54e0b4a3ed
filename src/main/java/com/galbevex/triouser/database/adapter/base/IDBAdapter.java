package com.galbevex.triouser.database.adapter.base;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;

/**
 * 本介面用來提供資料庫存取的方法，並加上加解密的功能，透過此介面實作存取方法時，需要開發者提供
 * 加解密方法。
 *
 * @param <DATA> DATA
 */
public interface IDBAdapter<DATA> {

    /**
     * 新增一個資料進資料庫
     *
     * @param item 欲存入資料庫的資料
     * @return 回傳資料庫的 id
     */
    long insert(DATA item) throws GeneralSecurityException, UnsupportedEncodingException;

    /**
     * 從資料庫移除一個資料
     *
     * @param id 欲移除資料庫的 id
     * @return 回傳成功移除的資料數
     */
    int remove(long id);

    /**
     * 更新資料庫中的資料，更新哪一資料由資料內的 id 決定。
     *
     * @param item 欲更新的資料
     * @return 回傳成功更新的資料數
     */
    int update(DATA item) throws GeneralSecurityException, UnsupportedEncodingException;

    /**
     * 從資料庫中獲得指定 id 的資料，自動幫開發者解密。
     *
     * @param id 欲從資料庫中獲得資料的 id
     * @return 回傳指定 id 的資料
     */
    DATA getById(long id) throws GeneralSecurityException, UnsupportedEncodingException;

    /**
     * 從資料庫中獲得全部資料，自動幫開發者解密。
     *
     * @return 回傳所有資料表內的資料
     */
    List<DATA> getAll() throws GeneralSecurityException, UnsupportedEncodingException;
}
