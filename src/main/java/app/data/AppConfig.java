/*
 * One static, mutable flag, true until some code sets it otherwise.
 */
package app.data;

public final class AppConfig {
    public static boolean dynamicInfo = true;
}
