package app.login.model;

/**
 * The account that is logged in through LoginManager.
 */
public class LoginUser {
    public String uid;
    public String username;
    public String token;
}
