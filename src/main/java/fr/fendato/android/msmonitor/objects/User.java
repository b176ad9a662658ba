/*
 * Pairs a login with the token that WSProvier sends with each web service request; both values can
 * be changed after construction.
 */
package fr.fendato.android.msmonitor.objects;

public class User {

    private String _myLogin;
    private String _myToken;

    public User(String pLogin, String pToken) {
        _myLogin = pLogin;
        _myToken = pToken;
    }

    public String getLogin() {
        return _myLogin;
    }

    public void setLogin(String pLogin) {
        _myLogin = pLogin;
    }

    public String getToken() { return _myToken; }

    public void setToken(String pToken) { _myToken = pToken; }
}
