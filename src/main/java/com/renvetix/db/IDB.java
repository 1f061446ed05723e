/*
 * Contract for beans that turn themselves into ContentValues and are rebuilt from a Cursor row.
 */
package com.renvetix.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * DB 接口
 * @param <T>
 */
public interface IDB<T> {
    public ContentValues beanToValues();
    public T cursorToBean(Cursor cursor);
}
