/*
 * Wraps one LoginItem as the data of a ReturnBase result.
 */
package com.rallefen.ihdoctor.main.bean;

import com.rallefen.ihdoctor.common.bean.ReturnBase;

public class LoginBean extends ReturnBase {
    private LoginItem data;

    /**
     * @return 登录信息
     */
    public LoginItem getData() {
        return data;
    }

    public void setData(LoginItem data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses LoginItem's toString for the nested value; a null data prints as data=null.
        return "LoginBean{" +
                "data=" + data +
                '}';
    }
}
