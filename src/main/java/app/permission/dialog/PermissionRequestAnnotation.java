/*
 * Kept at runtime and allowed only on methods, so reflection can find it when a permission result
 * arrives; value() holds the request code the marked method answers.
 */
package app.permission.dialog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记权限结果的请求码, 全部授权后由 PermissionChecker 反射执行被标记的无参方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionRequestAnnotation {
    int value();
}
