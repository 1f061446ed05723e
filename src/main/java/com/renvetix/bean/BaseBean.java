/*
 * Shared base for the beans: Serializable, plus IDB<T>, whose cursorToBean and beanToValues the
 * subclasses override, and two abstract JSON conversions.
 */
package com.renvetix.bean;

import com.renvetix.db.IDB;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable, IDB<T> {

	private static final long serialVersionUID = 5990672132624172041L;

	public BaseBean() {

	}

	public abstract T parseJSON(JSONObject jsonObj);

	public abstract JSONObject toJSON();

}
