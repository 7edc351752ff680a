/*
 * Lazily created singleton: the synchronized getInstance creates the instance on its first call
 * and returns the same one afterwards.
 */
package app.api;

/**
 * 接口调用的单例持有者
 */
public class ApiHolder {
    public static ApiHolder instance;

    public static synchronized ApiHolder getInstance() {
        if (instance == null) {
            instance = new ApiHolder();
        }
        return instance;
    }
}
