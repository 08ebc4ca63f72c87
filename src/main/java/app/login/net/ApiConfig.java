package app.login.net;

/**
 * The server that SdkConfigManager.initConfig chooses by the config's subject.
 */
public class ApiConfig {
    public static String baseUrl = "";
    public static String subjectCode = "";
}
