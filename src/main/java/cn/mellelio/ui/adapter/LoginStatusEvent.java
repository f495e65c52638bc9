/*
 * Event reporting whether a login succeeded; the constructor always overwrites the false default.
 */
package cn.mellelio.ui.adapter;

public class LoginStatusEvent {

    boolean isLoginSuccess=false;

    public LoginStatusEvent(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }
}
